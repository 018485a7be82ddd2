/*
 * Singleton parser instance that Main wires in as its cmdline.
 */
package com.prirenix.tool

object CommandlineParsingModule extends CommandlineParsing {}
