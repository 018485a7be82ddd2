/*
 * Runs the workspace tool end to end against a temporary directory. The workspace helper builds a
 * tree of pom files, then Main.main or Main.changeWorkspace runs over it, and
 * parentAndDependencyVersions reads back the result. The tests check three things: a second run
 * adds nothing further, the module name lands on its own line when the list lacks a final newline,
 * and a missing managed-extensions list makes the run fail after the poms were already rewritten.
 */
package com.prirenix.tool

import java.nio.file.Path

import better.files._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CoreMediaExtensionToolTest {
  /**
   * The parent starts as old.group 0.1, so a rewrite is visible, while the dependency version 9.9
   * must come through unchanged.
   */
  private val prirenixPom =
    """<project><parent><groupId>old.group</groupId><artifactId>extensions</artifactId><version>0.1</version></parent>
      |<dependencies><dependency><groupId>dep</groupId><artifactId>dep</artifactId><version>9.9</version></dependency></dependencies></project>""".stripMargin

  /**
   * The root pom supplies com.blueprint and 2.5, and the extensions aggregator lists only a and b;
   * prirenix has a nested pom too, so both levels get checked.
   */
  private def workspace(dir: Path): File = {
    val root = File(dir)
    (root / "pom.xml").write("<project><groupId>com.blueprint</groupId><artifactId>bp</artifactId><version>2.5</version></project>")
    val extensions = (root / "modules" / "extensions").createDirectories()
    (extensions / "pom.xml").write("<project><modules><module>a</module><module>b</module></modules></project>")
    (extensions / "prirenix" / "pom.xml").createIfNotExists(createParents = true).write(prirenixPom)
    (extensions / "prirenix" / "nested" / "pom.xml").createIfNotExists(createParents = true).write(prirenixPom)
    root
  }

  /**
   * Returns the parent groupId, the parent version and the dependency versions, e.g.
   * ("com.blueprint", "2.5", "9.9") after a run.
   */
  private def parentAndDependencyVersions(pom: File) = {
    val project = PomTransformationModule.loadXml(pom)
    ((project \ "parent" \ "groupId").text, (project \ "parent" \ "version").text, (project \\ "dependency" \ "version").text)
  }

  @Test
  def installsPrirenixOnceIntoTheWorkspace(@TempDir dir: Path): Unit = {
    val root = workspace(dir)
    val managed = (root / "workspace-configuration" / "extensions" / "managed-extensions.txt")
      .createIfNotExists(createParents = true)
      .write("a\nb\n")

    // Running twice checks idempotence: prirenix must still appear exactly once in both lists
    // below.
    Main.main(Array(root.pathAsString))
    Main.main(Array(root.pathAsString))

    val extensions = root / "modules" / "extensions"
    for (pom <- Seq(extensions / "prirenix" / "pom.xml", extensions / "prirenix" / "nested" / "pom.xml"))
      assertEquals(("com.blueprint", "2.5", "9.9"), parentAndDependencyVersions(pom))
    assertEquals(Seq("a", "b", "prirenix"), (PomTransformationModule.loadXml(extensions / "pom.xml") \ "modules" \ "module").map(_.text))
    assertEquals(Seq("a", "b", "prirenix"), managed.lines.toSeq)
  }

  @Test
  def registersPrirenixOnItsOwnLineAfterALastLineWithoutLineBreak(@TempDir dir: Path): Unit = {
    val managed = (File(dir) / "managed-extensions.txt").write("a\nb")

    ShellModule.appendModuleName(managed, "prirenix")

    assertEquals(Seq("a", "b", "prirenix"), managed.lines.toSeq)
  }

  @Test
  def missingManagedExtensionsFailsAfterThePomsAreChanged(@TempDir dir: Path): Unit = {
    val root = workspace(dir)

    // No managed-extensions.txt was created here.
    assertTrue(Main.changeWorkspace(root).isFailure)
    // The poms still show the rewritten parent, so the earlier pom changes are kept despite the
    // failure.
    assertEquals(("com.blueprint", "2.5", "9.9"), parentAndDependencyVersions(root / "modules" / "extensions" / "prirenix" / "pom.xml"))
  }
}
