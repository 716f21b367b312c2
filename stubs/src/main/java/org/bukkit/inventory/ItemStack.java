package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for a stack of items.
 */
public class ItemStack {

    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return type + " x" + amount;
    }
}
