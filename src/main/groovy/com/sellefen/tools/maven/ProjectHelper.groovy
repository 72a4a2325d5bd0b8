/*
 * Facts about a Maven project that EnforcerConfiguration chooses its rules from.
 */
package com.sellefen.tools.maven

import org.apache.maven.project.MavenProject

class ProjectHelper {

  static final List<String> SVN_SECTIONS = [ SvnSection.STABLE, SvnSection.COOKING,
    SvnSection.BOOTSTRAP, SvnSection.PROD, SvnSection.EXPERIMENTAL ]

  /**
   * Returns the first '/'-separated part of the project's SCM connection that names an SVN
   * section, or null when there is none.
   */
  static String guessMavenProjectSvnSection(MavenProject project) {
    project.getScm()?.getConnection()?.split("/")?.find { it in SVN_SECTIONS }
  }

  /**
   * True when the project lists modules.
   */
  static boolean isAggregatorProject(MavenProject project) {
    ! project.getModules().isEmpty()
  }
}
