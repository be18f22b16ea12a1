// Stand-in for the Hytale server API.
package com.hypixel.hytale.protocol.packets.inventory;

import com.hypixel.hytale.protocol.Packet;

public class DropItemStack implements Packet {
    public int inventorySectionId, slotId;

    @Override
    public int getId() {
        return 174;
    }
}
