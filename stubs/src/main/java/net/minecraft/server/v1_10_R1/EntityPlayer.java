package net.minecraft.server.v1_10_R1;

import org.bukkit.entity.Player;

/**
 * Stand-in for the v1_10_R1 server's player, which holds its connection.
 */
public class EntityPlayer {

    public final PlayerConnection playerConnection;

    public EntityPlayer(Player player) {
        playerConnection = new PlayerConnection(player);
    }
}
