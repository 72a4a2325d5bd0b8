// Prints the enforcer configuration that EnforcerConfiguration.create chooses for the pom named by
// the system property "pom".
import org.apache.maven.model.io.xpp3.MavenXpp3Reader
import org.apache.maven.project.MavenProject
import com.sellefen.maven.plugin.EnforcerConfiguration

File pomFile = new File(System.getProperty("pom"))
MavenProject project = new MavenProject(pomFile.withReader { new MavenXpp3Reader().read(it) })
project.setFile(pomFile)
println EnforcerConfiguration.create(project)
