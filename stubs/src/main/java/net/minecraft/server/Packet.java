package net.minecraft.server;

import org.bukkit.entity.Player;

/**
 * Stand-in for what the packets of every server version share: a packet sent to a player shows
 * on that player.
 */
public interface Packet {
    void show(Player player);
}
