package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a chest inventory: a title and its slots.
 */
public class Inventory {

    private final String title;
    private final ItemStack[] slots;

    public Inventory(int size, String title) {
        this.title = title;
        this.slots = new ItemStack[size];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /** Puts each item in the first empty slot; what finds none is left out. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items)
            for (int i = 0; i < slots.length; i++)
                if (slots[i] == null) {
                    slots[i] = item;
                    break;
                }
    }

    /** The title and the items, slot by slot. */
    @Override
    public String toString() {
        List<String> items = new ArrayList<>();
        for (ItemStack item : slots)
            if (item != null)
                items.add(item.toString());
        return title + ": " + String.join(", ", items);
    }
}
