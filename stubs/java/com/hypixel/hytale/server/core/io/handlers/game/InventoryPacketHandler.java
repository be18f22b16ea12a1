// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.io.handlers.game;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.protocol.ItemQuantity;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.protocol.packets.inventory.DropCreativeItem;
import com.hypixel.hytale.protocol.packets.inventory.DropItemStack;
import com.hypixel.hytale.protocol.packets.inventory.InventoryAction;
import com.hypixel.hytale.protocol.packets.inventory.MoveItemStack;
import com.hypixel.hytale.protocol.packets.inventory.SetCreativeItem;
import com.hypixel.hytale.protocol.packets.inventory.SmartGiveCreativeItem;
import com.hypixel.hytale.protocol.packets.inventory.SmartMoveItemStack;
import com.hypixel.hytale.server.core.inventory.InventoryUtils;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.CombinedItemContainer;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.io.handlers.GenericPacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.function.Consumer;

/**
 * The server's own handling of the player's inventory packets.
 */
public class InventoryPacketHandler {
    private final Ref<EntityStore> ref;
    private final Consumer<String> log;

    public InventoryPacketHandler(GenericPacketHandler handler, Ref<EntityStore> ref, Consumer<String> log) {
        this.ref = ref;
        this.log = log;
        for (int packetId = 171; packetId <= 177; packetId++)
            handler.registerHandler(packetId, this::handle);
    }

    public void handle(Packet packet) {
        switch (packet) {
            case SetCreativeItem p -> section(p.inventorySectionId).setItemStackForSlot((short) p.slotId, stack(p.item));
            case SmartGiveCreativeItem p -> new CombinedItemContainer(new ItemContainer[]{section(-1), section(-2)})
                    .addItemStack(stack(p.item));
            case DropCreativeItem p -> log.accept("server: dropped " + stack(p.item) + " on the ground");
            case DropItemStack p -> {
                var section = section(p.inventorySectionId);
                log.accept("server: dropped " + section.getItemStack((short) p.slotId) + " on the ground");
                section.setItemStackForSlot((short) p.slotId, null);
            }
            case InventoryAction p -> log.accept("server: inventory action on section " + p.inventorySectionId);
            case MoveItemStack p -> section(p.fromSectionId).moveItemStackFromSlotToSlot(
                    (short) p.fromSlotId, p.quantity, section(p.toSectionId), (short) p.toSlotId);
            // A shift-click moves between hotbar and storage.
            case SmartMoveItemStack p -> section(p.fromSectionId).moveItemStackFromSlot(
                    (short) p.fromSlotId, section(p.fromSectionId == -1 ? -2 : -1));
            default -> throw new IllegalArgumentException("not an inventory packet: " + packet);
        }
    }

    public ItemContainer section(int sectionId) {
        var section = InventoryUtils.getSectionById(ref, sectionId, ref.getStore());
        if (section == null)
            throw new IllegalArgumentException("no inventory section " + sectionId);
        return section;
    }

    private static ItemStack stack(ItemQuantity item) {
        return new ItemStack(item.itemId, item.quantity, null);
    }
}
