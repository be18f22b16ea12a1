// Stand-in for the Hytale server API.
package com.hypixel.hytale.protocol.packets.inventory;

import com.hypixel.hytale.protocol.Packet;

public class InventoryAction implements Packet {
    public int inventorySectionId;

    @Override
    public int getId() {
        return 175;
    }
}
