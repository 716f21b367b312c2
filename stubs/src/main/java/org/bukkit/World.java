package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Stand-in for a flat world: bedrock at y 0, dirt at 1 and 2, grass at 3 and air above. A block
 * keeps what is done to it.
 */
public class World {

    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        Material ground = y == 0 ? Material.BEDROCK : y == 1 || y == 2 ? Material.DIRT : y == 3 ? Material.GRASS : Material.AIR;
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Block(this, x, y, z, ground));
    }
}
