// Empty: EnforcerConfiguration uses only this rule class's name.
package com.sellefen.tools.maven.enforcerrules

class ShowProjectInfo {}
