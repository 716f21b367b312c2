package org.bukkit.event.block;

/**
 * Stand-in for the ways a player interacts: the right click on a block.
 */
public enum Action {
    RIGHT_CLICK_BLOCK
}
