// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.EmptyExtraInfo;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.ItemStackContainerConfig;
import org.bson.BsonArray;
import org.bson.BsonDocument;
import org.bson.BsonNull;

import java.util.Arrays;

/**
 * The container stored in a stack's metadata; every change writes the items back into the parent
 * slot as a new stack.
 */
public class ItemStackItemContainer extends ItemContainer {
    public static final KeyedCodec<BsonDocument> CONTAINER_CODEC = new KeyedCodec<>("Container", Codec.BSON_DOCUMENT);
    public static final KeyedCodec<Short> CAPACITY_CODEC = new KeyedCodec<>("Capacity", Codec.SHORT);
    public static final KeyedCodec<ItemStack[]> ITEMS_CODEC = new KeyedCodec<>("Items", new Codec<>(
            value -> value.asArray().stream()
                    .map(item -> item.isNull() ? null : ItemStack.CODEC.decoder().apply(item))
                    .toArray(ItemStack[]::new),
            items -> new BsonArray(Arrays.stream(items)
                    .map(item -> item == null ? BsonNull.VALUE : ItemStack.CODEC.encoder().apply(item))
                    .toList())));

    private final ItemContainer parent;
    private final short slot;

    private ItemStackItemContainer(ItemContainer parent, short slot, short capacity) {
        super(capacity);
        this.parent = parent;
        this.slot = slot;
    }

    /**
     * The saved capacity and items where the stack has them, else the config's capacity, empty;
     * null for an empty slot.
     */
    public static ItemStackItemContainer ensureConfiguredContainer(
            ItemContainer parent, short slot, ItemStackContainerConfig config) {
        var stack = parent.getItemStack(slot);
        if (ItemStack.isEmpty(stack))
            return null;
        var saved = stack.getFromMetadataOrNull(CONTAINER_CODEC);
        var capacity = saved == null ? null : CAPACITY_CODEC.getOrNull(saved, EmptyExtraInfo.EMPTY);
        var container = new ItemStackItemContainer(parent, slot, capacity == null ? config.getCapacity() : capacity);
        var items = saved == null ? null : ITEMS_CODEC.getOrNull(saved, EmptyExtraInfo.EMPTY);
        if (items != null)
            System.arraycopy(items, 0, container.slots, 0, Math.min(items.length, container.slots.length));
        return container;
    }

    @Override
    protected void changed() {
        var document = new BsonDocument();
        CAPACITY_CODEC.put(document, getCapacity(), EmptyExtraInfo.EMPTY);
        ITEMS_CODEC.put(document, slots, EmptyExtraInfo.EMPTY);
        parent.setItemStackForSlot(slot, parent.getItemStack(slot).withMetadata(CONTAINER_CODEC, document));
        super.changed();
    }

    public ItemContainer getParentContainer() {
        return parent;
    }

    public short getItemStackSlot() {
        return slot;
    }
}
