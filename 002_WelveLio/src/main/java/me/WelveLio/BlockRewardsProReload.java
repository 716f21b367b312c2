/*
 * Reloads the plugin's settings when a player with the blockrewardspro.reload permission runs
 * blockrewardspro reload. It rereads config.yml from disk and rebuilds the static whitelist copy
 * that the break handlers match against, so neither needs a restart.
 */
package me.WelveLio;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BlockRewardsProReload implements CommandExecutor {

    private final BlockRewardsPro plugin;

    public BlockRewardsProReload(BlockRewardsPro plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;

            if (p.hasPermission("blockrewardspro.reload")) {
                if (label.equalsIgnoreCase("blockrewardspro")) {
                    // Any argument count other than one prints the usage line; a single argument
                    // other than reload gets no reply.
                    if (args.length == 1) {
                        if (args[0].equalsIgnoreCase("reload")) {
                            // Reloads the config
                            plugin.getConfig().options().copyDefaults(false);
                            plugin.reloadConfig();
                            // The break handlers read whitelistedBlocks rather than the config, so
                            // without this line they would keep matching the list loaded at
                            // enable.
                            BlockRewardsPro.whitelistedBlocks = new ArrayList<>(plugin.getConfig().getStringList("whitelist"));
                            p.sendMessage(ChatColor.GREEN + "BlockRewardsPro: Plugin successfully reloaded!");
                        }
                    } else {
                        p.sendMessage(ChatColor.RED + "Usage: /blockrewardspro <reload>");
                    }
                }
            } else {
                // A player lacking the permission gets the configurable no-permission text;
                // console senders get no message at all.
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("no-permission")));
            }
        }
        return true;
    }
}
