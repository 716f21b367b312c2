package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a section of a Bukkit configuration: nested maps with dotted paths, and the
 * section of the same path in the defaults behind it. A missing value falls back to the
 * defaults, then to 0, false, null or an empty list.
 */
public class ConfigurationSection {

    protected final Map<String, Object> map;
    protected ConfigurationSection defaults;

    protected ConfigurationSection(Map<String, Object> map, ConfigurationSection defaults) {
        this.map = map;
        this.defaults = defaults;
    }

    /** The keys of this section, in file order. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\."))
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    /** The value as text; a path that holds a section gives that path. */
    public String getString(String path) {
        Object value = get(path);
        return value instanceof Map ? path : value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List)
            for (Object item : (List<?>) value)
                list.add(String.valueOf(item));
        return list;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        ConfigurationSection def = defaults == null ? null : defaults.getConfigurationSection(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value, def) : null;
    }

    /** Sets the value at the path, making the sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = map;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null)
                    return;
                section.put(keys[i], child = new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) child;
        }
        if (value == null)
            section.remove(keys[keys.length - 1]);
        else
            section.put(keys[keys.length - 1], value);
    }

    /** Copies the default keys that this section lacks into it. */
    protected void addMissingDefaults() {
        copy(defaults.map, map);
    }

    @SuppressWarnings("unchecked")
    private static void copy(Map<String, Object> from, Map<String, Object> to) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            if (entry.getValue() instanceof Map) {
                Object child = to.get(entry.getKey());
                if (child == null)
                    to.put(entry.getKey(), child = new LinkedHashMap<String, Object>());
                if (child instanceof Map)
                    copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) child);
            } else {
                to.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
    }
}
