package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.List;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.entity.Player;

/**
 * Stand-in for a player of the v1_8_R3 server, with its server-side handle.
 */
public class CraftPlayer extends Player {

    private final EntityPlayer handle = new EntityPlayer(this);

    public CraftPlayer(String name, List<String> permissions) {
        super(name, permissions);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
