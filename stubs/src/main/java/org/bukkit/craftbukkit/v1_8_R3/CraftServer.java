package org.bukkit.craftbukkit.v1_8_R3;

import java.util.List;

import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Stand-in for the v1_8_R3 server: its players are that version's CraftPlayer.
 */
public class CraftServer extends Server {

    @Override
    protected Player newPlayer(String name, List<String> permissions) {
        return new CraftPlayer(name, permissions);
    }
}
