// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

import java.util.Arrays;

/**
 * One view over its containers, slot numbers running through them in order; changes land in, and
 * fire on, the underlying container.
 */
public class CombinedItemContainer extends ItemContainer {
    private final ItemContainer[] containers;

    public CombinedItemContainer(ItemContainer[] containers) {
        super((short) Arrays.stream(containers).mapToInt(ItemContainer::getCapacity).sum());
        this.containers = containers;
    }

    @Override
    public ItemStack getItemStack(short slot) {
        for (var container : containers) {
            if (slot < container.getCapacity())
                return container.getItemStack(slot);
            slot -= container.getCapacity();
        }
        throw new IndexOutOfBoundsException(slot);
    }

    @Override
    public void setItemStackForSlot(short slot, ItemStack stack) {
        for (var container : containers) {
            if (slot < container.getCapacity()) {
                container.setItemStackForSlot(slot, stack);
                return;
            }
            slot -= container.getCapacity();
        }
        throw new IndexOutOfBoundsException(slot);
    }
}
