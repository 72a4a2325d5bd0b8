/*
 * Checks the rule lists that EnforcerConfiguration.create builds for projects with different
 * names, SVN sections and module lists, and checks the two append helpers. The helpers build a
 * bare project whose SCM connection holds the section as one '/'-separated segment. They pass it
 * to create and read each rule's name and its mustFail child. A rule counts as not failing only
 * when it has a mustFail child whose value is "false".
 */
package com.sellefen.maven.plugin

import org.apache.maven.model.Model
import org.apache.maven.model.Scm
import org.apache.maven.project.MavenProject
import org.junit.Test
import com.sellefen.tools.maven.enforcerrules.*
import static org.junit.Assert.assertEquals
import static org.junit.Assert.assertTrue

class EnforcerConfigurationTest {

  /**
   * The first two are the last rules of an ordinary stable project, and the last two are the last
   * rules of an experimental web service; an aggregator gets none of the four.
   */
  static final List<String> BRANCH_RULES = [ "NoDependencyVersionOverride",
    "NoDependencyManagementExceptTheSelleFenOne", "EclipseShortGroupIdMustBeDefined",
    "ProjectGroupIdEndsWithEclipseShortGroupId" ]

  static MavenProject project(String name, String section, List<String> modules = []) {
    Model model = new Model(name: name, modules: modules)
    // A null or empty section sets no Scm, so the section guess is null; with section "prod",
    // splitting the connection on '/' yields the segment "prod".
    if (section) {
      model.scm = new Scm(connection: "scm:svn:https://svn.example.org/repos/$section/$name/trunk")
    }
    new MavenProject(model)
  }

  static def rules(String name, String section, List<String> modules = []) {
    EnforcerConfiguration.create(project(name, section, modules)).getChild("rules").children
  }

  static List<String> notFailing(def rules) {
    rules.findAll { it.getChild("mustFail")?.value == "false" }*.name
  }

  @Test
  void toolsMavenPluginGetsItsSevenRules() {
    def rules = rules("tools-maven-plugin", "stable")
    assertEquals([ "ShowProjectInfo", "OnlyInternalSnapshotRepoIsAllowed",
      "OnlyInternalSnapshotRepoWithoutTimestampIsAllowedAsDistribRepo", "ReleasedDependencyRequired",
      "ProjectNameEqualsArtifactId", "ScmConnectionMustMatchSvnEntriesIfAny",
      "DependenciesMustConformToInternalRules" ], rules*.name)
    // Every rule here has a childCount of zero, so none carries a mustFail flag.
    assertEquals([], rules.findAll { it.childCount })
  }

  @Test
  void ordinaryProjectRulesFailOnlyInProductSections() {
    def stable = rules("billing", "stable")
    assertEquals(16, stable.size())
    // Indices 14 and 15 are the last two of the sixteen rules.
    assertEquals(BRANCH_RULES[0..1], stable*.name[14..15])
    assertEquals([], stable.findAll { it.childCount })
    // Without a section, these four rules of the same project carry mustFail "false".
    assertEquals([ "ValidParentRelativePath", "OneAndOnlyOnePluginVersionInSelleFenPluginManagement",
      "NoDependencyVersionOverride", "NoDependencyManagementExceptTheSelleFenOne" ],
      notFailing(rules("billing", null)))
  }

  @Test
  void aggregatorEndsWithRootBuilderRule() {
    def names = rules("billing-root-builder", "stable", [ "billing" ])*.name
    assertEquals("RootBuilderProjectNameMustEndWithRootBuilder", names[-1])
    assertTrue(names.disjoint(BRANCH_RULES))
  }

  @Test
  void webServiceGroupIdRulesDependOnSection() {
    assertEquals([ "OneAndOnlyOnePluginVersionInSelleFenPluginManagement",
      "EclipseShortGroupIdMustBeDefined" ], rules("https-web-service", "prod")*.name[-2..-1])
    assertEquals(BRANCH_RULES[2..3], rules("https-web-service", "experimental")*.name[-2..-1])
  }

  @Test
  void appendsOneElementPerRuleInArgumentOrder() {
    def configuration = new XmlParser().parseText("<configuration><rules/></configuration>")
    EnforcerConfiguration.appendEnforcerRules(configuration, ShowProjectInfo, VersionNumberConvention)
    EnforcerConfiguration.appendEnforcerRule(configuration, ValidParentRelativePath, false)
    def rules = configuration.rules[0].children()
    def classes = [ ShowProjectInfo, VersionNumberConvention, ValidParentRelativePath ]
    assertEquals(classes*.simpleName, rules*.name())
    assertEquals(classes*.name, rules*.@implementation)
    // Only the rule appended with false gets a mustFail child; the two added through
    // appendEnforcerRules have none.
    assertEquals([ [], [], [ "false" ] ], rules.collect { it.mustFail*.text() })
  }
}
