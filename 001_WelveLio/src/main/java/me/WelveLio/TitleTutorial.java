/*
 * Shows a configured series of titles and subtitles to a player on their first join, and again on
 * the tutorial command. Each player's join count and tutorial progress live in the joins and tut
 * maps, keyed by UUID string. They are copied to and from that player's TimesJoined file on
 * enable, join, quit and disable. onEnable must run first: it picks the NMS implementation from
 * the server package name, and registers the join and quit handlers only when the name matches.
 * Each tutorial run is a repeating sync task that calls sendTitle through nmsInstance and shares
 * the single msg map with every other run.
 */
package me.WelveLio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.WelveLio.timesJoined.TimesJoined;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TitleTutorial extends JavaPlugin implements Listener {

    /**
     * There is one implementation per supported server package. onEnable stores one instance in
     * nmsInstance, and the tasks call only this method, passing 30, 45 and 30 as the three timing
     * values.
     */
    public interface NMS {
        void sendTitle(Player player, String title, String subtitle, Integer fadeIn, Integer stay, Integer fadeOut);
    }

    /** The text as a JSON chat message, with its backslashes and double quotes escaped. */
    static String json(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: say "hi" becomes {"text":"say \"hi\""}.
        return "{\"text\":\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /**
     * Each is handed to the matching one-argument constructor in onEnable, which ignores it.
     */
    public VersionDetector18 detector18;
    public VersionDetector19 detector19;
    public VersionDetector194 detector194;
    public VersionDetector110 detector110;
    /**
     * Set by the matching case in onEnable and read by every title task. The listeners are
     * registered only after it is set, so the join handler never sees it unset.
     */
    private NMS nmsInstance;
    /**
     * Takes the last segment of the server class's package name, strips every underscore and every
     * R, and parses what remains as an integer.
     */
    static Integer getVersion() {
        String ver = Bukkit.getServer().getClass().getPackage().getName();
        ver = ver.substring(ver.lastIndexOf('.') + 1);
        ver = ver.replaceAll("_", "");
        ver = ver.replaceAll("R", "");
        return Integer.parseInt(ver);
    }

    /**
     * Set first in onEnable, so the TimesJoined objects built below and in the handlers receive
     * this instance.
     */
    public static TitleTutorial plugin;

    public void onEnable() {
        plugin = this;
        getConfig().options().copyDefaults(true);
        saveConfig();
        // Covers players already online when the plugin enables, so the maps hold their counts
        // before a quit or a task reads them.
        for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
            // For joins
            String uuids = ppl.getUniqueId().toString();
            TimesJoined cm = new TimesJoined(plugin, ppl);
            FileConfiguration f = cm.getConfig();
            joins.put(uuids, f.getInt("joins"));
            tut.put(uuids, f.getInt("tut"));
            f.set("joins", joins.get(uuids));
            f.set("tut", tut.get(uuids));
            cm.reload();
            cm.saveConfig();
        }
        String implVersion;
        try {
            String pkg = Bukkit.getServer().getClass().getPackage().getName();
            // String.split takes a regex, in which a dot matches any character, so the dots become
            // commas first. org.bukkit.craftbukkit.v1_8_R3 splits into four parts, and index 3
            // gives v1_8_R3.
            implVersion = pkg.replace(".", ",").split(",")[3];
        } catch (ArrayIndexOutOfBoundsException whatVersionAreYouUsingException) {
            implVersion = "unknown";
        }
        // Each supported case stores its implementation, registers this class's event handlers and
        // returns. An unmatched version falls out of the switch and disables the plugin, so no
        // join or quit handler ever runs on it.
        switch (implVersion) {
            case "v1_8_R3":
                nmsInstance = new VersionDetector18(detector18);
                Bukkit.getServer().getPluginManager().registerEvents(this, this);
                return;
            case "v1_9_R1":
                nmsInstance = new VersionDetector19(detector19);
                Bukkit.getServer().getPluginManager().registerEvents(this, this);
                return;
            case "v1_9_R2":
                nmsInstance = new VersionDetector194(detector194);
                Bukkit.getServer().getPluginManager().registerEvents(this, this);
                return;
            case "v1_10_R1":
                nmsInstance = new VersionDetector110(detector110);
                Bukkit.getServer().getPluginManager().registerEvents(this, this);
                return;
            default:
                break;
        }
        setEnabled(false);
    }

    /**
     * Writes each online player's counts back through their TimesJoined file, with the same steps
     * as onEnable.
     */
    public void onDisable() {
        for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
            // For joins
            String uuids = ppl.getUniqueId().toString();
            TimesJoined cm = new TimesJoined(plugin, ppl);
            FileConfiguration f = cm.getConfig();
            joins.put(uuids, f.getInt("joins"));
            tut.put(uuids, f.getInt("tut"));
            f.set("joins", joins.get(uuids));
            f.set("tut", tut.get(uuids));
            cm.reload();
            cm.saveConfig();
        }
    }

    /**
     * tut counts the titles shown to a player and joins counts their joins, both keyed by UUID
     * string. msg holds only the keys title and subtitle, and one map serves all players and
     * tasks.
     */
    Map<String, Integer> tut = new HashMap<>();
    Map<String, Integer> joins = new HashMap<>();
    Map<String, String> msg = new HashMap<>();
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        final Player p = event.getPlayer();
        final String uuid = p.getUniqueId().toString();
        final TimesJoined cm = new TimesJoined(plugin, p);
        final FileConfiguration f = cm.getConfig();
        joins.put(uuid, f.getInt("joins")+1);
        tut.put(uuid, f.getInt("tut"));
        f.set("joins", joins.get(uuid));
        f.set("tut", tut.get(uuid));
        cm.reload();
        cm.saveConfig();
        if (f.getInt("joins") <= 1) {
            tut.put(uuid, 0);
            // The first run comes after 52 ticks, then one run every 138 ticks (about 2.6 s and
            // 6.9 s at 20 ticks per second). Once times reaches the config "total", the titles run
            // out or the player is offline, the task cancels itself.
            final int[] task = new int[1];
            // run() needs the task id to cancel itself, but the id exists only after scheduling,
            // so it is stored in a one-element array that the anonymous class can capture.
            task[0] = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
                int index = 0;
                int index2 = 0;
                int times = 0;
                @Override
                public void run() {
                    // The config is read on every run, so a reload takes effect mid-tutorial. With
                    // total 3 and five titles, the runs at ticks 52, 190 and 328 show entries 0, 1
                    // and 2. The fourth run finds times equal to total and cancels.
                    if (getConfig().getInt("total") > times && index < getConfig().getStringList("tutorial.title").size() && p.isOnline()) {
                        ArrayList<String> list = new ArrayList<>(getConfig().getStringList("tutorial.title"));
                        // titleIndex moves forward on every run, and times counts the titles taken
                        // from the list. This makes "total" a cap on shown entries.
                        int titleIndex = index++;
                        // The outer check keeps index below the list size, so titleIndex is a
                        // valid position here.
                        if(titleIndex != list.size()) {
                            msg.put("title", list.get(titleIndex));
                            times++;
                        }
                        ArrayList<String> subtitles = new ArrayList<>(getConfig().getStringList("tutorial.subtitle"));
                        // index and index2 start at 0 and advance together, so subtitleIndex
                        // always equals titleIndex.
                        int subtitleIndex = index2++;
                        // Past the end of the subtitles, msg keeps the previous subtitle.
                        if(subtitleIndex < subtitles.size()) {
                            msg.put("subtitle", subtitles.get(titleIndex)); // Subtitle at the same position as the title
                        }
                        // & colour codes are translated and %player% becomes the player's name.
                        // Until a subtitle has been stored in msg, an empty one is sent.
                        nmsInstance.sendTitle(p, ChatColor.translateAlternateColorCodes('&', msg.get("title").replaceAll("%player%", p.getName())),
                                ChatColor.translateAlternateColorCodes('&', msg.getOrDefault("subtitle", "").replaceAll("%player%", p.getName())), 30, 45, 30);
                        // Progress is raised from the map value and written to both the file and
                        // the map, so the two stay equal.
                        f.set("tut", tut.get(uuid) + 1);
                        tut.put(uuid, f.getInt("tut"));
                        cm.reload();
                        cm.saveConfig();
                    } else
                        Bukkit.getServer().getScheduler().cancelTask(task[0]);
                }
            }, 52*1L, 138L);
        }
    }

    /**
     * Resets the player's progress to 0 and runs the same title task as onJoin, without the
     * first-join check. The first run comes after 52 ticks and later runs are 380 ticks apart.
     */
    public void reSend(final Player p) {
        final String uuid = p.getUniqueId().toString();
        final TimesJoined cm = new TimesJoined(plugin, p);
        final FileConfiguration f = cm.getConfig();
        f.set("tut", 0);
        tut.put(uuid, 0);
        cm.reload();
        cm.saveConfig();

        final int[] task = new int[1];
        task[0] = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            int index = 0;
            int index2 = 0;
            int times = 0;
            @Override
            public void run() {
                if(getConfig().getInt("total") > times && index < getConfig().getStringList("tutorial.title").size() && p.isOnline()) {
                    ArrayList<String> list = new ArrayList<>(getConfig().getStringList("tutorial.title"));
                    int titleIndex = index++;
                    if(titleIndex != list.size()) {
                        msg.put("title", list.get(titleIndex));
                        times++;
                    }
                    ArrayList<String> subtitles = new ArrayList<>(getConfig().getStringList("tutorial.subtitle"));
                    int subtitleIndex = index2++;
                    if(subtitleIndex < subtitles.size()) {
                        msg.put("subtitle", subtitles.get(titleIndex)); // Subtitle at the same position as the title
                    }
                    nmsInstance.sendTitle(p, ChatColor.translateAlternateColorCodes('&', msg.get("title").replaceAll("%player%", p.getName())),
                            ChatColor.translateAlternateColorCodes('&', msg.getOrDefault("subtitle", "").replaceAll("%player%", p.getName())), 30, 45, 30);
                    f.set("tut", tut.get(uuid) + 1);
                    tut.put(uuid, f.getInt("tut"));
                    cm.reload();
                    cm.saveConfig();
                } else
                    Bukkit.getServer().getScheduler().cancelTask(task[0]);
            }
        }, 52*1L, 38*10L);
    }
    /**
     * Copies the map values to the player's file on quit; they were loaded on join or on enable.
     */
    @EventHandler
    public void onLeave(PlayerQuitEvent event) {
        final Player p = event.getPlayer();
        final String uuid = p.getUniqueId().toString();
        final TimesJoined cm = new TimesJoined(plugin, p);
        final FileConfiguration f = cm.getConfig();
        f.set("joins", joins.get(uuid));
        f.set("tut", tut.get(uuid));
        cm.reload();
        cm.saveConfig();
    }

    /**
     * Both commands need a player sender with titletutorial.reload. reload re-reads config.yml,
     * and running tasks pick up the change on their next run; tutorial replays through reSend. The
     * method always returns true, so Bukkit never prints the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.hasPermission("titletutorial.reload")) {
                if (label.equalsIgnoreCase("titletutorial")) {
                    if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("reload")) {
                            getConfig().options().copyDefaults(false);
                            reloadConfig();
                            p.sendMessage(ChatColor.GREEN + "[TitleTutorial] Configuration reloaded successfully");
                            return true;
                        } else {
                            p.sendMessage(ChatColor.RED + "[TitleTutorial] Usage: /titletutorial <reload>");
                        }
                    } else {
                        p.sendMessage(ChatColor.RED + "[TitleTutorial] Usage: /titletutorial <reload>");
                    }
                }
                if (label.equalsIgnoreCase("tutorial")) {
                    reSend(p);
                    p.sendMessage(ChatColor.GREEN + "[TitleTutorial] Replaying tutorial...");
                }
            }
        }
        return true;
    }
}
