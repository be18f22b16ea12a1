// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.inventory;

public class ItemStackContainerConfig {
    private short capacity;

    public short getCapacity() {
        return capacity;
    }
}
