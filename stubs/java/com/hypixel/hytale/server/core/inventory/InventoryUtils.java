// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class InventoryUtils {
    private InventoryUtils() {
    }

    /**
     * -1 is the hotbar and -2 the storage; any other id has no section.
     */
    public static ItemContainer getSectionById(Ref<EntityStore> ref, int sectionId, ComponentAccessor<EntityStore> accessor) {
        var player = accessor.getComponent(ref, Player.class);
        return switch (sectionId) {
            case -1 -> player.hotbar;
            case -2 -> player.storage;
            default -> null;
        };
    }
}
