package net.minecraft.server.v1_9_R1;

import net.minecraft.server.Packet;

import org.bukkit.entity.Player;

/**
 * Stand-in for the v1_9_R1 server's connection to a player: a packet sent on it shows on the player.
 */
public class PlayerConnection {

    private final Player player;

    public PlayerConnection(Player player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        packet.show(player);
    }
}
