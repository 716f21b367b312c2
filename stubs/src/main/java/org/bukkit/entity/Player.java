package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a player on the server. Its UUID is the same for its name on every run; it holds
 * every permission as an op, else the nodes it joined with.
 */
public class Player extends CommandSender {

    private final UUID uuid;
    private final List<String> permissions;

    public Player(String name, List<String> permissions) {
        super(name);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPermission(String name) {
        return permissions.contains("op") || permissions.contains(name);
    }

    public Player getPlayer() {
        return this;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getName()) == this;
    }
}
