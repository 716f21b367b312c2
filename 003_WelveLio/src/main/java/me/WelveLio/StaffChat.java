/*
 * Routes chat from listed staff members into a private staff channel. The config list "staff"
 * names who may use it. toggle records, per UUID string, whether a player's ordinary chat is
 * diverted, and the sc or staffchat command flips it. onJoin resets the flag to off, and onChat
 * reads it on the async chat thread and sends the formatted text to each online staff member
 * instead of the public chat. A command with words sends a one-off staff message without touching
 * the flag, using "format" with %player% and %msg% filled in and & colour codes translated.
 */
package me.WelveLio;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class StaffChat extends JavaPlugin implements Listener{
	
	@Override
	public void onEnable(){
		// Fills keys missing from config.yml with the bundled defaults, then saveConfig writes
		// them so the file exists for editing.
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
	}	
	@Override
	public void onDisable(){
		//When plugin is disabled
	}
	
	/**
	 * Keyed by UUID string: 1 means chat goes to staff, 0 means normal chat. Chat reads it off the
	 * main thread, so the map is a concurrent one.
	 */
	public static Map<String, Integer> toggle = new ConcurrentHashMap<String, Integer>();
	/**
	 * Holds the last one-off staff message each player sent by command, keyed by UUID string.
	 */
	public static Map<String, String> msgf = new HashMap<String, String>();
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		Player p = e.getPlayer();
		String uuid = p.getUniqueId().toString();
		
		// Every join starts with staff chat off, whatever the player chose before.
		toggle.put(uuid, 0);
		
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onChat(AsyncPlayerChatEvent e){
		String msg = e.getMessage();
		Player p = e.getPlayer();
		String uuid = p.getUniqueId().toString();
		// This list check is exact and case-sensitive on the player name.
		if(getConfig().getStringList("staff").contains(p.getName())){
			for(String staff : getConfig().getStringList("staff")){
				Player send = Bukkit.getServer().getPlayer(staff);
				if(send != null){
					if(send.isOnline()){
						if(uuid != null){
							if(toggle.get(uuid) != null){
								if(toggle.get(uuid) == 1){
									// Cancelling keeps the message out of public chat; it runs
									// once per online staff member but has the same effect each
									// time.
									e.setCancelled(true);
									if(p.hasPermission("staffchat.use")){
										send.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("format").replace("%player%", p.getName()).replace("%msg%", msg)));
									}
								}else{
									// With the flag at 0 the loop ends and the message goes out as
									// normal chat.
									return;
								}
							}else{
								return;
							}
						}
					}
				}
			}
		}else{
			return;
		}
		
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String command, String[] args){
		if(sender instanceof Player){ //Only players can use these commands
			Player player = (Player) sender;
			String uuid = player.getUniqueId().toString();
			if(command.equalsIgnoreCase("sc") || command.equalsIgnoreCase("staffchat")){
				if(player.hasPermission("staffchat.use")){
					if(args.length == 0){ 
						if(toggle.get(uuid) != null){
							if(toggle.get(uuid) == 0){
								player.sendMessage(ChatColor.YELLOW +""+ ChatColor.BOLD.toString() + "StaffChat" + ChatColor.GRAY + " >>> " + "StaffChat "+ ChatColor.GREEN +""+ ChatColor.BOLD.toString() + "ENABLED");
								toggle.put(uuid, 1);
							}else{
								toggle.put(uuid, 0);
								player.sendMessage(ChatColor.YELLOW +""+ ChatColor.BOLD.toString() + "StaffChat" + ChatColor.GRAY + " >>> " + "StaffChat "+ ChatColor.RED +""+ ChatColor.BOLD.toString() + "DISABLED");
							}
						}else{
							// A player with no entry is set to 0 and then flipped straight to 1,
							// so a first toggle always enables.
							toggle.put(uuid, 0);
							if(toggle.get(uuid) == 0){
								player.sendMessage(ChatColor.YELLOW +""+ ChatColor.BOLD.toString() + "StaffChat" + ChatColor.GRAY + " >>> " + "StaffChat "+ ChatColor.GREEN +""+ ChatColor.BOLD.toString() + "ENABLED");
								toggle.put(uuid, 1);
							}else{
								toggle.put(uuid, 0);
							}
						}
					}else if(args.length >= 1){
						if(player.hasPermission("staffchat.use")){
							if(args[0].equalsIgnoreCase("reload")){
								if(player.hasPermission("staffchat.reload")){
										this.getConfig().options().copyDefaults(false);
										reloadConfig();
										player.sendMessage(ChatColor.YELLOW +""+ ChatColor.BOLD.toString() + "StaffChat" + ChatColor.GRAY + " >>> " + "Configuration successfully reloaded!");
								}
							}else{
								// Joins every argument with a trailing space, so "/sc hello team"
								// yields "hello team " as %msg%.
								String msg = "";
								for(int i = 0; i < args.length; i++){
									msg = msg += (args[i] + " ");
									msgf.put(uuid, msg);
								}
								for(Player ppl : Bukkit.getServer().getOnlinePlayers()){
									for(String staff : getConfig().getStringList("staff")){
										Player send = Bukkit.getServer().getPlayer(staff);
										// Here staff names match online names without regard to
										// case, unlike the chat check.
										if(ppl.getName().equalsIgnoreCase(staff)){
											send.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("format").replace("%player%", player.getName()).replace("%msg%", msgf.get(uuid))));
										}
									}
								}
							}
						}
					}
				}else{
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
				}
			}
		}
		// Returning true stops Bukkit from printing the command's usage text, even for non-players
		// or other labels.
		return true;
	}
}
