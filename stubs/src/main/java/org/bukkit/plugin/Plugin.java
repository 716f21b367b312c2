package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;

/**
 * Stand-in for Bukkit's plugin type.
 */
public interface Plugin {

    File getDataFolder();

    InputStream getResource(String filename);

    boolean isEnabled();
}
