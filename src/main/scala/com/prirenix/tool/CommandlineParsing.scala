/*
 * Parses the single positional argument into a Config. The action keeps the path only when it
 * names an existing, readable directory. Otherwise the /dev/null default stays, and checkConfig
 * turns it into a parse failure.
 */
package com.prirenix.tool

import better.files.File
import scopt.OParser

trait CommandlineParsing {
  val DefaultPath = "/dev/null"

  val parser = {
    val builder = OParser.builder[CommandlineParsing.Config]

    OParser.sequence(
      builder.programName("cmtool"),
      builder.head("cmtool", "1.x"),
      builder
        .arg[String]("<blueprintDir>")
        .action(checkBluePrintDir)
        .text("must be an existing directory"),
      builder.checkConfig(cfg =>
        if (cfg.blueprintDir.canonicalPath != DefaultPath) builder.success
        else builder.failure("blueprintDir must be a readable directory")
      )
    )
  }
  /**
   * Bad paths are not rejected here: returning the unchanged config leaves the default for
   * checkConfig to report.
   */
  private def checkBluePrintDir(
      filePath: String,
      config: CommandlineParsing.Config
  ) = {
    val file = File(filePath)
    if (file.exists && file.isReadable && file.isDirectory) {
      config.copy(blueprintDir = file)
    } else {
      config
    }
  }
  /**
   * Yields None when parsing fails.
   */
  def parseCommandline(args: Array[String]) = {
    OParser.parse(parser, args, CommandlineParsing.Config())
  }
}
object CommandlineParsing {

  case class Config(
      blueprintDir: File = File("/dev/null")
  )
}
