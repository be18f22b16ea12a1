// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.ui;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class ItemGridSlot {
    private final ItemStack stack;
    private boolean activatable = true;

    public ItemGridSlot(ItemStack stack) {
        this.stack = stack;
    }

    public void setActivatable(boolean activatable) {
        this.activatable = activatable;
    }

    @Override
    public String toString() {
        return (stack == null ? "-" : stack.toString()) + (activatable ? "" : " (locked)");
    }
}
