/* Stand-in for the unavailable library net.model3, written from this project's callers. */
package net.model3.guice.bootstrap;

import net.model3.newfile.Directory;

/**
 * The application's configuration directory: the system property
 * "model3.configuration.directory", or "config" under the working folder.
 */
public class ConfigurationDirectory {

    public static final String PROPERTY = "model3.configuration.directory";

    public Directory get() {
        return new Directory(new java.io.File(System.getProperty(PROPERTY, "config")));
    }
}
