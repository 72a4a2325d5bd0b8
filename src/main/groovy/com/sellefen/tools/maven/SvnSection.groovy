/*
 * The SVN sections a project can live in, as the Strings that ProjectHelper.guessMavenProjectSvnSection
 * returns.
 */
package com.sellefen.tools.maven

class SvnSection {
  static final String STABLE = "stable"
  static final String COOKING = "cooking"
  static final String BOOTSTRAP = "bootstrap"
  static final String PROD = "prod"
  static final String EXPERIMENTAL = "experimental"
}
