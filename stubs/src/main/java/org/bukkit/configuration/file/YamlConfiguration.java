/*
 * An unreadable file gives an empty configuration silently here, where Bukkit logs it; malformed
 * YAML throws SnakeYAML's exception rather than being logged.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YAML configuration, read with SnakeYAML; keys are kept as text.
 */
public class YamlConfiguration extends FileConfiguration {

    /** Reads the file; a missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        Object root = new Yaml().load(reader);
        if (root instanceof Map)
            config.map.putAll(keysAsText((Map<?, ?>) root));
        return config;
    }

    private static Map<String, Object> keysAsText(Map<?, ?> from) {
        Map<String, Object> to = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : from.entrySet())
            to.put(String.valueOf(entry.getKey()), entry.getValue() instanceof Map ? keysAsText((Map<?, ?>) entry.getValue()) : entry.getValue());
        return to;
    }
}
