// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.server.core.universe.world.World;

public record EntityStore(World world) {
    public World getWorld() {
        return world;
    }
}
