package me.WelveLio.timesJoined;

import java.io.File;
import java.io.IOException;

import me.WelveLio.TitleTutorial;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * A player's own file, &lt;uuid&gt;.yml in the plugin's data folder.
 */
public class TimesJoined {

    private final File file;
    private final FileConfiguration config;

    public TimesJoined(TitleTutorial plugin, Player player) {
        file = new File(plugin.getDataFolder(), player.getUniqueId() + ".yml");
        config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    /**
     * Reads the file again: keys set on the config since it was read keep their values, and
     * the others take the file's.
     */
    public void reload() {
        FileConfiguration stored = YamlConfiguration.loadConfiguration(file);
        for (String key : stored.getKeys(false))
            if (config.get(key) == null)
                config.set(key, stored.get(key));
    }

    public void saveConfig() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
