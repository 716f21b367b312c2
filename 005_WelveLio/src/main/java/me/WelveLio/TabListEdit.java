/*
 * Animates each online player's tab-list name and a shared tab header and footer, and keeps a
 * group, a join counter, kills and deaths for each player. onEnable starts three repeating tasks:
 * two rotate header and footer frames into the frames map, and a third sends the current pair
 * every tick through the TabV implementation picked from the server package version. Per-player
 * values live in maps keyed by the UUID string and are written to the player's TLUserConfigs file
 * on join, quit, death, group change and disable. updateboard starts one name-animation timer per
 * player, kept in pid, and the tablistedit command either reloads the config or sets a player's
 * group and restarts that timer.
 */
package me.WelveLio;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.WelveLio.Configs.TLUserConfigs;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TabListEdit extends JavaPlugin implements Listener, CommandExecutor {
	/**
	 * Sends one header and footer pair to one player; tabRefresh is its caller here, using the
	 * instance chosen in onEnable.
	 */
	public interface TabV {void sendTabHF(Player p, String tabHeader, String tabFooter);}

	/**
	 * Takes the last segment of the server class's package, deletes every underscore and every
	 * capital R, and parses what is left; parseInt throws NumberFormatException if any other
	 * non-digit character remains.
	 */
	static Integer getVersion() {
	        String ver = Bukkit.getServer().getClass().getPackage().getName();
	        ver = ver.substring(ver.lastIndexOf('.') + 1);
	        ver = ver.replaceAll("_","");
	        ver = ver.replaceAll("R","");

	        return Integer.parseInt(ver);
	    }
	/**
	 * Set to this in onEnable and passed to every TLUserConfigs constructor, so it must be
	 * assigned before any player file is opened.
	 */
	public TabListEdit plugin;
	/**
	 * Each of these fields is handed to the constructor of its own type in onEnable when the
	 * matching server version is detected.
	 */
	public tVersionDetector180 detector180;
	public tVersionDetector18 detector18;
	public tVersionDetector19 detector19;
	public tVersionDetector194 detector194;
	public tVersionDetector110 detector110;
	
	/**
	 * Assigned once by the version switch in onEnable; tabRefresh calls it for every online player
	 * on each tick.
	 */
	private TabV tabV;

	/**
	 * Creates the data folder if needed and copies the bundled resource out only when the target
	 * file did not exist and createNewFile succeeded, so an existing file is never overwritten.
	 * Any exception is printed and the File is returned anyway.
	 */
	public File loadResource(Plugin plugin, String resource) {
		    File folder = plugin.getDataFolder();
		    if (!folder.exists())
		    	folder.mkdir();
		    File resourceFile = new File(folder, resource);
		    try {
		    	if (!resourceFile.exists() && resourceFile.createNewFile()) {
		    		try (InputStream in = plugin.getResource(resource);
		    				OutputStream out = new FileOutputStream(resourceFile)) {
		    			// Copies every byte of the bundled resource into the new file; the
		    			// try-with-resources block closes both streams even if the copy fails.
		    			ByteStreams.copy(in, out);
		    		}
		    	}
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    return resourceFile;
		  }
	
	@SuppressWarnings("unused")
	public void onEnable() {
		plugin = this;
		// The three timers read their periods from the config now, once, so later edits to
		// header-interval or footer-interval take effect only after the plugin is enabled again.
		tabHeader(this);
		tabFooter(this);
		tabRefresh(this);
		loadResource(this, "config.yml");
		String implVersion;
		   try {
		     // Splits the server class's package on its dots and takes the fourth segment. For
		     // example, org.bukkit.craftbukkit.v1_8_R3 gives v1_8_R3. A package with fewer than
		     // four segments ends in the catch and becomes "unknown".
		     implVersion = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		    } catch(ArrayIndexOutOfBoundsException whatVersionAreYouUsingException) { implVersion = "unknown"; } 
		      // Each supported version gets its own TabV implementation, and only then is the
		      // listener registered, so join, quit and death events reach this class only on these
		      // versions.
		      switch(implVersion) {
		        case "v1_8_R1":
		        	this.tabV = new tVersionDetector180(detector180);
		        	Bukkit.getServer().getPluginManager().registerEvents(this, this);
		        	break;
		        case "v1_8_R3":
		        	this.tabV = new tVersionDetector18(detector18);
		        	Bukkit.getServer().getPluginManager().registerEvents(this, this);
		        	break;
		        case "v1_9_R1":
		        	this.tabV = new tVersionDetector19(detector19);
		        	Bukkit.getServer().getPluginManager().registerEvents(this, this);
		        	break;
		        case "v1_9_R2":
		        	this.tabV = new tVersionDetector194(detector194);
		        	Bukkit.getServer().getPluginManager().registerEvents(this, this);
		        	break;
		        case "v1_10_R1":
		        	this.tabV = new tVersionDetector110(detector110);
		        	Bukkit.getServer().getPluginManager().registerEvents(this, this);
		        	break;
		        default: 
		        	// Unsupported versions stop here, before any player state is loaded.
		        	this.setEnabled(false);
					System.out.println("TabListEdit failed to startup! Cause: " + implVersion + " is not supported!");
					return;
		    }
		
		
		
		// Rebuilds the maps for players who are already online when the plugin is enabled, in the
		// same way onJoin does for a new arrival.
		for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
			String ppluuid = ppl.getUniqueId().toString();
			TLUserConfigs cm = new TLUserConfigs(plugin, ppl);
			FileConfiguration f = cm.getConfig();
			// A counter below 2 means the player has no stored group yet, so the configured
			// default group is used. For example, a count of 1 gives default-group, while a count
			// of 3 gives the file's group.
			if (f.getInt("count") < 2)
				group.put(ppluuid, this.getConfig().getString("default-group"));
			else
				group.put(ppluuid, f.getString("group"));
			
			count.put(ppluuid, f.getInt("count"));
			kills.put(ppluuid, f.getInt("kills"));
			deaths.put(ppluuid, f.getInt("deaths"));
			cm.reload();
			cm.saveConfig();
			// Starts the name animation for this player, now that group, kills and deaths are in
			// the maps.
			updateboard(ppl);
		}
	}
	
	/**
	 * Writes each online player's group and counter from the maps to their file. Kills and deaths
	 * are copied the other way, from the file into the maps, so the file keeps the values saved by
	 * onDeath.
	 */
	public void onDisable() {
		for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
			String ppluuid = ppl.getUniqueId().toString();
			TLUserConfigs cm = new TLUserConfigs(plugin, ppl);
			FileConfiguration f = cm.getConfig();
			f.set("group", group.get(ppluuid));
			f.set("count", count.get(ppluuid));
			kills.put(ppluuid, f.getInt("kills"));
			deaths.put(ppluuid, f.getInt("deaths"));
			cm.reload();
			cm.saveConfig();
		}
	}
	
	/**
	 * group maps a UUID string to a group name. count is a per-player counter: onJoin sets it to 1
	 * for a player with no stored group, updateboard raises 1 to 2, and later joins and group
	 * changes add one each.
	 */
	public Map<String, String> group = new HashMap<String,String>();
	public Map<String, Integer> count = new HashMap<String,Integer>();
	
	
	Map<String, Integer>  pn1 = new HashMap<String,Integer>();
	Map<String, Integer>  pn2 = new HashMap<String,Integer>();
	Map<String, Integer>  pn3 = new HashMap<String,Integer>();
	/**
	 * Holds the one running name-animation task for each player, so it can be cancelled before a
	 * new one starts.
	 */
	Map<String, BukkitTask> pid = new HashMap<String,BukkitTask>();
	
	/**
	 * These mirror the kills and deaths stored in each player's file; onJoin and onEnable fill
	 * them in.
	 */
	Map<String, Integer> kills = new HashMap<String,Integer>();
	Map<String, Integer> deaths = new HashMap<String,Integer>();
	
	
	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		// The dead player, taken from the event entity.
		Player p = event.getEntity().getPlayer();
		String puuid = p.getUniqueId().toString();
		TLUserConfigs cm = new TLUserConfigs(plugin, p);
		FileConfiguration f = cm.getConfig();
		if (kills.get(puuid) == null) {
			kills.put(puuid, 1);
			f.set("kills", 1);
		}
		if (deaths.get(puuid) == null) {
			deaths.put(puuid, 1);
			f.set("deaths", 1);
		}
		
		// Adds one death in the map and then writes the new total into the file before it is
		// saved.
		deaths.put(puuid, deaths.get(puuid)+1);
		f.set("deaths", deaths.get(puuid));
		cm.reload();
		cm.saveConfig();
		
		// A player who killed them gets one more kill, shown by a new animation.
		Player killer = p.getKiller();
		if (killer != null) {
			String kuuid = killer.getUniqueId().toString();
			TLUserConfigs kcm = new TLUserConfigs(plugin, killer);
			// The killer's kill count is read from the map filled at join or enable, plus one, and
			// that total is saved to the killer's own file.
			kills.put(kuuid, kills.get(kuuid)+1);
			kcm.getConfig().set("kills", kills.get(kuuid));
			kcm.reload();
			kcm.saveConfig();
			// Restarting the killer's animation matters because each timer keeps the file loaded
			// when it started, so %kills% would otherwise keep showing the old number.
			updateboard(killer);
		}
		
		// Cancel the running animation first, because updateboard schedules a new timer and stores
		// it in pid.
		if(pid.get(puuid) != null) {
			pid.get(puuid).cancel();
		}
		// Restarts the victim's animation so that its %deaths% placeholder reads the file with the
		// new total.
		updateboard(p);
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// Saves group and counter on quit; the player's animation timer stops on its next run,
		// once it sees the player is offline.
		Player p = event.getPlayer();
		String uuid = p.getUniqueId().toString();
		TLUserConfigs cm = new TLUserConfigs(plugin, p);
		FileConfiguration f = cm.getConfig();
		f.set("group", group.get(uuid));
		f.set("count", count.get(uuid));
		cm.reload();
		cm.saveConfig();
	}
	
	/**
	 * Loads the player's file, makes sure a group is set, then starts a timer that rewrites the
	 * tab-list name on every run. The timer keeps this f, so %kills% and %deaths% show the values
	 * from when it started, which is why callers run updateboard again after those values change.
	 */
	public void updateboard(Player ppl) {
		String uuid = ppl.getUniqueId().toString();
		TLUserConfigs cm = new TLUserConfigs(plugin, ppl);
		FileConfiguration f = cm.getConfig();
		// First-time setup: a missing group, or a counter of exactly 1 set by onJoin, gives the
		// default group and a counter of 2. For example, a first join stores 1, this step stores
		// 2, and the next join raises it to 3 and loads the stored group.
		if(f.getString("group") == null || f.getInt("count") == 1) {
			group.put(uuid, this.getConfig().getString("default-group"));
			count.put(uuid, 2);
			f.set("count", 2);
			cm.reload();
			cm.saveConfig();
		}
		// The map's group is written to the file and then read back, so the map's value wins over
		// whatever the file held.
		f.set("group", group.get(uuid));
		
		cm.reload();
		cm.saveConfig();
		group.put(uuid, f.getString("group"));
		
		// The player's previous timer stops, so each player has one.
		if(pid.get(uuid) != null) {
			pid.get(uuid).cancel();
		}
		// Each tick of the timer shows the next frame of the player's display list, wrapping back to the first
		BukkitTask id = Bukkit.getServer().getScheduler().runTaskTimer(this, new Runnable() {
			// groupIndex steps through the group's display list and ownerIndex through
			// owner-display. Each tick shows the next entry and, past the end, resets to zero and
			// shows the first. With three frames the order is 0, 1, 2, 0, 1, and an empty list
			// shows nothing.
			int groupIndex = 0;
			int ownerIndex = 0;
			@Override
			public void run() {
				// Stops this timer once the player has gone offline, instead of changing the name
				// of a player who is not there.
				if (!ppl.isOnline()) {
					pid.get(uuid).cancel();
					return;
				}
				// With use-displayname off, a group matches a names key when the string at
				// names.<key> contains the player's group, as a substring test.
				if (!getConfig().getBoolean("use-displayname")) {
					for (String keys : (getConfig().getConfigurationSection("names").getKeys(false)))
						if (getConfig().getString("names."+keys).contains(group.get(uuid))) {
							// The player whose name equals owners-name gets frames from
							// owner-display instead of the group's display list.
							if(ppl.getName().equals(getConfig().getString("owners-name"))) {
								ArrayList<String> list = new ArrayList<String>(getConfig().getStringList("owner-display"));
								// Post-increment: next is the frame for this run, and ownerIndex
								// already points at the one for the following run.
								int next = ownerIndex++;
								if (next < list.size()) {
									ppl.setPlayerListName(ChatColor.translateAlternateColorCodes('&', 
											list.get(next)
											.replaceAll("%player%", ppl.getName())
											.replaceAll("%health%", String.valueOf((int) ppl.getHealth()))
											.replaceAll("%world%", ppl.getWorld().getName())
											.replaceAll("%kills%", String.valueOf(f.getInt("kills")))
											.replaceAll("%deaths%", String.valueOf(f.getInt("deaths")))));
									return;
								} else {
									// Past the end, the index goes back to the first frame, which
									// is shown at once so that no run is left blank.
									ownerIndex = 0;
									int first = ownerIndex++;
									if (first < list.size()) {
										ppl.setPlayerListName(ChatColor.translateAlternateColorCodes('&', 
												list.get(first)
												.replaceAll("%player%", ppl.getName())
												.replaceAll("%health%", String.valueOf((int) ppl.getHealth()))
												.replaceAll("%world%", ppl.getWorld().getName())
												.replaceAll("%kills%", String.valueOf(f.getInt("kills")))
												.replaceAll("%deaths%", String.valueOf(f.getInt("deaths")))));
										return;
									}
								}
								// An empty owner-display gives no frame, so the loop moves on to
								// the next names key.
								continue;
							}
							// The display list of the matched group, read again on each run so
							// that a config reload changes the frames without a restart.
							ArrayList<String> list = new ArrayList<String>(getConfig().getStringList("names."+keys+".display"));
							int next = groupIndex++;
							if (next < list.size()) {
								ppl.setPlayerListName(ChatColor.translateAlternateColorCodes('&', 
										list.get(next)
										.replaceAll("%player%", ppl.getName())
										.replaceAll("%health%", String.valueOf((int) ppl.getHealth()))
										.replaceAll("%world%", ppl.getWorld().getName())
										.replaceAll("%kills%", String.valueOf(f.getInt("kills")))
										.replaceAll("%deaths%", String.valueOf(f.getInt("deaths")))));
								return;
							} else {
								groupIndex = 0;
								int first = groupIndex++;
								// first is always 0 here, so this test fails only for an empty
								// list.
								if (first != list.size()) {
									ppl.setPlayerListName(ChatColor.translateAlternateColorCodes('&', 
											list.get(first)
											.replaceAll("%player%", ppl.getName())
											.replaceAll("%health%", String.valueOf((int) ppl.getHealth()))
											.replaceAll("%world%", ppl.getWorld().getName())
											.replaceAll("%kills%", String.valueOf(f.getInt("kills")))
											.replaceAll("%deaths%", String.valueOf(f.getInt("deaths")))));
									return;
								}
							}
						}
						// No key matched the player's group, so the tab-list name is left as it
						// was.
						return;
					}
					// With use-displayname on, the owner is handled first and never reaches the
					// group loop below.
					if(ppl.getName().equals(getConfig().getString("owners-name"))) {
						List<String> list = new ArrayList<String>(getConfig().getStringList("owner-display"));
						int next = ownerIndex++;
						if (next < list.size()) {
							ppl.setPlayerListName(ChatColor.translateAlternateColorCodes('&', 
									list.get(next)
									.replaceAll("%player%", ppl.getName())
									.replaceAll("%health%", String.valueOf((int) ppl.getHealth()))
									.replaceAll("%world%", ppl.getWorld().getName())
									.replaceAll("%kills%", String.valueOf(f.getInt("kills")))
									.replaceAll("%deaths%", String.valueOf(f.getInt("deaths")))));
						} else {
							ownerIndex = 0;
							int first = ownerIndex++;
							if (first < list.size()) {
								ppl.setPlayerListName(ChatColor.translateAlternateColorCodes('&', 
												list.get(first)
												.replaceAll("%player%", ppl.getName())
												.replaceAll("%health%", String.valueOf((int) ppl.getHealth()))
												.replaceAll("%world%", ppl.getWorld().getName())
												.replaceAll("%kills%", String.valueOf(f.getInt("kills")))
												.replaceAll("%deaths%", String.valueOf(f.getInt("deaths")))));
							}
						}
						// The owner's run ends here whether or not a frame was set.
						return;				
					}
					// Same frame stepping as above, over the matched group's display list.
					for (String keys : (getConfig().getConfigurationSection("names").getKeys(false))) {
						if (getConfig().getString("names."+keys).contains(group.get(uuid))) {
							List<String> list = new ArrayList<String>(getConfig().getStringList("names."+keys+".display"));
							int next = groupIndex++;
							if (next < list.size()) {
								ppl.setPlayerListName(ChatColor.translateAlternateColorCodes('&', 
										list.get(next)
										.replaceAll("%player%", ppl.getName())
										.replaceAll("%health%", String.valueOf((int) ppl.getHealth()))
										.replaceAll("%world%", ppl.getWorld().getName())
										.replaceAll("%kills%", String.valueOf(f.getInt("kills")))
										.replaceAll("%deaths%", String.valueOf(f.getInt("deaths")))));
								return;
							} else {
								groupIndex = 0;
								int first = groupIndex++;
								if (first != list.size()) {
									ppl.setPlayerListName(ChatColor.translateAlternateColorCodes('&', 
											list.get(first)
											.replaceAll("%player%", ppl.getName())
											.replaceAll("%health%", String.valueOf((int) ppl.getHealth()))
											.replaceAll("%world%", ppl.getWorld().getName())
											.replaceAll("%kills%", String.valueOf(f.getInt("kills")))
											.replaceAll("%deaths%", String.valueOf(f.getInt("deaths")))));
									return;
								}
							}
							// An empty display list for this group sets nothing and moves to the
							// next key.
							continue;
						}
						// Reached when a key's string does not contain the group: the tab-list
						// name falls back to the player's display name and this run ends.
						ppl.setPlayerListName(ppl.getDisplayName());
						return;
					}
				}
			}, 0L, this.getConfig().getInt("name-animation"));
		// The period was read from name-animation when the timer was scheduled, so a config reload
		// does not change it for running timers. pid keeps the player's one running task.
		pid.put(uuid, id);
	}
	
	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		// Loads kills and deaths into the maps, then moves the join counter forward.
		Player ppl = event.getPlayer();
		String ppluuid = ppl.getUniqueId().toString();
		TLUserConfigs cm = new TLUserConfigs(plugin, ppl);
		FileConfiguration f = cm.getConfig();
		kills.put(ppluuid, f.getInt("kills"));
		deaths.put(ppluuid, f.getInt("deaths"));
		// A stored counter of 0 or 1 becomes 1, which marks a player with no group; updateboard
		// then gives them the default group and a counter of 2. A counter of 2 or more goes up by
		// one and brings back the stored group.
		if (f.getInt("count") < 2) {
			count.put(ppluuid, 1);
			f.set("count", count.get(ppluuid));
			cm.reload();
			cm.saveConfig();
		} else {
			count.put(ppluuid, f.getInt("count")+1);
			group.put(ppluuid, f.getString("group"));
			f.set("count", count.get(ppluuid));
			cm.reload();
			cm.saveConfig();
		}

		if (kills.get(ppluuid) == null) {
			kills.put(ppluuid, 0);
			f.set("kills", 0);
		}
		if (deaths.get(ppluuid) == null) {
			deaths.put(ppluuid, 0);
			f.set("deaths", 0);
		}
		// Starts the name animation after the counter and group are settled, since updateboard
		// reads both.
		updateboard(ppl);
	}

	/**
	 * Holds the current raw frames under the keys "header" and "footer", with colour codes not yet
	 * translated; tabRefresh sends them only after both keys are present.
	 */
	Map<String, String> frames = new HashMap<String,String>();
	
	/**
	 * Advances one header frame every header-interval ticks and stores it in frames.
	 * %onlineplayers% is filled in when the frame is chosen, not when it is sent.
	 */
	public void tabHeader(Plugin plugin) {
		
		Bukkit.getServer().getScheduler().runTaskTimer(this, new Runnable() {
			int index = 0;
			public void run() {
				if (getConfig().getBoolean("headerfooter-enabled")) {
					ArrayList<String> list = new ArrayList<String>(getConfig().getStringList("header"));
					int i = index++;
					// When the index reaches the list size, or passes it after a reload with a
					// shorter list, it wraps to 0. With an empty list neither check passes, so
					// frames keeps its previous header.
					if (i < list.size()) {
						frames.put("header", list.get(i)
								.replaceAll("%onlineplayers%", String.valueOf(
										Bukkit.getServer().getOnlinePlayers().size())));
						return;
					}
					index = 0;
					int first = index++;
					if (first != list.size()) {
						frames.put("header", list.get(first)
								.replaceAll("%onlineplayers%", String.valueOf(
										Bukkit.getServer().getOnlinePlayers().size())));
						return;
					}
				}
			}
		}, 0L, this.getConfig().getInt("header-interval"));
	}
	
	/**
	 * Works the same way as tabHeader, but uses the footer list, the "footer" key and the
	 * footer-interval period.
	 */
	public void tabFooter(Plugin plugin) {
		Bukkit.getServer().getScheduler().runTaskTimer(this, new Runnable() {
			int index = 0;
			public void run() {
				if (getConfig().getBoolean("headerfooter-enabled")) {
					List<String> list = new ArrayList<String>(getConfig().getStringList("footer"));
					int i = index++;
					if (i < list.size()) {
						frames.put("footer", list.get(i)
								.replaceAll("%onlineplayers%", String.valueOf(
										Bukkit.getServer().getOnlinePlayers().size())));
						return;
					}
					index = 0;
					int first = index++;
					if (first != list.size()) {
						frames.put("footer", list.get(first)
								.replaceAll("%onlineplayers%", String.valueOf(
										Bukkit.getServer().getOnlinePlayers().size())));
						return;
					}
					
				}
			}
		}, 0L, this.getConfig().getInt("footer-interval"));
	}
	
	/**
	 * Runs every tick: the header and footer are re-sent to each online player, with '&' colour
	 * codes translated, even when neither frame has changed.
	 */
	public void tabRefresh(Plugin plugin) {
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
			public void run() {
				if (getConfig().getBoolean("headerfooter-enabled"))
					for (Player ppl : Bukkit.getServer().getOnlinePlayers())
						if (ppl != null && frames.get("header") != null && frames.get("footer") != null) {
							tabV.sendTabHF(ppl, ChatColor.translateAlternateColorCodes('&', frames.get("header")),
									ChatColor.translateAlternateColorCodes('&', frames.get("footer")));
						}

			}
		}, 0L, 1L);
	}
	
	/**
	 * Players need tablistedit.reload for any subcommand, and tablistedit.set as well for set. Any
	 * other sender can only use set.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (p.hasPermission("tablistedit.reload")) {
				if (label.equalsIgnoreCase("tablistedit")) {
					if (args.length == 1) {
						if (args[0].equalsIgnoreCase("reload")) {
							// Reloads the config from disk without copying in defaults; timers
							// that are already running keep the periods they were started with.
							this.getConfig().options().copyDefaults(false);
							this.reloadConfig();
							p.sendMessage(ChatColor.GREEN + "TabListEdit: Plugin successfully reloaded!");
							return true;
						}
						p.sendMessage(ChatColor.RED + "[TabListEdit] Usage: /tablistedit <set/reload> [player] [group]");
						return true;
					}
					if (p.hasPermission("tablistedit.set")) {
						if (args.length == 3) {
							if (args[0].equalsIgnoreCase("set")) {
								if (Bukkit.getPlayer(args[1]) != null) {
									for (String keys : (getConfig().getConfigurationSection("names").getKeys(false)))
										if (getConfig().getString("names."+keys).contains(args[2])) {
											// The group is accepted as soon as any names.<key>
											// string contains it. The target's file and the maps
											// then both get the new group and one more count.
											TLUserConfigs cm = new TLUserConfigs(plugin, Bukkit.getPlayer(args[1]));
											FileConfiguration f = cm.getConfig();
											f.set("group", args[2]);
											f.set("count", f.getInt("count") + 1);
											cm.reload();
											cm.saveConfig();
											// The target is online, so its counter entry was put
											// in place when they joined or when the plugin was
											// enabled.
											count.put(Bukkit.getPlayer(args[1]).getUniqueId().toString(), 
													count.get(Bukkit.getPlayer(args[1]).getUniqueId().toString()) + 1);
											group.put(Bukkit.getPlayer(args[1]).getUniqueId().toString(), args[2]);
											p.sendMessage(ChatColor.GREEN + "[TabListEdit] Successfully set " +
																	args[1] + "'s group to " + args[2] + "!");
											// Restarts the target's animation so that it shows the
											// new group's frames.
											updateboard(Bukkit.getPlayer(args[1]));
											return true;
										}
								}
								else {
									p.sendMessage(ChatColor.RED + "[TabListEdit] The player " + args[1] + " is not online!");
									return true;
								}
							}
							else {
								p.sendMessage(ChatColor.RED + "[TabListEdit] Usage: /tablistedit <set/reload> [player] [group]");
								return true;
							}
						}
						else {
							p.sendMessage(ChatColor.RED + "[TabListEdit] Usage: /tablistedit <set/reload> [player] [group]");
							return true;
						} // end of args
					} // end set permission
					else {
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("no-permission")));
						return true;
					}
				}
			}
			else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("no-permission")));
			}
		}
		else if (sender instanceof CommandSender){
			if (label.equalsIgnoreCase("tablistedit")) {
				if (args.length == 3) {
					if (args[0].equalsIgnoreCase("set")) {
						if (Bukkit.getPlayer(args[1]) != null) {
							for (String keys : (getConfig().getConfigurationSection("names").getKeys(false)))
								if (getConfig().getString("names."+keys).contains(args[2])) {
									TLUserConfigs cm = new TLUserConfigs(plugin, Bukkit.getPlayer(args[1]));
									FileConfiguration f = cm.getConfig();
									// A substring check against the stored group: a stored group
									// of superadmin also counts as already being in admin.
									if(f.getString("group").contains(args[2])) {
										System.out.println("[TabListEdit] The player " + args[1] + " is already in the group " + args[2] + "!");
										return true;
									}
									f.set("group", args[2]);
									f.set("count", f.getInt("count") + 1);
									cm.reload();
									cm.saveConfig();
									count.put(Bukkit.getPlayer(args[1]).getUniqueId().toString(), 
											count.get(Bukkit.getPlayer(args[1]).getUniqueId().toString()) + 1);
									group.put(Bukkit.getPlayer(args[1]).getUniqueId().toString(), args[2]);
									System.out.println("[TabListEdit] Set " + args[1] + "'s group to " + args[2] + "!");
									updateboard(Bukkit.getPlayer(args[1]));
									return true;
								}
						}
						else {
							System.out.println("[TabListEdit] The player " + args[1] + " is not online!");
							return true;
						}
					}
					else {
						System.out.println("[TabListEdit] Console usage: /tablistedit set <player> <group>");
						return true;
					}
				}
				else {
					System.out.println("[TabListEdit] Console usage: /tablistedit set <player> <group>");
					return true;
				}
			}
		}
		// Every path returns true, including a group that matches no names key, so Bukkit never
		// prints the command's usage message.
		return true;
	}
	
}
