/*
 * Checks that CommandlineParsingModule.parseCommandline accepts only an argument naming an
 * existing directory: it returns None for no arguments, for a path that does not exist and for a
 * regular file, and otherwise wraps the directory in a Config.
 */
package com.prirenix.tool

import java.nio.file.Path

import better.files._
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class CommandlineParsingTest {
  @Test
  def acceptsOnlyAnExistingDirectory(@TempDir dir: Path): Unit = {
    // A real file in the temp directory, so the third case fails because the path is not a
    // directory, not because it is missing.
    val plainFile = (File(dir) / "plain.txt").write("x")

    assertEquals(None, CommandlineParsingModule.parseCommandline(Array()))
    assertEquals(None, CommandlineParsingModule.parseCommandline(Array((File(dir) / "missing").pathAsString)))
    assertEquals(None, CommandlineParsingModule.parseCommandline(Array(plainFile.pathAsString)))
    assertEquals(
      Some(CommandlineParsing.Config(File(dir))),
      CommandlineParsingModule.parseCommandline(Array(dir.toString))
    )
  }
}
