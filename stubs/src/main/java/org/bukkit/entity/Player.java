package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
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
 * the grass, and prints the titles, sounds and inventories it gets, and its tab list header,
 * footer and list name when they change.
 */
public class Player extends CommandSender {

    private final UUID uuid;
    private final List<String> permissions;
    private String tabHeader;
    private String tabFooter;
    private String listName;
    private Player killer;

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
        return Bukkit.getPlayer(getName()) != null;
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

    /** The player who killed this one at its last death, or null. */
    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    public double getHealth() {
        return 20;
    }

    public String getDisplayName() {
        return getName();
    }

    public void setPlayerListName(String name) {
        if (!Objects.equals(name, listName))
            show("list name: " + name);
        listName = name;
    }

    /** Shows the tab list header and footer that the server sends. */
    public void showTab(String header, String footer) {
        if (!Objects.equals(header, tabHeader))
            show("tab header: " + header);
        if (!Objects.equals(footer, tabFooter))
            show("tab footer: " + footer);
        tabHeader = header;
        tabFooter = footer;
    }
}
