// Stand-in for the Hytale server API.
package com.hypixel.hytale.protocol.packets.inventory;

import com.hypixel.hytale.protocol.ItemQuantity;
import com.hypixel.hytale.protocol.Packet;

public class DropCreativeItem implements Packet {
    public ItemQuantity item;

    @Override
    public int getId() {
        return 173;
    }
}
