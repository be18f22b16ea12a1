// Stand-in for the Hytale server API.
package com.hypixel.hytale.protocol.packets.inventory;

import com.hypixel.hytale.protocol.Packet;

public class MoveItemStack implements Packet {
    public int fromSectionId, fromSlotId, quantity, toSectionId, toSlotId;

    @Override
    public int getId() {
        return 177;
    }
}
