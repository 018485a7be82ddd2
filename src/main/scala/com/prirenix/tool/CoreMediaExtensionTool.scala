/*
 * Installs the prirenix extension into a blueprint workspace. Main parses the command line, then
 * changeWorkspace runs four steps in order, each only if the previous Try succeeded. It prints an
 * error message on failure or an empty line on success.
 */
package com.prirenix.tool

import scala.util.Try
import better.files.File

trait CoreMediaExtensionTool {
  def cmdline: CommandlineParsing
  def pomutil: PomTransformation
  def shell: Shell

  val PomXml = "pom.xml"
  val prirenixModuleName = "prirenix"

  def changeWorkspace(blueprintDir: File): Try[File] = {
    val extensionsDir = blueprintDir / "modules" / "extensions"
    val prirenixDir = extensionsDir / prirenixModuleName
    val blueprintPom = blueprintDir / PomXml
    val extensionsPom = extensionsDir / PomXml
    val managedExtensionsTxt = blueprintDir / "workspace-configuration" / "extensions" / "managed-extensions.txt"

    // The groupId and version read from the blueprint pom are passed into the prirenix module's
    // poms. The first failing step skips the rest and becomes the returned Failure.
    pomutil
      .getGroupIdAndVersion(blueprintPom)
      .flatMap(info => pomutil.updatePrirenixPoms(prirenixDir, info))
      .flatMap(_ => pomutil.addPrirenixModule(extensionsPom))
      .flatMap(_ => shell.appendModuleName(managedExtensionsTxt, prirenixModuleName))
  }
}

object Main extends CoreMediaExtensionTool {
  override def cmdline: CommandlineParsing = CommandlineParsingModule
  override def pomutil: PomTransformation = PomTransformationModule
  override def shell: Shell = ShellModule

  def main(args: Array[String]): Unit = {
    cmdline
      .parseCommandline(args)
      .map(cfg =>
        changeWorkspace(cfg.blueprintDir)
          .fold(
            e => s"Could not install extension into workspace: ${e.getMessage}",
            _ => ""
          )
      )
      .foreach(println)
  }
}
