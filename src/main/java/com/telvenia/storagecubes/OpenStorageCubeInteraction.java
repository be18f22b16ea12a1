/*
 * Opens the container held in a player's hand when the interaction first runs. It re-reads the
 * held slot from its inventory section, checks that the slot still holds the same stack, and
 * resolves the item id through CubeCatalog. For storage cube tiers it first grows any saved
 * container metadata to the configured capacity. Cubes for players with a PlayerRef open
 * StorageCubePage; all other containers open a bench page with one ItemStackContainerWindow, and
 * any failed check returns without opening anything.
 */
package com.telvenia.storagecubes;

import com.hypixel.hytale.codec.EmptyExtraInfo;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.protocol.packets.interface_.Page;
import com.hypixel.hytale.server.core.entity.InteractionContext;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.windows.ItemStackContainerWindow;
import com.hypixel.hytale.server.core.entity.entities.player.windows.Window;
import com.hypixel.hytale.server.core.inventory.InventoryUtils;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.ItemStackItemContainer;
import com.hypixel.hytale.server.core.modules.interaction.interaction.CooldownHandler;
import com.hypixel.hytale.server.core.modules.interaction.interaction.config.SimpleInstantInteraction;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Arrays;

public final class OpenStorageCubeInteraction
        extends SimpleInstantInteraction {
    /**
     * The interaction adds no fields of its own, so the codec reuses SimpleInstantInteraction's
     * and builds instances through the no-arg constructor.
     */
    public static final BuilderCodec<OpenStorageCubeInteraction> CODEC = BuilderCodec.builder(
            OpenStorageCubeInteraction.class,
            OpenStorageCubeInteraction::new,
            SimpleInstantInteraction.CODEC).build();

    @Override
    protected void firstRun(
            InteractionType type,
            InteractionContext context,
            CooldownHandler handler) {
        Ref<EntityStore> ref = context.getEntity();
        CommandBuffer<EntityStore> accessor = context.getCommandBuffer();
        if (accessor == null) {
            return;
        }
        Player player = accessor.getComponent(ref, Player.getComponentType());
        // Nothing opens while any custom page is already showing.
        if (player == null || player.getPageManager().getCustomPage() != null) {
            return;
        }
        int section = context.getHeldItemSectionId();
        short slot = (short) context.getHeldItemSlot();
        var inventory = InventoryUtils.getSectionById(ref, section, accessor);
        if (inventory == null || slot < 0 || slot >= inventory.getCapacity()) {
            return;
        }
        var stack = inventory.getItemStack(slot);
        // Requiring the slot's stack to equal the context's held item stops anything opening from
        // a stack that changed after the interaction began.
        if (ItemStack.isEmpty(stack) || !stack.equals(context.getHeldItem())) {
            return;
        }
        var config = stack.getItem().getItemStackContainerConfig();
        if (config == null) {
            return;
        }
        var itemId = CubeCatalog.storageId(stack.getItemId());
        var storageCube = CubeCatalog.contains(itemId);
        // A cube opens only when its stack holds exactly one item and any saved container could be
        // grown to the configured capacity; otherwise nothing opens.
        if (storageCube
                && (stack.getQuantity() != 1
                        || !expandSavedContainer(inventory, slot, stack, config.getCapacity()))) {
            return;
        }
        var container = ItemStackItemContainer
                .ensureConfiguredContainer(inventory, slot, config);
        if (container == null) {
            return;
        }
        var playerRef = accessor.getComponent(ref, PlayerRef.getComponentType());
        if (playerRef != null && storageCube) {
            StorageCubePage.open(ref, player, playerRef, itemId, container, section);
            return;
        }
        var window = new ItemStackContainerWindow(container);
        window.getData().addProperty("blockItemId", itemId);
        player.getPageManager().setPageWithWindows(ref, ref.getStore(),
                Page.Bench, true, new Window[]{window});
    }

    /**
     * Returns true with no change when there is no saved container, when the saved capacity is
     * missing or not positive, or when it already reaches the configured size. Otherwise it clones
     * the saved document, pads the item array with nulls up to capacity and writes the new
     * capacity. For example, saved 9 with config 18 gives an 18-entry array whose slots 9 to 17
     * are null. It then swaps the slot's stack for one carrying that metadata and returns whether
     * the replacement succeeded.
     */
    private static boolean expandSavedContainer(
            ItemContainer inventory,
            short slot,
            ItemStack stack,
            short capacity) {
        var saved = stack.getFromMetadataOrNull(ItemStackItemContainer.CONTAINER_CODEC);
        if (saved == null) {
            return true;
        }
        var extra = EmptyExtraInfo.EMPTY;
        var savedCapacity = ItemStackItemContainer.CAPACITY_CODEC.getOrNull(saved, extra);
        if (savedCapacity == null || savedCapacity <= 0 || savedCapacity >= capacity) {
            return true;
        }
        var document = saved.clone();
        var items = ItemStackItemContainer.ITEMS_CODEC.getOrNull(saved, extra);
        if (items != null && items.length < capacity) {
            ItemStackItemContainer.ITEMS_CODEC.put(document, Arrays.copyOf(items, capacity), extra);
        }
        ItemStackItemContainer.CAPACITY_CODEC.put(document, capacity, extra);
        return inventory.replaceItemStackInSlot(
                slot,
                stack,
                stack.withMetadata(ItemStackItemContainer.CONTAINER_CODEC, document)).succeeded();
    }
}
