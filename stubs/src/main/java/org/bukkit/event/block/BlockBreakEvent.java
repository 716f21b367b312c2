package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's block break: a block whose break isn't cancelled becomes air.
 */
public class BlockBreakEvent extends Event {

    private final Block block;

    public BlockBreakEvent(Block theBlock, Player player) {
        super(player);
        this.block = theBlock;
    }

    public Block getBlock() {
        return block;
    }
}
