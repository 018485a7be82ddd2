package com.prirenix.tool

import better.files._

import scala.util.Try

trait Shell{
  /**
   * Add a module name to a file where the module names are stored.
   * @param managedExt contains a list of managed modules
   * @param moduleName the module name to be added to the file
   */
  def appendModuleName(managedExt: File, moduleName: String): Try[File] =
  // File read or write errors come back as a Failure instead of being thrown.
  Try {
    println(s"Adding ${moduleName} module to ${managedExt}")
    // Only an exact whole-line match counts as present, so repeated calls never append a duplicate
    // name.
    if(managedExt.lines.exists(_ == moduleName)){
      managedExt
    }
    else {
      // A last line without a line break gets one first, so the name stands on its own line.
      if(managedExt.nonEmpty && !managedExt.contentAsString.endsWith("\n")) managedExt.appendLine()
      managedExt.appendLine(moduleName)
    }
  }
}

object ShellModule extends Shell
