// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.entity;

import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public record InteractionContext(Ref<EntityStore> entity, CommandBuffer<EntityStore> commandBuffer,
        int heldItemSectionId, int heldItemSlot, ItemStack heldItem) {
    public Ref<EntityStore> getEntity() {
        return entity;
    }

    public CommandBuffer<EntityStore> getCommandBuffer() {
        return commandBuffer;
    }

    public int getHeldItemSectionId() {
        return heldItemSectionId;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public ItemStack getHeldItem() {
        return heldItem;
    }
}
