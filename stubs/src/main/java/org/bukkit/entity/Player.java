package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for a player on the server. Its UUID is the same for its name on every run; it holds
 * every permission as an op, else the nodes it joined with. It stands at the world's spawn, on
 * the grass, and prints the titles, sounds and inventories it gets.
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

    public World getWorld() {
        return Bukkit.getWorld("world");
    }

    public Location getLocation() {
        return new Location(getWorld(), 0.5, 4, 0.5, 0, 0);
    }

    public void sendTitle(String title, String subtitle) {
        show("title: " + title);
        show("subtitle: " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        show("sound: " + sound);
    }

    public void openInventory(Inventory inventory) {
        show("inventory " + inventory);
    }
}
