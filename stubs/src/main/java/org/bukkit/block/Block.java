/*
 * Bukkit's Block is an interface that the server implements; here it is a class that keeps its own
 * type and data.
 */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Stand-in for a block of the world: its place, type and data value.
 */
public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type;
    private byte data;

    public Block(World world, int x, int y, int z, Material type) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z, 0, 0);
    }

    public boolean isEmpty() {
        return type == Material.AIR;
    }

    public Material getType() {
        return type;
    }

    public byte getData() {
        return data;
    }

    public void setType(Material type) {
        this.type = type;
        this.data = 0;
    }

    public void setData(byte data) {
        this.data = data;
    }
}
