/*
 * Maps the creative-menu ids of the five storage cube tiers to the ids the cubes use in storage,
 * and reports whether an id is one of those tiers. resolveCreativeItem uses storageId to rewrite,
 * in place, the item id carried by creative set, give and drop packets, so later code sees the
 * tier id.
 */
package com.telvenia.storagecubes;

import com.hypixel.hytale.protocol.ItemQuantity;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.protocol.packets.inventory.DropCreativeItem;
import com.hypixel.hytale.protocol.packets.inventory.SetCreativeItem;
import com.hypixel.hytale.protocol.packets.inventory.SmartGiveCreativeItem;

import java.util.List;
import java.util.Map;

final class CubeCatalog {
    private static final List<String> TIERS = List.of(
            "Explorer_Cube",
            "Adventurer_Cube",
            "Mega_Cube",
            "Ultimate_Cube",
            "Infinity_Cube");
    /**
     * Ids that are not keys pass through storageId unchanged. For example,
     * "Fantastic_StorageCube_3" becomes "Mega_Cube", while "Mega_Cube" stays as it is.
     */
    private static final Map<String, String> CREATIVE_ENTRIES = Map.of(
            "Fantastic_StorageCube_1", TIERS.get(0),
            "Fantastic_StorageCube_2", TIERS.get(1),
            "Fantastic_StorageCube_3", TIERS.get(2),
            "Fantastic_StorageCube_4", TIERS.get(3),
            "Fantastic_StorageCube_5", TIERS.get(4));

    private CubeCatalog() {
    }

    static boolean contains(String itemId) {
        return TIERS.contains(itemId);
    }

    static String storageId(String itemId) {
        return CREATIVE_ENTRIES.getOrDefault(itemId, itemId);
    }

    static void resolveCreativeItem(Packet packet) {
        ItemQuantity quantity = switch (packet) {
            case SetCreativeItem p -> p.item;
            case SmartGiveCreativeItem p -> p.item;
            case DropCreativeItem p -> p.item;
            default -> null;
        };
        if (quantity != null && quantity.itemId != null)
            quantity.itemId = storageId(quantity.itemId);
    }
}
