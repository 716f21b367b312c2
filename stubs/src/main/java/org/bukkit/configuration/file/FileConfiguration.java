/*
 * options() returns the configuration itself here, while Bukkit's returns a separate options
 * object; Bukkit's FileConfiguration is abstract, this one is not.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit configuration kept in a file. With copyDefaults on, saving writes the
 * default keys that the file lacks. options() is the configuration itself.
 */
public class FileConfiguration extends ConfigurationSection {

    private boolean copyDefaults;

    public FileConfiguration() {
        super(new LinkedHashMap<String, Object>(), null);
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public void save(File file) throws IOException {
        if (copyDefaults && defaults != null)
            addMissingDefaults();
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }
}
