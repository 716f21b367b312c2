package org.bukkit;

/**
 * Stand-in for Bukkit's sounds: the one SupplyDrop's config names.
 */
public enum Sound {
    BLOCK_CHEST_OPEN
}
