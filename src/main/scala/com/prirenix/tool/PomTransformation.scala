package com.prirenix.tool

import better.files._
import com.prirenix.tool.PomTransformation.ProjectInfo

import scala.util.Try
import scala.xml.transform.{RewriteRule, RuleTransformer}
import scala.xml._

/**
 * Transforms pom files
 */
trait PomTransformation {
  val GroupId = "groupId"
  val Version = "version"
  val Parent  = "parent"
  val Modules = "modules"

  def loadXml(file: File): Elem
  def saveXml(filepath: String, node: Node): Unit

  def getGroupIdAndVersion(pomXml: File): Try[ProjectInfo] = {
    println(s"Getting project info from $pomXml")
    Try {
      val project = loadXml(pomXml)
      val groupId = (project \ GroupId).text
      val version = (project \ Version).text
      ProjectInfo(groupId, version)
    }
  }
  def writeParentGroupIdAndVersion(pomXml: File, projectInfo: ProjectInfo): Try[Unit] = {
    println(s"Changing groupId and version of $pomXml to ${projectInfo.groupId} and ${projectInfo.version}")
    Try {
      val project     = loadXml(pomXml)
      val transformer = replaceGroupIdAndVersionInParentNode(projectInfo.groupId, projectInfo.version)
      val updatedXml  = transformer(project)
      saveXml(pomXml.canonicalPath, updatedXml)
    }
  }

  def addPrirenixModule(pomXml: File): Try[Unit] = {
    println(s"Adding prirenix module to $pomXml")
    Try {
      val project     = loadXml(pomXml)
      val transform   = new RuleTransformer(addPrirenixToModules())
      val updatedXml  = transform(project)
      saveXml(pomXml.canonicalPath, updatedXml)
    }
  }

  // returns `Unit` if all `pom.xml` updates succeeded; returns a `scala.util.Failure` if any update fails on any submodule
  def updatePrirenixPoms(prirenixDir: File, projectInfo: ProjectInfo): Try[Unit] =
    Try {
      prirenixDir
        .collectChildren(_.name == "pom.xml")
        .foldLeft(Try(()))(
          (last, pom) =>
            last.flatMap(_ => writeParentGroupIdAndVersion(pom, projectInfo))
        )
    }.flatten

  /**
   * Adds <module>prirenix</module> inside <modules> unless it is already there
   */
  private def addPrirenixToModules(): RewriteRule = new RewriteRule {
    private val module = <module>prirenix</module>

    override def transform(n: Node): Seq[Node] = n match {
      case Elem(prefix, Modules, attributes, scope, child @ _*)
          if !child.exists(
            _.child.text == "prirenix"
          ) => //Todo: Check the name of the module instead of using prirenix
        Elem(prefix, Modules, attributes, scope, false, child ++ module: _*)
      case x => x
    }
  }

  /**
   * Replaces groupId and version in a parent pom node.
   */
  private def replaceGroupIdAndVersionInParentNode(groupId: String, version: String) =
    new RuleTransformer(rewriteParent(new RuleTransformer(rewriteGroupIdAndVersion(groupId, version))))

  /**
   * Applies the given transformer to parent nodes
   */
  private def rewriteParent(transformer: RuleTransformer): RewriteRule = new RewriteRule {
    override def transform(n: Node): Seq[Node] = n match {
      case e @ Elem(_, Parent, _, _, _*) => transformer(e)
      case x => x
    }
  }

  /**
   * Changes the text of the version and groupId nodes to the given values
   */
  private def rewriteGroupIdAndVersion(groupId: String, version: String): RewriteRule = new RewriteRule {
    override def transform(n: Node): Seq[Node] = n match {
      case Elem(prefix, Version, attributes, scope, _*) => Elem(prefix, Version, attributes, scope, false, Text(version))
      case Elem(prefix, GroupId, attributes, scope, _*) => Elem(prefix, GroupId, attributes, scope, false, Text(groupId))
      case x => x
    }
  }
}

object PomTransformation {
  case class ProjectInfo(groupId: String, version: String)
}

object PomTransformationModule extends PomTransformation {
  val prettyPrinter = new scala.xml.PrettyPrinter(240, 4)

  override def loadXml(file: File): Elem = XML.loadFile(file.toJava)

  override def saveXml(filepath: String, node: Node): Unit = {
    val xmlString = prettyPrinter.format(node)
    File(filepath).write(xmlString)
  }
}
