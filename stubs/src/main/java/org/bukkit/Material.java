package org.bukkit;

/**
 * Stand-in for Bukkit's materials: the blocks of the flat world and those the configs name.
 */
public enum Material {
    AIR, BEDROCK, DIRT, GRASS, STONE, COBBLESTONE, WOOL, CHEST, DIAMOND, IRON_INGOT, GOLD_INGOT;

    /** The material of that name in any case, or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
