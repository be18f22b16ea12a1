// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.entity.entities.player.windows;

import com.hypixel.hytale.server.core.inventory.container.ItemContainer;

public class ItemStackContainerWindow extends Window {
    private final ItemContainer container;

    public ItemStackContainerWindow(ItemContainer container) {
        this.container = container;
    }

    @Override
    public String toString() {
        return super.toString() + " of " + container.getCapacity() + " slots";
    }
}
