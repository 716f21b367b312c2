package me.WelveLio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class SupplyDrop extends JavaPlugin implements Listener {

public void onEnable() {
Bukkit.getServer().getPluginManager().registerEvents(this, this);
this.getConfig().options().copyDefaults(true);
saveConfig();
getLocation();
// The flag must hold a value before the task, the drop command or the join handler unboxes it.
ison.put("a", false);
for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
String puuid = ppl.getUniqueId().toString();
// Players already online get an entry too, since the coords command unboxes their flag.
toggle.put(puuid, false);
}
}
public void onDisable() {
}


//The following ex. public static Map<String, Double> name = new HashMap<>();
//is for storing info and is made to be able to read it among the classes
public static Map<String, Double> xyz = new HashMap<>();
public static Map<String, Boolean> ison = new HashMap<>();
public static Map<String, Location> loc = new HashMap<>();
public static Map<String, Boolean> toggle = new HashMap<>();
//each player's coords task, cancelled when the next one starts or the player is offline
public static Map<String, Integer> task = new HashMap<>();

//Stops players breaking the drop chest
@EventHandler
public void onBreak(BlockBreakEvent event) {
// After a find the stored location is null, so equals is false and breaks go through.
if(event.getBlock().getLocation().equals(loc.get("l"))) {
event.setCancelled(true);
}
}
//This is an event where I get rewards on opening the chest
@EventHandler
public void onChestOpen(PlayerInteractEvent event){
final Player p = event.getPlayer();
if(event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
if(xyz.get("x") == null || xyz.get("y") == null || xyz.get("z") == null) return;
// The clicked block must match the stored coordinates exactly. The y value is the one the drop
// placed the chest at, not the starting 0.
if(!((event.getClickedBlock().getX() == xyz.get("x")) && (event.getClickedBlock().getY() == xyz.get("y")) && (event.getClickedBlock().getZ() == xyz.get("z")))) return;
Inventory loot = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&',getConfig().getString("menu-name")));
event.setCancelled(true);
// Entry i holds i while slot i is free, and -1 once an item is set there. Only slots 0 to 25 are
// ever chosen, so slot 26 fills only through addItem.
ArrayList<Integer> freeSlots = new ArrayList<Integer>(26);
for(int i = 0; i < 26; i++) {
freeSlots.add(i, i);
}
Iterator<String> iterator = getConfig().getStringList("items").iterator();
if(iterator.hasNext()) {
ArrayList<String> items = new ArrayList<String>(getConfig().getStringList("items"));
Random r = new Random();
for(int i = 0; i < getConfig().getInt("reward-amount"); i++) {
// Entries are picked with replacement, so one entry can be rewarded more than once.
String entry = items.get(r.nextInt(items.size()));
// Each entry is "MATERIAL;amount", so "DIAMOND;3" gives three diamonds. The material name must
// match, and the text after ';' must be an integer.
String material = StringUtils.substringBefore(entry, ";");
String amt = StringUtils.substringAfter(entry, ";");
ItemStack item = new ItemStack(Material.matchMaterial(material), Integer.parseInt(amt));
Random slot = new Random();
int slotn = slot.nextInt(26);
// With a taken slot, such as 5 already used, the value is -1 and the item goes to the first free
// slot through addItem instead.
if(freeSlots.get(slotn) == slotn) {
loot.setItem(slotn, item);
freeSlots.set(slotn, -1);
} else {
loot.addItem(item);
}
}
}
// The sound key must be a Sound enum constant name, or valueOf throws.
p.playSound(p.getLocation(), Sound.valueOf(getConfig().getString("sound")), 1, 0);
p.openInventory(loot);
// The chest is removed once opened, so later resets and break checks no longer point at a chest.
event.getClickedBlock().setType(Material.AIR);
if(getConfig().getBoolean("command-rewards-on")) {
ArrayList<String> commands = new ArrayList<String>(getConfig().getStringList("commands"));
Random r = new Random();
for(int i = 0; i < getConfig().getInt("command-amount"); i++) {
String cmd = commands.get(r.nextInt(commands.size()));
Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), cmd.replaceAll("%player%", p.getName()));
}
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("commands-given")));
}
Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("on-find").replaceAll("%player%", p.getName())));
for(Player ppl : Bukkit.getServer().getOnlinePlayers()) {
ppl.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString("title-on-found").replaceAll("%player%", p.getName())), ChatColor.translateAlternateColorCodes('&', getConfig().getString("subtitle-on-found").replaceAll("%player%", p.getName())));
}
// Clearing the coordinates makes the check above return early until the next drop. It also makes
// the coords title show the undetected text.
ison.put("a",false);
xyz.put("x", null);
xyz.put("y", null);
xyz.put("z", null);
loc.put("l", null);
}
//Ok, below is a drop method, getLocation updates what to drop, drop is for drop only
//a block where chest is placed is saved in loc to be able to compare in BlockBreakEvent

public void drop(Location l) {
// The scan climbs from y 0 one block at a time until the first empty block, giving up after 255
// steps. If no empty block is found, no chest is placed and the drop stays inactive.
for(int i = 0; i < 255; i++){
if(!l.getBlock().isEmpty()) {
l.add(0,  1, 0);
// The y is stored on every step so the broadcast below shows the final height.
xyz.put("y", l.getY());
} else {
l.getBlock().setType(Material.CHEST);
Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("on-drop").replaceAll("%x%", String.valueOf(xyz.get("x"))).replaceAll("%y%", String.valueOf(xyz.get("y"))).replaceAll("%z%", String.valueOf(xyz.get("z")))));
ison.put("a", true);
xyz.put("y", l.getY());
loc.put("l", l);
for(Player ppl : Bukkit.getServer().getOnlinePlayers()){
ppl.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString("title-on-drop").replaceAll("%x%", String.valueOf(xyz.get("x"))).replaceAll("%y%", String.valueOf(xyz.get("y"))).replaceAll("%z%", String.valueOf(xyz.get("z")))), ChatColor.translateAlternateColorCodes('&', getConfig().getString("subtitle-on-drop").replaceAll("%x%", String.valueOf(xyz.get("x"))).replaceAll("%y%", String.valueOf(xyz.get("y"))).replaceAll("%z%", String.valueOf(xyz.get("z")))));
}
return;
}
}
}
public void getLocation() {
Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){
public void run() {
World world = Bukkit.getWorld(getConfig().getString("world-name"));
Random x = new Random();
// A chest still unclaimed from the last drop is removed before a new location is picked.
if(ison.get("a")) {
Location reset = new Location(world, xyz.get("x"), xyz.get("y"), xyz.get("z"), 0, 0);
reset.getBlock().setType(Material.AIR);
}
ison.put("a", false);
Player admin = Bukkit.getPlayer("ExampleAdmin");
if(admin != null) {
admin.sendMessage(getConfig().getInt("x-max") + " | " + x.nextInt(5));
}
//The following adds between values in config as x and z but y is on ground
xyz.put("x", (double)ThreadLocalRandom.current().nextInt(getConfig().getInt("x-min"), getConfig().getInt("x-max") + 1));
xyz.put("y", 0.0);
xyz.put("z", (double)ThreadLocalRandom.current().nextInt(getConfig().getInt("z-min"), getConfig().getInt("z-max") + 1));
Location drop = new Location(world, xyz.get("x"), xyz.get("y"), xyz.get("z"), 0, 0);
loc.put("l", drop);
drop(drop);
}
}, getConfig().getInt("delay-after-restarts")*1200, getConfig().getInt("drop-delay")*1200);//minutes to ticks
}
//this is the command executor with reload, the coords toggle and a manual drop
@SuppressWarnings("deprecation")
public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
if (sender instanceof Player) {
final Player p = (Player) sender;
final String uuid = p.getUniqueId().toString();
if (label.equalsIgnoreCase("supplydrop")) {
if (args.length == 0) {
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("incorrect-usage")));
return true;
} else if (args.length >= 1) {
//reload
if (args[0].equalsIgnoreCase("reload") != false) {
// Either permission is enough to reload.
if(p.hasPermission("supplydrop.reload") || p.hasPermission("supplydrop.drop")){
getConfig().options().copyDefaults(false);
reloadConfig();
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("reloaded")));
} else {
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
}
//coords toggle
} else if (args[0].equalsIgnoreCase("coords") != false) {
if(!toggle.get(uuid)) {
toggle.put(uuid, true);
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("toggle-on")));
} else {
toggle.put(uuid, false);
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("toggle-off")));
}
//this is delayed task repeating if toggle activated it send a title with the locator
if(task.get(uuid) != null) {
Bukkit.getServer().getScheduler().cancelTask(task.get(uuid));
}
task.put(uuid, Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){public void run() {
if(!p.isOnline()) {
Bukkit.getServer().getScheduler().cancelTask(task.get(uuid));
return;
}
//this is a runnable on a repeating task cuz I need to use if statements to check if toggle is on or off
if(toggle.get(uuid)) {
//this is an if statement checking if a supply drop is active cuz if someone find the chest the chest location is set to null until another drop
if(xyz.get("x") == null || xyz.get("y") == null || xyz.get("z") == null) {
//no active drop, so the title is sent without coords
p.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString("title-chest-undetected")), ChatColor.translateAlternateColorCodes('&', getConfig().getString("subtitle-chest-undetected")));
} else {
p.sendTitle(ChatColor.translateAlternateColorCodes('&', getConfig().getString("title-chest-detected")).replaceAll("%x%", String.valueOf(xyz.get("x"))).replaceAll("%y%", String.valueOf(xyz.get("y"))).replaceAll("%z%", String.valueOf(xyz.get("z"))), ChatColor.translateAlternateColorCodes('&', getConfig().getString("subtitle-chest-detected")).replaceAll("%x%", String.valueOf(xyz.get("x"))).replaceAll("%y%", String.valueOf(xyz.get("y"))).replaceAll("%z%", String.valueOf(xyz.get("z"))));
}
}
}
}, 0L, 90L));//4,5 sec

//drop command
} else if (args[0].equalsIgnoreCase("drop") != false) {
if(p.hasPermission("supplydrop.drop")){
World world = Bukkit.getWorld(getConfig().getString("world-name"));
// This clears the previous unclaimed chest the same way the timed drop does.
if(ison.get("a")) {
Location reset = new Location(world, xyz.get("x"), xyz.get("y"), xyz.get("z"), 0, 0);
reset.getBlock().setType(Material.AIR);
}
ison.put("a", false);
xyz.put("x", (double)ThreadLocalRandom.current().nextInt(getConfig().getInt("x-min"), getConfig().getInt("x-max") + 1));
xyz.put("y", 0.0);
xyz.put("z", (double)ThreadLocalRandom.current().nextInt(getConfig().getInt("z-min"), getConfig().getInt("z-max") + 1));
Location drop = new Location(world, xyz.get("x"), xyz.get("y"), xyz.get("z"), 0, 0);
loc.put("l", drop);
drop(drop);
}
} else {
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("incorrect-usage")));
}
}
}
}
return true;
}
@EventHandler
public void onJoin(PlayerJoinEvent event) {
Player p = event.getPlayer();
String uuid = p.getUniqueId().toString();
toggle.put(uuid, false);
if(getConfig().getBoolean("join-message-enabled")) {
Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {public void run() {

if(ison.get("a")) {
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("on-join-available").replaceAll("%x%", String.valueOf(xyz.get("x"))).replaceAll("%y%", String.valueOf(xyz.get("y"))).replaceAll("%z%", String.valueOf(xyz.get("z")))));
} else {
p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("on-join-unavailable")));
}
}
}, getConfig().getInt("join-message-delay"));
}
}
}
