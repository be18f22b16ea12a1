// Stand-in for the Hytale server API.
package com.hypixel.hytale.protocol.packets.inventory;

import com.hypixel.hytale.protocol.Packet;

public class SmartMoveItemStack implements Packet {
    public int fromSectionId, fromSlotId, quantity;

    @Override
    public int getId() {
        return 176;
    }
}
