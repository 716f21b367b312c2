/*
 * Flips a player's action bar flag in the plugin's shared ab map when that player runs actionbar
 * and holds the blockrewardspro.reload permission; actionBarBreak in the main plugin reads the
 * flag before it sends the bar.
 */
package me.WelveLio;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ActionBarToggle implements CommandExecutor {

    private final BlockRewardsPro plugin;

    public ActionBarToggle(BlockRewardsPro plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;

            String uuid = p.getUniqueId().toString();
            if (p.hasPermission("blockrewardspro.reload")) {
                if (label.equalsIgnoreCase("actionbar") && uuid != null) {
                    // Only players that already have an entry in plugin.ab are switched: true
                    // becomes false and false becomes true.
                    if (!plugin.ab.containsKey(uuid)) {
                        p.sendMessage("test222");
                    } else {
                        p.sendMessage("test1");
                        // Boolean.TRUE.equals counts a null or non-Boolean value as false, so such
                        // an entry becomes true instead of failing on unboxing.
                        plugin.ab.put(uuid, !Boolean.TRUE.equals(plugin.ab.get(uuid)));
                        p.sendMessage("t");

                    }

                }
            }
        }
        // Returning true on every path, console and unpermitted senders included, stops Bukkit
        // from printing the command's usage line.
        return true;
    }
}
