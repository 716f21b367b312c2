/*
 * Counts each player's block breaks in a static map keyed by UUID string and runs configured
 * console commands as rewards when a count reaches a configured number. Counts are loaded from
 * each player's ConfigManager file on enable and on join, and written back on quit and on disable.
 * A break passes through several BlockBreakEvent handlers. onBreakBefore at LOWEST priority
 * records the starting count, and the normal-mode and consecutive-mode handlers add to it and pay
 * rewards. At MONITOR, onBreakCounter takes one back from a cancelled break and actionBarBreak
 * shows the count. The plugin also answers the blocks command in its own onCommand and hands
 * blockrewardspro and actionbar to separate executors.
 */
package me.WelveLio;

import com.connorlinfoot.actionbarapi.ActionBarAPI;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import me.WelveLio.customConfig.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockRewardsPro extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Set to this in onEnable and passed to every ConfigManager the handlers create, so it is null
     * until enable has run.
     */
    public BlockRewardsPro plugin;
    public static BlockRewardsPro plugin1;

    /**
     * Copies the named resource from the plugin jar into the data folder only when no file of that
     * name exists, so a file already on disk is left as it is. The file is returned either way,
     * and any exception is printed and swallowed.
     */
    public File loadResource(Plugin plugin, String resource) {
        File folder = plugin.getDataFolder();
        // The data folder has to exist before createNewFile can make a file inside it.
        if (!folder.exists())
            folder.mkdir();
        File resourceFile = new File(folder, resource);
        try {
            if (!resourceFile.exists()) {
                if (resourceFile.createNewFile()) {
                    try (
                            InputStream in = plugin.getResource(resource);
                            OutputStream out = new FileOutputStream(resourceFile)
                    ) {
                        // Send the file.
                        ByteStreams.copy(in, out);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceFile;
    }

    /**
     * Maps each UUID string to the player's current count. Several handlers unbox blocks.get
     * directly, so they rely on an entry already existing, which join and enable provide.
     */
    public static Map<String, Integer> blocks = new HashMap<>();

    /**
     * Holds an entry for every player who joined. The action bar shows while the stored value is
     * true; the actionbar command switches it.
     */
    public Map<String, Object> ab = new HashMap<>();

    /**
     * A copy of the whitelist config list, each entry a material name optionally followed by a
     * colon and a data value. It is rebuilt here on enable and by the reload command.
     */
    static ArrayList<String> whitelistedBlocks;

    @Override
    public void onEnable() {
        // This has to be set before the loop below, which hands it to ConfigManager.
        plugin = this;
        // The default config.yml is written to disk before getConfig is first used, so the
        // whitelist read below comes from that file.
        loadResource(this, "config.yml");
        // Looking for command blockrewardspro in plugin.yml and linking it to our custom executor.
        getCommand("blockrewardspro").setExecutor(new BlockRewardsProReload(this));
        getCommand("actionbar").setExecutor(new ActionBarToggle(this));
        // Registers every @EventHandler method in this class with Bukkit.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        whitelistedBlocks = new ArrayList<>(getConfig().getStringList("whitelist"));
        // Players already online when the plugin enables never fire a join event, so their counts
        // and action bar flags are loaded here instead.
        for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
            ConfigManager cm = new ConfigManager(plugin, ppl);
            FileConfiguration f = cm.getConfig();
            String uuid = ppl.getUniqueId().toString();
            // getInt gives 0 when the file has no blocks key, so a player without a saved count
            // starts at 0.
            blocks.put(uuid, f.getInt("blocks"));
            ab.put(uuid, true);
            cm.reload();
            cm.saveConfig();
        }

    }

    @Override
    public void onDisable() {
        // Saves the name and count of everyone still online, since those players never reach
        // onLeaveSave before shutdown.
        for (Player ppl : Bukkit.getServer().getOnlinePlayers()) {
            String uuid = ppl.getUniqueId().toString();
            ConfigManager cm = new ConfigManager(plugin, ppl);
            FileConfiguration f = cm.getConfig();
            f.set("name", ppl.getName());
            // A player with no entry in blocks gives null here, and setting null removes the key
            // from the file.
            f.set("blocks", blocks.get(uuid));
            cm.reload();
            cm.saveConfig();
        }
    }

    @EventHandler
    public void onJoinGet(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        String uuid = p.getUniqueId().toString();


        if (getConfig().getBoolean("actionbar")) {
            ab.keySet();
        }
        ConfigManager cm = new ConfigManager(plugin, p);
        FileConfiguration f = cm.getConfig();

        // The flag is set to true on every join, so a player who switched the bar off sees it
        // again after rejoining.
        ab.put(uuid, true);

        f.set("name", p.getName());
        // Both branches put the saved count into blocks and write it back, so a missing or zero
        // count is stored in the file as an explicit 0.
        if (f.getInt("blocks") != 0) {
            blocks.put(uuid, f.getInt("blocks"));
            f.set("blocks", blocks.get(uuid));
            cm.reload();
            cm.saveConfig();
        } else if (f.getInt("blocks") == 0) {
            blocks.put(uuid, 0);
            f.set("blocks", 0);
            cm.reload();
            cm.saveConfig();
        }
    }
    @EventHandler
    public void onLeaveSave(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        String uuid = p.getUniqueId().toString();
        ConfigManager cm = new ConfigManager(plugin, p);
        FileConfiguration f = cm.getConfig();
        f.set("blocks", blocks.get(uuid));
        cm.reload();
        cm.saveConfig();
    }

    @EventHandler
    public void onBreakBlacklist(BlockBreakEvent event) {
        Player p = event.getPlayer();
        String uuid = p.getUniqueId().toString();
        if (p.hasPermission("blockrewardspro.bypass"))
            return;
        for (String s : getConfig().getStringList("blacklist")) {
            // An entry is a material or material:data. For example, an entry of STONE:1 matches
            // only stone whose data value is 1. An entry with a colon whose data value differs
            // lets the loop go on to later entries.
            if (event.getBlock().getType().equals(Material.matchMaterial(s.split(":")[0]))) {
                if (s.contains(":")) {
                    if (event.getBlock().getData() == Integer.valueOf(s.split(":")[1])) {
                        if (!getConfig().getBoolean("whitelist-enabled"))
                            blocks.put(uuid, blocks.get(uuid) - 1);
                        // Stopping at the first match means a block listed twice is only taken off
                        // once.
                        break;
                    }
                } else if (!getConfig().getBoolean("whitelist-enabled")) {
                    blocks.put(uuid, blocks.get(uuid) - 1);
                    break;
                }
            }
        }
    }

    @EventHandler
    public void onBreakConsecutive(BlockBreakEvent event) {
        if (getConfig().getBoolean("consecutive-mode", true)) {
            Player p = event.getPlayer();
            String uuid = p.getUniqueId().toString();
            // A player without an entry starts at 0, so the unboxing below never meets a null.
            blocks.putIfAbsent(p.getUniqueId().toString(), 0);

            // Handles whitelisted blocks
            if (getConfig().getBoolean("whitelist-enabled")) {
                if (!p.hasPermission("blockrewardspro.bypassWhitelist")) {
                    // This first test checks for the material name within the joined list text,
                    // for example whether [STONE:1] contains STONE. The loop then confirms the
                    // material and the data value.
                    if (Arrays.toString(whitelistedBlocks.toArray()).contains(event.getBlock().getType().toString())) {
                        for (String s : whitelistedBlocks) {
                            if (event.getBlock().getType().equals(Material.matchMaterial(s.split(":")[0]))) {
                                // An entry without a data part accepts every data value of its
                                // material.
                                if (!s.contains(":")) {
                                    blocks.put(uuid, blocks.get(uuid) + 1);
                                    break;
                                }
                                if (event.getBlock().getData() == Integer.valueOf(s.split(":")[1])) {
                                    blocks.put(uuid, blocks.get(uuid) + 1);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Holders of blockrewardspro.bypassWhitelist have every break counted, whether
                    // the block is whitelisted or not.
                    blocks.put(uuid, blocks.get(uuid) + 1);
                }
            } else {
                blocks.put(uuid, blocks.get(uuid) + 1);
            }

            // Reward Section
            if (getConfig().getConfigurationSection("blocks.values") == null)
                return;
            // Each key under blocks.values is a block count written as text, and it has to parse
            // as an integer for the comparison below.
            for (String keys : getConfig().getConfigurationSection("blocks.values").getKeys(false)) {

                if (keys == null)
                    return;
                // A key pays only when the count equals it exactly. For example, key 50 pays on
                // the 50th counted break and then not again until the count comes back to 50 after
                // a reset.
                if (Integer.parseInt(keys) == blocks.get(uuid)) {
                    if (getConfig().getBoolean("blocks.values." + keys + ".randomness.random")) {
                        Random r = new Random();
                        // nextInt(100) gives 0 to 99 and the test is less than or equal. A chance
                        // of 30 therefore passes on 31 of 100 rolls, and a chance of 99 or more
                        // always passes.
                        int chanceRoll = r.nextInt(100);
                        if (chanceRoll <= getConfig().getInt("blocks.values." + keys + ".randomness.chance")) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("all-rewards-message").
                                    replaceAll("%player%", p.getName()).replaceAll("%blocksneeded%", keys)));
                            ArrayList<String> commands = new ArrayList<>(getConfig().getStringList("blocks.values." + keys + ".rewards"));
                            Random random2 = new Random();
                            // Commands are drawn with replacement, so a reward-count of 3 over a
                            // two-command list runs at least one of them twice.
                            for (int i = 0; i < getConfig().getInt("blocks.values." + keys + ".randomness.reward-count"); i++) {
                                String cmd = commands.get(random2.nextInt(commands.size()));
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replaceAll("%player%", p.getName()));
                            }
                        } else {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-reward-message").
                                    replaceAll("%player%", p.getName()).replaceAll("%blocksneeded%", keys)));
                            // A failed roll returns from the whole handler, so later keys and the
                            // reset-at check are skipped for this break.
                            return;
                        }
                    } else {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("all-rewards-message").
                                replaceAll("%player%", p.getName()).replaceAll("%blocksneeded%", keys)));
                        ArrayList<String> commands = new ArrayList<>(getConfig().getStringList("blocks.values." + keys + ".rewards"));
                        Random r = new Random();
                        for (int i = 0; i < getConfig().getInt("blocks.values." + keys + ".randomness.reward-count"); i++) {
                            String cmd = commands.get(r.nextInt(commands.size()));
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replaceAll("%player%", p.getName()));
                        }
                    }
                } else {

                    // This runs once for each blocks.values key that does not equal the count. A
                    // reset-at key at or below the count pays and sets the count to 0, and any
                    // later pass then compares against 0.
                    for (String finalc : getConfig().getConfigurationSection("blocks.reset-at").getKeys(false)) {
                        // The test is less than or equal rather than equality, so a count already
                        // past a reset key still triggers the reset.
                        if (finalc != null && Integer.parseInt(finalc) <= blocks.get(uuid)) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                    getConfig().getString("last-consecutive-reward").replaceAll("%player%", p.getName())
                                            .replaceAll("%blocksneeded%", finalc).replaceAll("%rewardsgranted%", String.valueOf(getConfig().getInt("blocks.reset-at." + finalc + ".randomness.reward-count")))));
                            ArrayList<String> commands = new ArrayList<>(getConfig().getStringList("blocks.reset-at." + finalc + ".rewards"));
                            Random random3 = new Random();
                            blocks.put(uuid, 0);
                            for (int i = 0; i < getConfig().getInt("blocks.reset-at." + finalc + ".randomness.reward-count"); i++) {
                                String cmd = commands.get(random3.nextInt(commands.size()));
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replaceAll("%player%", p.getName()));
                            }
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        Player p = event.getPlayer();
        String uuid = p.getUniqueId().toString();
        if (getConfig().getBoolean("normal-mode", true)) {
            // Writes consecutive-mode false into the in-memory config on every break while
            // normal-mode is on. From then on the consecutive handler and the action bar take the
            // normal-mode path.
            getConfig().set("consecutive-mode", false);

            blocks.putIfAbsent(p.getUniqueId().toString(), 0);

            // Handles whitelisted blocks
            if (getConfig().getBoolean("whitelist-enabled")) {
                if (!p.hasPermission("blockrewardspro.bypassWhitelist")) {
                    if (Arrays.toString(whitelistedBlocks.toArray()).contains(event.getBlock().getType().toString())) {
                        for (String s : whitelistedBlocks) {
                            if (event.getBlock().getType().equals(Material.matchMaterial(s.split(":")[0]))) {
                                if (!s.contains(":")) {
                                    blocks.put(uuid, blocks.get(uuid) + 1);
                                    break;
                                }
                                if (event.getBlock().getData() == Integer.valueOf(s.split(":")[1])) {
                                    blocks.put(uuid, blocks.get(uuid) + 1);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    blocks.put(uuid, blocks.get(uuid) + 1);
                }
            } else {
                blocks.put(uuid, blocks.get(uuid) + 1);
            }

            // Duplicate Rewards
            if (!getConfig().getBoolean("duplicate-rewards", true)) {
                // With duplicate-rewards off, a passing roll picks commands at random until as
                // many as number-of-rewards have run, capped at the list size. A pick is skipped
                // only when it matches the command run just before it.
                if (blocks.get(uuid) >= getConfig().getInt("blocks-needed-for-reward")) {
                    if (getConfig().getBoolean("random-rewards", true)) {
                        Random rn = new Random();
                        int amt = rn.nextInt(100);
                        // The roll passes for values from 0 up to percent. For example, a percent
                        // of 50 passes on rolls 0 to 50, which is 51 of the 100 possible values.
                        if (amt <= getConfig().getInt("percent")) {
                            ArrayList<String> nodupcommands = new ArrayList<>(getConfig().getStringList("rewards"));
                            String copy = "";
                            Random random = new Random();
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("some-rewards-message").replaceAll("%player%", p.getName()).
                                    replaceAll("%blocksneeded%", String.valueOf(getConfig().getInt("blocks-needed-for-reward")))
                                    .replaceAll("%rewardsgranted%", String.valueOf(getConfig().getInt("number-of-rewards")))));
                            int i = 0;
                            // No more rewards run than there are commands, so a one-command list
                            // ends too.
                            while (i < Math.min(getConfig().getInt("number-of-rewards"), nodupcommands.size())) {
                                String cmd = nodupcommands.get(random.nextInt(nodupcommands.size()));
                                if (!copy.equals(cmd)) {
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replaceAll("%player%", p.getName()));
                                    // After a payout the count becomes 1 rather than 0. Unless
                                    // blocks-needed-for-reward is 1 or less, the two sections
                                    // below then do not pay again for this break.
                                    blocks.put(uuid, 1);
                                    copy = cmd;
                                    i++;
                                }
                            }
                        }
                    }
                }
            }

            // True rewards
            if (blocks.get(uuid) >= getConfig().getInt("blocks-needed-for-reward")) {
                Random rn = new Random();
                int i = rn.nextInt(100);
                if (i <= getConfig().getInt("percent")) {
                    if (!getConfig().getBoolean("random-rewards", true)) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("all-rewards-message").replaceAll("%player%", p.getName()).replaceAll("%blocksneeded%",
                                String.valueOf(getConfig().getInt("blocks-needed-for-reward")))));
                        blocks.put(uuid, 1);
                        for (String cmd : getConfig().getStringList("rewards")) {
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replaceAll("%player%", p.getName()));
                        }
                    }
                }
            }
            // Rolls again, independently of the sections above. A failed roll sets the count to 0
            // and sends no-reward-message whatever the two flags are. A passing roll pays only
            // when both flags are on; otherwise it leaves the count unchanged, so the next break
            // rolls again.
            if (blocks.get(uuid) >= getConfig().getInt("blocks-needed-for-reward")) {
                Random rn = new Random();
                int i = rn.nextInt(100);
                if (i <= getConfig().getInt("percent")) {
                    if (getConfig().getBoolean("random-rewards", true)) {
                        if (getConfig().getBoolean("duplicate-rewards", true)) {
                            ArrayList<String> commands = new ArrayList<>(getConfig().getStringList("rewards"));
                            Random r = new Random();
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("some-rewards-message").replaceAll("%player%", p.getName()).
                                    replaceAll("%blocksneeded%", String.valueOf(getConfig().getInt("blocks-needed-for-reward")))
                                    .replaceAll("%rewardsgranted%", String.valueOf(getConfig().getInt("number-of-rewards")))));
                            blocks.put(uuid, 1);
                            // Draws number-of-rewards commands with repeats allowed, unlike the
                            // section with duplicates off.
                            for (int rewardIndex = 0; rewardIndex < getConfig().getInt("number-of-rewards"); rewardIndex++) {
                                String cmd = commands.get(r.nextInt(commands.size()));
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replaceAll("%player%", p.getName()));
                            }
                        }
                    }
                } else {
                    blocks.put(uuid, 0);
                    if (p.getName() != null) {
                        p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-reward-message").replaceAll("%player%", p.getName()).replaceAll("%blocksneeded%",
                                String.valueOf(getConfig().getInt("blocks-needed-for-reward")))));
                    }
                }
            }
        }
    }

    /**
     * Each player's count before the break being handled, so that a cancelled break takes back
     * only a count that the handlers changed for it.
     */
    Map<String, Integer> before = new HashMap<>();

    @EventHandler(priority = EventPriority.LOWEST)
    public void onBreakBefore(BlockBreakEvent event) {
        String uuid = event.getPlayer().getUniqueId().toString();
        before.put(uuid, blocks.get(uuid));
    }

    // Block break counter
    @EventHandler(priority = EventPriority.MONITOR)
    public void onBreakCounter(BlockBreakEvent event) {
        Player p = event.getPlayer();
        String uuid = p.getUniqueId().toString();
        // A cancelled break whose count moved since the snapshot loses one, which undoes the
        // increment for a block that was never actually broken.
        if (event.isCancelled() && !blocks.get(uuid).equals(before.get(uuid))) {
            blocks.put(uuid, blocks.get(uuid) - 1);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void actionBarBreak(BlockBreakEvent event) {
        Player p = event.getPlayer();
        String uuid = p.getUniqueId().toString();

        // ActionBar Section
        if (getConfig().getBoolean("actionbar", true)) {
            // In normal mode the target shown is blocks-needed-for-reward. In consecutive mode it
            // comes from the blocks.reset-at keys instead.
            if (!getConfig().getBoolean("consecutive-mode")) {
                if (uuid != null) {
                    if (Boolean.TRUE.equals(ab.get(uuid))) {
                        ActionBarAPI.sendActionBar(p.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("actionbar-message").
                                replaceAll("%blocks%", String.valueOf(blocks.get(uuid))).replaceAll("%blocksneeded%",
                                String.valueOf(getConfig().getString("blocks-needed-for-reward")))));
                    } else if (!ab.containsKey(uuid))
                        ab.keySet();
                }
            } else {
                if (uuid == null)
                    return;
                if (Boolean.TRUE.equals(ab.get(uuid))) {
                    // One bar is sent per reset-at key and each replaces the one before, so the
                    // player ends up seeing the last key as the target.
                    for (String finalc : getConfig().getConfigurationSection("blocks.reset-at").getKeys(false)) {
                        if (finalc == null)
                            return;
                        ActionBarAPI.sendActionBar(p.getPlayer(), ChatColor.translateAlternateColorCodes('&', getConfig().getString("actionbar-message").
                                replaceAll("%blocks%", String.valueOf(blocks.get(uuid))).replaceAll("%blocksneeded%",
                                finalc)));
                    }
                }
            }
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            String uuid = p.getUniqueId().toString();

            // blocks command.
            if (args.length == 0 && (label.equalsIgnoreCase("blocks"))) {
                // With normal-mode on, the message shows blocks-needed-for-reward and the method
                // returns. Otherwise one message is sent per reset-at key, and only while
                // consecutive-mode is on or unset.
                if (getConfig().getBoolean("normal-mode", true)) {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("blocks-command-self").replaceAll("%blocks%",
                            String.valueOf(blocks.get(uuid))).replaceAll("%player%", p.getName()).replaceAll("%blocksneeded%",
                            String.valueOf(getConfig().getInt("blocks-needed-for-reward")))));
                    return true;

                }
                for (String finalc : getConfig().getConfigurationSection("blocks.reset-at").getKeys(false)) {
                    if (finalc != null) {
                        if (getConfig().getBoolean("consecutive-mode", true)) {
                            p.sendMessage(ChatColor.translateAlternateColorCodes('&',
                                    getConfig().getString("blocks-command-self").replaceAll("%player%", p.getName()).replaceAll("%blocksneeded%",
                                            String.valueOf(Integer.parseInt(finalc))).replaceAll("%blocks%", String.valueOf(blocks.get(uuid)))));
                        }
                    }
                }
            }
            if (args.length == 1) {
                if (p.hasPermission("blockrewardspro.others")) {
                    // Bukkit.getPlayer looks up online players by name, so naming an offline
                    // player gets the not-found reply even when their count is still in blocks.
                    Player target = Bukkit.getPlayer(args[0]);
                    if (target == null) {
                        p.sendMessage(ChatColor.RED + "Player not found!");
                        return true;
                    }
                    String tu = target.getUniqueId().toString();
                    p.sendMessage(
                            ChatColor.AQUA + ChatColor.BOLD.toString() + "Player " + args[0] + " has mined " + ChatColor.RED + ChatColor.BOLD.toString() + blocks.get(tu)
                                    + ChatColor.AQUA + ChatColor.BOLD.toString() + " blocks");
                } else {
                    p.sendMessage(ChatColor.translateAlternateColorCodes('&', getConfig().getString("no-permission")));
                }
            }

        }
        // Returning true on every path keeps Bukkit from printing the usage text for the command.
        return true;
    }
}
