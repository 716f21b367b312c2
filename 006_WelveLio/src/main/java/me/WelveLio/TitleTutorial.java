/*
 * Counts each player's joins and the tutorial titles they have been shown. The counts are kept in
 * UUID-keyed maps and copied into a per-player configuration obtained from TimesJoined. On a first
 * join, a repeating sync task sends title and subtitle pairs from the plugin config and raises the
 * player's "tut" count after each one. Enable, disable and quit write the counts back to the
 * per-player files, and /titletutorial reload re-reads the main config.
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
	public static TitleTutorial plugin;

	public void onEnable() {
		// The static reference must be set before the loop below, which passes it to TimesJoined.
		plugin = this;
		// With copyDefaults on, saveConfig writes any missing default keys into the config file on
		// disk.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);

		// Save TimesJoined for each player online
		for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
			String uuids = ppl.getUniqueId().toString();
			TimesJoined cm = new TimesJoined(plugin, ppl);
			FileConfiguration f = cm.getConfig();
			// getInt returns 0 for a missing key, so a player with no stored file starts at zero
			// joins and zero titles.
			joins.put(uuids, f.getInt("joins"));
			tut.put(uuids, f.getInt("tut"));
			f.set("joins", joins.get(uuids));
			f.set("tut", tut.get(uuids));
			cm.reload();
			cm.saveConfig();
		}
	}

	
	public void onDisable(){
		// Save TimesJoined for each player online
				for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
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
	 * Per-UUID count of tutorial titles shown; joins holds per-UUID join counts. msg is one map
	 * shared by every running tutorial task and holds the current title and subtitle.
	 */
	Map<String, Integer> tut = new HashMap<String, Integer>();
	Map<String, Integer> joins = new HashMap<String, Integer>();
	Map<String, String> msg = new HashMap<String, String>();

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		Player p = event.getPlayer();
		String uuid = p.getUniqueId().toString();
		TimesJoined cm = new TimesJoined(plugin, p);
		FileConfiguration f = cm.getConfig();
		// A stored count of 0 becomes 1 here, so a first join passes the joins <= 1 check below.
		joins.put(uuid, f.getInt("joins") + 1);
		tut.put(uuid, f.getInt("tut")); 
		f.set("joins", joins.get(uuid));
		f.set("tut", tut.get(uuid));
		cm.reload();
		cm.saveConfig();
		if (f.getInt("joins") <= 1) {
			tut.put(uuid, 0);
			// The task id is only known after scheduling, so it is kept in a one-element array
			// that the Runnable can read in order to cancel itself.
			final int[] task = new int[1];
			task[0] = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				// index walks the title list, index2 walks the subtitle list, and times counts
				// titles sent against "total".
				int index = 0;
				int index2 = 0;
				int times = 0; 
				public void run() {
					// "total" caps how many titles are shown. Once the cap is reached, the titles
					// run out or the player is offline, the task cancels itself.
					if (getConfig().getInt("total") > times && index < getConfig().getStringList("tutorial.title").size() && p.isOnline()) {
						ArrayList<String> list = new ArrayList<String>(getConfig().getStringList("tutorial.title"));
						// With three titles and total set to 2, runs send titles 0 and 1; on the
						// third run times is 2, so the task cancels.
						int titleIndex = index++;
						if (titleIndex != list.size()) {
							msg.put("title", list.get(titleIndex));
							times++;
						}
						ArrayList<String> subtitles = new ArrayList<String>(getConfig().getStringList("tutorial.subtitle"));
						int subtitleIndex = index2++;
						// Past the end of the subtitles, msg keeps the previous subtitle.
						if (subtitleIndex < subtitles.size()) {
							msg.put("subtitle", subtitles.get(titleIndex));
						}
						// Both strings get & colour codes translated and %player% replaced with
						// the name, and a subtitle that was never set becomes empty.
						p.sendTitle(ChatColor.translateAlternateColorCodes('&', msg.get("title").replaceAll("%player%", p.getName())), ChatColor.translateAlternateColorCodes('&', msg.getOrDefault("subtitle", "").replaceAll("%player%", p.getName())));
						// The count is raised and saved after every title sent.
						f.set("tut", tut.get(uuid) + 1);
						tut.put(uuid, f.getInt("tut"));
						cm.reload();
						cm.saveConfig();
					}else{
						Bukkit.getServer().getScheduler().cancelTask(task[0]);
						return;
					}
				}
			}, 52L, 138L);
		}
	}

	@EventHandler
	public void onLeave(PlayerQuitEvent event) {
		Player p = event.getPlayer();
		String uuid = p.getUniqueId().toString();
		TimesJoined cm = new TimesJoined(plugin, p);
		FileConfiguration f = cm.getConfig();
		f.set("joins", joins.get(uuid));
		f.set("tut", tut.get(uuid));
		cm.reload();
		cm.saveConfig();
	}

	/**
	 * Only player senders get a response; any other sender gets true and no message.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (p.hasPermission("titletutorial.reload")) {
				if (label.equalsIgnoreCase("titletutorial")) {
					if (args.length == 1) {
						if (args[0].equalsIgnoreCase("reload")) {
							this.getConfig().options().copyDefaults(false);
							this.reloadConfig();
							p.sendMessage(ChatColor.GREEN + "[TitleTutorial] Configuration reloaded successfully");
							return true;
						} else {
							p.sendMessage(ChatColor.RED + "[TitleTutorial] Usage: /titletutorial <reload>");
						}
					} else {
						p.sendMessage(ChatColor.RED + "[TitleTutorial] Usage: /titletutorial <reload>");
					}
				}
			} else {
				// The no-permission text comes from the plugin config, with & colour codes
				// translated.
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
			}
		}
		return true;
	}
}
