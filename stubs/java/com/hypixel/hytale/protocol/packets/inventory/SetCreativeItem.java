// Stand-in for the Hytale server API.
package com.hypixel.hytale.protocol.packets.inventory;

import com.hypixel.hytale.protocol.ItemQuantity;
import com.hypixel.hytale.protocol.Packet;

public class SetCreativeItem implements Packet {
    public int inventorySectionId, slotId;
    public ItemQuantity item;

    @Override
    public int getId() {
        return 171;
    }
}
