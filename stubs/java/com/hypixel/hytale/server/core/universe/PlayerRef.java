// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.io.handlers.GenericPacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public record PlayerRef(Ref<EntityStore> reference, GenericPacketHandler packetHandler) {
    public static Class<PlayerRef> getComponentType() {
        return PlayerRef.class;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    public GenericPacketHandler getPacketHandler() {
        return packetHandler;
    }
}
