/*
 * Builds an enforcer rules configuration for a Maven project as a Groovy node tree and returns it
 * converted to an Xpp3Dom. create starts from an empty <rules> skeleton and picks the rules from
 * the project name, its guessed SVN section and whether it aggregates modules, adding each rule
 * through appendEnforcerRule. Several rules are written with mustFail false outside the stable,
 * cooking, bootstrap and prod sections. The finished tree is printed to XML text and parsed back
 * with Xpp3DomBuilder.
 */
package com.sellefen.maven.plugin

import org.apache.maven.project.MavenProject
import org.codehaus.plexus.util.xml.Xpp3DomBuilder
import com.sellefen.tools.maven.ProjectHelper
import com.sellefen.tools.maven.SvnSection

class EnforcerConfiguration {
  
  /**
   * Appends one rule element to the first <rules> child. For example, ValidParentRelativePath with
   * mustFail false yields <ValidParentRelativePath
   * implementation="com.sellefen.tools.maven.enforcerrules.ValidParentRelativePath"><mustFail>false</mustFail></ValidParentRelativePath>.
   */
  static def appendEnforcerRule(def enforcerConfiguration, Class ruleClass, boolean mustFail = true) {
    Node ruleNode = enforcerConfiguration.get("rules")[ 0 ].appendNode(
      ruleClass.getSimpleName(),
      [ implementation: ruleClass.getName() ])
      // With mustFail true no child is written, so the element holds only its implementation
      // attribute.
      if (! mustFail) {
        ruleNode.appendNode("mustFail", "false")
      }
      null
  }
  
  /**
   * Adds every given class with mustFail true, in argument order, so the element order follows the
   * list.
   */
  static def appendEnforcerRules(def enforcerConfiguration, Class... ruleClasses) {
    for (Class ruleClass in ruleClasses) {
      appendEnforcerRule(enforcerConfiguration, ruleClass)
    }
    null
  }
  
  /**
   * Returns an Xpp3Dom whose root is <configuration>, holding one element per chosen rule.
   */
  static def create(MavenProject project) {
    def enforcerConfiguration = new XmlParser().parseText(
      '''<configuration><rules/></configuration>''')
      
      // The project with this name gets a shorter list with no section lookup, so none of its
      // rules carries mustFail false.
      if (project.getName() == "tools-maven-plugin") {
        
        appendEnforcerRules enforcerConfiguration,
          com.sellefen.tools.maven.enforcerrules.ShowProjectInfo,
          com.sellefen.tools.maven.enforcerrules.OnlyInternalSnapshotRepoIsAllowed,
          com.sellefen.tools.maven.enforcerrules.OnlyInternalSnapshotRepoWithoutTimestampIsAllowedAsDistribRepo,
          com.sellefen.tools.maven.enforcerrules.ReleasedDependencyRequired,
          com.sellefen.tools.maven.enforcerrules.ProjectNameEqualsArtifactId,
          com.sellefen.tools.maven.enforcerrules.ScmConnectionMustMatchSvnEntriesIfAny,
          com.sellefen.tools.maven.enforcerrules.DependenciesMustConformToInternalRules

      } else {
        
        String svnSection = ProjectHelper.guessMavenProjectSvnSection(project)

        appendEnforcerRules enforcerConfiguration,
          com.sellefen.tools.maven.enforcerrules.ShowProjectInfo,
          com.sellefen.tools.maven.enforcerrules.ParentProjectMustNotBeRootBuilder,
          com.sellefen.tools.maven.enforcerrules.OnlyInternalSnapshotRepoIsAllowed,
          com.sellefen.tools.maven.enforcerrules.OnlyInternalSnapshotRepoWithoutTimestampIsAllowedAsDistribRepo,
          com.sellefen.tools.maven.enforcerrules.ReleasedDependencyRequired,
          com.sellefen.tools.maven.enforcerrules.NoInternalDependencyInDependencyManagement,
          com.sellefen.tools.maven.enforcerrules.ExternalDependencyVersionsMustBeDefinedInDependencyManagement,
          com.sellefen.tools.maven.enforcerrules.ProjectNameEqualsArtifactId,
          com.sellefen.tools.maven.enforcerrules.ScmConnectionMustMatchSvnEntriesIfAny,
          com.sellefen.tools.maven.enforcerrules.VersionNumberConvention,
          com.sellefen.tools.maven.enforcerrules.NoPluginVersionOverride,
          com.sellefen.tools.maven.enforcerrules.DependenciesMustConformToInternalRules

        // True only when the section equals STABLE, COOKING, BOOTSTRAP or PROD. Any other section
        // leaves it false, and the rules that take this flag are then written with mustFail false.
        Boolean isProductSection =
          SvnSection.STABLE == svnSection ||
          SvnSection.COOKING == svnSection ||
          SvnSection.BOOTSTRAP == svnSection ||
          SvnSection.PROD == svnSection

        // The section flag is passed as mustFail, so this rule carries mustFail false outside
        // product sections.
        appendEnforcerRule enforcerConfiguration, 
          com.sellefen.tools.maven.enforcerrules.ValidParentRelativePath,
          isProductSection
          
        appendEnforcerRule enforcerConfiguration, 
          com.sellefen.tools.maven.enforcerrules.OneAndOnlyOnePluginVersionInSelleFenPluginManagement,
          isProductSection
          
        // Aggregator projects get only the root-builder naming rule here and skip the rules added
        // in the two branches below.
        if (ProjectHelper.isAggregatorProject(project)) {
          
          appendEnforcerRules enforcerConfiguration,
            com.sellefen.tools.maven.enforcerrules.RootBuilderProjectNameMustEndWithRootBuilder
            
        } else if (! (project.getName() in ["https-web-service", "http-basic-auth-web-service"])) {
          
          // Like the rules above, these two are written with mustFail false outside product
          // sections.
          appendEnforcerRule enforcerConfiguration, 
            com.sellefen.tools.maven.enforcerrules.NoDependencyVersionOverride,
            isProductSection
            
          appendEnforcerRule enforcerConfiguration, 
            com.sellefen.tools.maven.enforcerrules.NoDependencyManagementExceptTheSelleFenOne,
            isProductSection
            
        } else {
          
          // This rule is added with mustFail true whatever the section.
          appendEnforcerRule enforcerConfiguration, 
            com.sellefen.tools.maven.enforcerrules.EclipseShortGroupIdMustBeDefined
            
          // This list differs from isProductSection: EXPERIMENTAL counts here and PROD does not.
          if (
            SvnSection.STABLE == svnSection ||
            SvnSection.COOKING == svnSection ||
            SvnSection.BOOTSTRAP == svnSection ||
            SvnSection.EXPERIMENTAL == svnSection) {
          
              appendEnforcerRules enforcerConfiguration,
                com.sellefen.tools.maven.enforcerrules.ProjectGroupIdEndsWithEclipseShortGroupId
          }
        }
      }

      // Round-trip the Groovy node tree through XML text to obtain an Xpp3Dom
      def baos = new ByteArrayOutputStream()
      new XmlNodePrinter(new PrintWriter(baos)).print(enforcerConfiguration)
      // The bytes are read back with the platform default charset, the same one the PrintWriter
      // used to write them.
      Xpp3DomBuilder.build(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray())))
  }
}
