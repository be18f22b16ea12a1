// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.EmptyExtraInfo;
import com.hypixel.hytale.codec.KeyedCodec;
import org.bson.BsonDocument;
import org.bson.BsonInt32;
import org.bson.BsonString;

import java.util.Objects;

public class ItemStack {
    public static final Codec<ItemStack> CODEC = new Codec<>(
            value -> {
                var document = value.asDocument();
                return new ItemStack(document.getString("Id").getValue(), document.getNumber("Quantity").intValue(),
                        document.containsKey("Metadata") ? document.getDocument("Metadata") : null);
            },
            stack -> {
                var document = new BsonDocument("Id", new BsonString(stack.itemId))
                        .append("Quantity", new BsonInt32(stack.quantity));
                return stack.metadata == null ? document : document.append("Metadata", stack.metadata);
            });

    private final String itemId;
    private final int quantity;
    private final BsonDocument metadata;
    private boolean overrideDroppedItemAnimation;

    public ItemStack(String itemId, int quantity, BsonDocument metadata) {
        this.itemId = itemId;
        this.quantity = quantity;
        this.metadata = metadata;
    }

    public static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.quantity <= 0;
    }

    public String getItemId() {
        return itemId;
    }

    public int getQuantity() {
        return quantity;
    }

    public Item getItem() {
        return Item.get(itemId);
    }

    public int getMaxStack() {
        var item = getItem();
        return item == null ? Item.DEFAULT_MAX_STACK : item.maxStack;
    }

    public ItemStack withQuantity(int quantity) {
        return new ItemStack(itemId, quantity, metadata);
    }

    public ItemStack withMetadata(BsonDocument metadata) {
        return new ItemStack(itemId, quantity, metadata);
    }

    public <T> ItemStack withMetadata(KeyedCodec<T> codec, T value) {
        var document = metadata == null ? new BsonDocument() : metadata.clone();
        codec.put(document, value, EmptyExtraInfo.EMPTY);
        return withMetadata(document);
    }

    public <T> T getFromMetadataOrNull(KeyedCodec<T> codec) {
        return metadata == null ? null : codec.getOrNull(metadata, EmptyExtraInfo.EMPTY);
    }

    public boolean getOverrideDroppedItemAnimation() {
        return overrideDroppedItemAnimation;
    }

    public void setOverrideDroppedItemAnimation(boolean overrideDroppedItemAnimation) {
        this.overrideDroppedItemAnimation = overrideDroppedItemAnimation;
    }

    public boolean isStackableWith(ItemStack other) {
        return other != null && itemId.equals(other.itemId) && Objects.equals(metadata, other.metadata);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && isStackableWith(stack) && quantity == stack.quantity
                && overrideDroppedItemAnimation == stack.overrideDroppedItemAnimation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, quantity, metadata, overrideDroppedItemAnimation);
    }

    @Override
    public String toString() {
        return itemId + " x" + quantity + (metadata == null ? "" : " " + metadata.toJson());
    }
}
