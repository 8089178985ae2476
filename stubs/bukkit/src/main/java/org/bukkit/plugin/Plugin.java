// Stand-in for the Bukkit API: what a loaded plug-in shows the others.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

public interface Plugin {
    File getDataFolder();
    Logger getLogger();
    InputStream getResource(String filename);
    boolean isEnabled();
}
