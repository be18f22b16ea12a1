/*
 * Shows a storage cube's item grid beside the player's storage and hotbar, and moves items between
 * them. build renders the grids, registers the page in OPEN_PAGES, overrides quick-move handling
 * and listens for container changes. Each drop, button press or quick-move performs one transfer,
 * then recordChange notes the parent stack and queues a single refresh that resends only grids
 * that changed. checkOpen closes the page once the player reference, the cube's parent stack or
 * either inventory section no longer matches what the page opened with.
 */
package com.telvenia.storagecubes;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.event.EventRegistration;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.protocol.packets.inventory.DropItemStack;
import com.hypixel.hytale.protocol.packets.inventory.InventoryAction;
import com.hypixel.hytale.protocol.packets.inventory.MoveItemStack;
import com.hypixel.hytale.protocol.packets.inventory.SetCreativeItem;
import com.hypixel.hytale.protocol.packets.inventory.SmartMoveItemStack;
import com.hypixel.hytale.registry.Registration;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.InteractiveCustomUIPage;
import com.hypixel.hytale.server.core.inventory.InventoryUtils;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.CombinedItemContainer;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.inventory.container.ItemStackItemContainer;
import com.hypixel.hytale.server.core.inventory.container.SortType;
import com.hypixel.hytale.server.core.io.handlers.GenericPacketHandler;
import com.hypixel.hytale.server.core.io.handlers.game.InventoryPacketHandler;
import com.hypixel.hytale.server.core.ui.ItemGridSlot;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

final class StorageCubePage extends InteractiveCustomUIPage<StorageCubePage.Action> {
    /**
     * section() maps each of these ids to the cube, storage or hotbar container, and any other id
     * to null.
     */
    private static final int CUBE_SECTION = -120;
    private static final int STORAGE_SECTION = -2;
    private static final int HOTBAR_SECTION = -1;
    private static final int SMART_MOVE_ITEM_STACK_PACKET_ID = 176;
    /**
     * Holds one page per player. Handlers act only while their own page is still the mapped one,
     * so a page that was replaced or forgotten stops reacting.
     */
    private static final ConcurrentHashMap<PlayerRef, StorageCubePage> OPEN_PAGES = new ConcurrentHashMap<>();

    private final Ref<EntityStore> ref;
    private final World world;
    private final String itemId;
    private final ItemStackItemContainer cube;
    /**
     * parent and parentSlot are the container and slot that hold the cube item itself; canMove
     * refuses that slot for every move made through this page.
     */
    private final ItemContainer parent;
    private final int parentSection;
    private final short parentSlot;
    private final ItemContainer storage;
    private final ItemContainer hotbar;
    private final ItemContainer playerInventory;
    private final List<EventRegistration<?, ?>> inventoryListeners = new ArrayList<>();
    /**
     * Stays set while a refresh task is pending, so a burst of change events schedules only one
     * render.
     */
    private final AtomicBoolean refreshQueued = new AtomicBoolean();

    /**
     * These are the last grids sent to the client. A null value makes renderGrid send that whole
     * grid on the next render.
     */
    private ItemStack[] displayedCube;
    private ItemStack[] displayedStorage;
    private ItemStack[] displayedHotbar;
    /**
     * Holds the parent slot's stack as of the last change made through this page. checkOpen
     * compares it by reference to detect that the cube item was replaced elsewhere.
     */
    private ItemStack openStack;
    /**
     * attachQuickMove sets this, and detachListeners runs it once to reinstall the previous
     * handler.
     */
    private Runnable restoreQuickMove;

    static void open(
            Ref<EntityStore> ref,
            Player player,
            PlayerRef playerRef,
            String itemId,
            ItemStackItemContainer cube,
            int parentSection) {
        var store = ref.getStore();
        var storage = InventoryUtils.getSectionById(ref, STORAGE_SECTION, store);
        var hotbar = InventoryUtils.getSectionById(ref, HOTBAR_SECTION, store);
        // If either player section cannot be resolved, no page opens.
        if (storage != null && hotbar != null)
            player.getPageManager().openCustomPage(
                    ref, store, new StorageCubePage(
                            playerRef,
                            ref,
                            itemId,
                            cube,
                            parentSection,
                            storage,
                            hotbar));
    }

    private StorageCubePage(
            PlayerRef playerRef,
            Ref<EntityStore> ref,
            String itemId,
            ItemStackItemContainer cube,
            int parentSection,
            ItemContainer storage,
            ItemContainer hotbar) {
        super(playerRef, CustomPageLifetime.CanDismissOrCloseThroughInteraction, Action.CODEC);
        this.ref = ref;
        this.world = ref.getStore().getExternalData().getWorld();
        this.itemId = itemId;
        this.cube = cube;
        this.storage = storage;
        this.hotbar = hotbar;
        // This combined view is the destination for quick-moves out of the cube.
        this.playerInventory = new CombinedItemContainer(new ItemContainer[]{storage, hotbar});
        this.parent = cube.getParentContainer();
        this.parentSection = parentSection;
        this.parentSlot = cube.getItemStackSlot();
        // The stack is captured here so checkOpen can later tell whether the slot still holds the
        // same stack instance.
        openStack = parent.getItemStack(parentSlot);
    }

    @Override
    public void build(
            Ref<EntityStore> ref,
            UICommandBuilder commands,
            UIEventBuilder events,
            Store<EntityStore> store) {
        commands.append("Pages/FantasticStorageCubes/" + itemId + ".ui");
        bindGrid(events, "#CubeGrid", "cube");
        bindGrid(events, "#StorageGrid", "storage");
        bindGrid(events, "#HotbarGrid", "hotbar");
        bindButton(events, "#TakeAll", "take");
        bindButton(events, "#StoreAll", "store");
        bindButton(events, "#QuickStack", "stack");
        bindButton(events, "#SortCube", "sort");
        bindButton(events, "#CloseCube", "close");
        // Clearing the caches makes this render send every grid, even when build runs again on a
        // page that already rendered.
        displayedCube = displayedStorage = displayedHotbar = null;
        render(commands);
        // The page must be mapped first, because attachQuickMove and listen do nothing unless this
        // page is the mapped one.
        OPEN_PAGES.put(playerRef, this);
        attachQuickMove();
        listen(cube);
        listen(storage);
        listen(hotbar);
        // The parent gets its own listener only when it is not already storage or hotbar, so no
        // container gets two listeners.
        if (parent != storage && parent != hotbar)
            listen(parent);
    }

    private static void bindGrid(
            UIEventBuilder events,
            String selector,
            String target) {
        // A drop onto a grid sends "drop-" plus the target, for example drop-cube, which
        // handleDataEvent routes to dropAndRefresh.
        events.addEventBinding(
                CustomUIEventBindingType.Dropped,
                selector,
                EventData.of("Action", "drop-" + target),
                false);
    }

    private static void bindButton(
            UIEventBuilder events,
            String selector,
            String action) {
        events.addEventBinding(
                CustomUIEventBindingType.Activating,
                selector,
                EventData.of("Action", action),
                false);
    }

    /**
     * Flags any move, drop or inventory action on the cube section. While a page is open it also
     * flags moves between two page sections, drops and creative sets on the parent slot, moves
     * touching that slot, and inventory actions on the parent's section. Every other packet
     * returns false.
     */
    static boolean routeTransfer(PlayerRef playerRef, Packet packet) {
        var page = OPEN_PAGES.get(playerRef);
        if (packet instanceof MoveItemStack p)
            return p.fromSectionId == CUBE_SECTION || p.toSectionId == CUBE_SECTION
                    || page != null && page.blocksNativeMove(p);
        if (packet instanceof DropItemStack p)
            return p.inventorySectionId == CUBE_SECTION
                    || page != null && page.isParentSlot(p.inventorySectionId, p.slotId);
        if (packet instanceof InventoryAction p)
            return p.inventorySectionId == CUBE_SECTION
                    || page != null && p.inventorySectionId == page.parentSection;
        if (packet instanceof SetCreativeItem p)
            return page != null && page.isParentSlot(p.inventorySectionId, p.slotId);
        return false;
    }

    private boolean blocksNativeMove(MoveItemStack packet) {
        // True when both ends are page sections, or when either end is the slot that holds the
        // cube item.
        return section(packet.fromSectionId) != null && section(packet.toSectionId) != null
                || isParentSlot(packet.fromSectionId, packet.fromSlotId)
                || isParentSlot(packet.toSectionId, packet.toSlotId);
    }

    private boolean isParentSlot(int section, int slot) {
        return section == parentSection && slot == parentSlot;
    }

    // Redirects shift-click moves into the cube while the page is open; the original handler is restored on detach.
    private synchronized void attachQuickMove() {
        if (OPEN_PAGES.get(playerRef) != this
                || !(playerRef.getPacketHandler() instanceof GenericPacketHandler packetHandler))
            return;
        var previous = packetHandler.getSubPacketHandler(InventoryPacketHandler.class);
        // Without an existing inventory sub-handler there is nothing to fall back to, so no
        // override is installed and restoreQuickMove stays null.
        if (previous == null)
            return;
        packetHandler.registerHandler(
                SMART_MOVE_ITEM_STACK_PACKET_ID,
                packet -> {
                    var move = (SmartMoveItemStack) packet;
                    // The previous handler takes the packet whenever this page is no longer
                    // mapped, the world is no longer alive or the source is not a page section.
                    if (OPEN_PAGES.get(playerRef) != this || !world.isAlive()
                            || section(move.fromSectionId) == null) {
                        previous.handle(move);
                        return;
                    }
                    // The move runs on the world thread, and checkOpen is repeated there because
                    // the page can close between receiving the packet and running it.
                    world.execute(() -> {
                        if (checkOpen()) {
                            quickMove(move.fromSectionId, move.fromSlotId, move.quantity);
                            recordChange();
                        }
                    });
                });
        // Restoring registers a new handler that delegates to previous, under the same packet id.
        restoreQuickMove = () -> packetHandler.registerHandler(
                SMART_MOVE_ITEM_STACK_PACKET_ID,
                packet -> previous.handle((SmartMoveItemStack) packet));
    }

    @Override
    public void handleDataEvent(
            Ref<EntityStore> ref,
            Store<EntityStore> store,
            Action data) {
        // checkOpen runs first so that a stale page closes instead of acting.
        if (!checkOpen() || data.action == null)
            return;
        switch (data.action) {
            case "drop-cube" -> dropAndRefresh(data, cube);
            case "drop-storage" -> dropAndRefresh(data, storage);
            case "drop-hotbar" -> dropAndRefresh(data, hotbar);
            case "take" -> cube.moveAllItemStacksTo(new ItemContainer[]{storage, hotbar});
            case "store", "stack" -> {
                var stackable = "stack".equals(data.action);
                storeAll(storage, stackable);
                storeAll(hotbar, stackable);
            }
            case "sort" -> cube.sortItems(SortType.NAME);
            case "close" -> {
                // The page is unmapped and its listeners are detached before it closes, and this
                // branch returns without recordChange.
                forget(playerRef);
                close();
                return;
            }
            // Unknown actions return here, so they trigger no refresh.
            default -> {
                return;
            }
        }
        recordChange();
    }

    private void dropAndRefresh(Action data, ItemContainer target) {
        // A rejected drop clears every cached grid, so the next refresh resends all three and
        // replaces whatever the client shows.
        if (!drop(data, target))
            displayedCube = displayedStorage = displayedHotbar = null;
    }

    /**
     * Rejects missing fields, non-page sources, out-of-range slots, the parent slot, a drop onto
     * its own slot and an item id that does not match the stack. The amount is the requested
     * quantity capped at the stack size, or the whole stack when no quantity is given. For
     * example, 5 requested from 3 moves 3, and a request of zero or less returns false.
     */
    private boolean drop(Action data, ItemContainer target) {
        if (data.sourceSection == null || data.sourceSlot == null || data.targetSlot == null)
            return false;
        var source = section(data.sourceSection);
        if (!canMove(source, data.sourceSlot) || !canMove(target, data.targetSlot)
                || source == target && data.sourceSlot.equals(data.targetSlot))
            return false;
        var stack = source.getItemStack(data.sourceSlot.shortValue());
        if (ItemStack.isEmpty(stack)
                || data.itemId != null && !data.itemId.equals(stack.getItemId()))
            return false;
        int amount = data.quantity == null ? stack.getQuantity() : Math.min(data.quantity, stack.getQuantity());
        return amount > 0 && source
                .moveItemStackFromSlotToSlot(
                        data.sourceSlot.shortValue(),
                        amount,
                        target,
                        data.targetSlot.shortValue())
                .succeeded();
    }

    /**
     * Moves out of the cube go to storage and hotbar combined, and moves from storage or hotbar go
     * into the cube. An amount of zero or less moves the whole stack, so 0 from a stack of 12
     * moves 12.
     */
    private void quickMove(int section, int slot, int amount) {
        var source = section(section);
        if (!canMove(source, slot))
            return;
        var stack = source.getItemStack((short) slot);
        if (!ItemStack.isEmpty(stack))
            source.moveItemStackFromSlot(
                    (short) slot,
                    amount > 0 ? Math.min(amount, stack.getQuantity()) : stack.getQuantity(),
                    source == cube ? playerInventory : cube);
    }

    /**
     * Walks every slot of source except the parent slot. With stackableOnly set, used by the
     * quick-stack button, only stacks that can join a stack already in the cube are moved.
     */
    private void storeAll(ItemContainer source, boolean stackableOnly) {
        for (short slot = 0; slot < source.getCapacity(); slot++) {
            var stack = source.getItemStack(slot);
            if (canMove(source, slot)
                    && !ItemStack.isEmpty(stack)
                    && (!stackableOnly || cube.containsItemStacksStackableWith(stack)))
                source.moveItemStackFromSlot(slot, cube);
        }
    }

    private ItemContainer section(int sectionId) {
        return switch (sectionId) {
            case CUBE_SECTION -> cube;
            case STORAGE_SECTION -> storage;
            case HOTBAR_SECTION -> hotbar;
            default -> null;
        };
    }

    private boolean canMove(ItemContainer container, int slot) {
        // Refuses null containers, out-of-range slots and the slot that holds the cube item, so
        // this page can never move the cube into itself.
        return container != null && slot >= 0 && slot < container.getCapacity()
                && (container != parent || slot != parentSlot);
    }

    /**
     * Passes only for the mapped page when its ref is valid and is still the player's current
     * reference, the parent slot holds the same stack instance, and both player sections resolve
     * to the same containers. A mapped page that fails any check is forgotten and closed; a page
     * that is no longer mapped just returns false.
     */
    private boolean checkOpen() {
        if (OPEN_PAGES.get(playerRef) == this && ref.isValid()
                && ref.equals(playerRef.getReference())) {
            var store = ref.getStore();
            if (parentSlot < parent.getCapacity()
                    && parent.getItemStack(parentSlot) == openStack
                    && InventoryUtils.getSectionById(ref, STORAGE_SECTION, store) == storage
                    && InventoryUtils.getSectionById(ref, HOTBAR_SECTION, store) == hotbar)
                return true;
            forget(playerRef);
            close();
        }
        return false;
    }

    private void recordChange() {
        // This page's own change updates openStack first, so checkOpen does not mistake that
        // change for the cube being swapped.
        openStack = parent.getItemStack(parentSlot);
        queueRefresh();
    }

    private synchronized void listen(ItemContainer container) {
        if (OPEN_PAGES.get(playerRef) == this)
            inventoryListeners.add(container.registerChangeEvent(event -> queueRefresh()));
    }

    private void queueRefresh() {
        // compareAndSet lets only the first caller schedule a task. The flag clears as soon as the
        // task starts, so changes made during rendering queue another refresh.
        if (OPEN_PAGES.get(playerRef) == this && ref.isValid() && world.isAlive()
                && refreshQueued.compareAndSet(false, true))
            world.execute(() -> {
                refreshQueued.set(false);
                if (checkOpen()) {
                    var commands = new UICommandBuilder();
                    render(commands);
                    // An empty builder means no grid changed, so nothing is sent.
                    if (commands.getCommands().length > 0)
                        sendUpdate(commands, false);
                }
            });
    }

    private void render(UICommandBuilder commands) {
        displayedCube = renderGrid(commands, "#CubeGrid", cube, displayedCube);
        displayedStorage = renderGrid(commands, "#StorageGrid", storage, displayedStorage);
        displayedHotbar = renderGrid(commands, "#HotbarGrid", hotbar, displayedHotbar);
    }

    /**
     * Compares copies without metadata, with the dropped-item animation carried over, so a
     * metadata-only change resends nothing. When the copies match, the cached array is returned as
     * it was. Otherwise every slot is sent, the parent slot is marked not activatable, and the new
     * array becomes the cache.
     */
    private ItemStack[] renderGrid(
            UICommandBuilder commands,
            String selector,
            ItemContainer container,
            ItemStack[] displayed) {
        var current = new ItemStack[container.getCapacity()];
        for (short i = 0; i < current.length; i++) {
            var stack = container.getItemStack(i);
            if (!ItemStack.isEmpty(stack)) {
                var copy = stack.withMetadata(null);
                copy.setOverrideDroppedItemAnimation(stack.getOverrideDroppedItemAnimation());
                current[i] = copy;
            }
        }
        if (Arrays.equals(displayed, current))
            return displayed;
        var slots = new ItemGridSlot[current.length];
        for (short i = 0; i < current.length; i++) {
            var slot = new ItemGridSlot(current[i]);
            slot.setActivatable(canMove(container, i));
            slots[i] = slot;
        }
        commands.set(selector + ".Slots", slots);
        return current;
    }

    @Override
    public void onDismiss(Ref<EntityStore> ref, Store<EntityStore> store) {
        // The two-argument remove detaches only while this page is still the mapped one, so
        // dismissing an old page leaves a newer one in place.
        if (OPEN_PAGES.remove(playerRef, this))
            detachListeners();
    }

    static void forget(PlayerRef playerRef) {
        var page = OPEN_PAGES.remove(playerRef);
        if (page != null)
            page.detachListeners();
    }

    static void clearSessions() {
        // Every key goes through forget, so each page also detaches its listeners and reinstalls
        // the previous quick-move handler.
        OPEN_PAGES.keySet().forEach(StorageCubePage::forget);
    }

    /**
     * restoreQuickMove is nulled after it runs, so the previous handler is reinstalled at most
     * once.
     */
    private synchronized void detachListeners() {
        if (restoreQuickMove != null) {
            restoreQuickMove.run();
            restoreQuickMove = null;
        }
        inventoryListeners.forEach(Registration::unregister);
        inventoryListeners.clear();
    }

    /**
     * Holds fields decoded from the client's event data; SlotIndex is the drop's target slot. The
     * numeric fields are boxed, so a missing key stays null and drop rejects it.
     */
    static final class Action {
        static final BuilderCodec<Action> CODEC = BuilderCodec
                .<Action>builder(Action.class, Action::new)
                .append(new KeyedCodec<>("Action", Codec.STRING),
                        (action, value) -> action.action = value, action -> action.action)
                .add()
                .append(new KeyedCodec<>("SlotIndex", Codec.INTEGER),
                        (action, value) -> action.targetSlot = value, action -> action.targetSlot)
                .add()
                .append(new KeyedCodec<>("SourceInventorySectionId", Codec.INTEGER),
                        (action, value) -> action.sourceSection = value,
                        action -> action.sourceSection)
                .add()
                .append(new KeyedCodec<>("SourceSlotId", Codec.INTEGER),
                        (action, value) -> action.sourceSlot = value, action -> action.sourceSlot)
                .add()
                .append(new KeyedCodec<>("ItemStackQuantity", Codec.INTEGER),
                        (action, value) -> action.quantity = value, action -> action.quantity)
                .add()
                .append(new KeyedCodec<>("ItemStackId", Codec.STRING),
                        (action, value) -> action.itemId = value, action -> action.itemId)
                .add()
                .build();
        private String action;
        private Integer targetSlot;
        private Integer sourceSection;
        private Integer sourceSlot;
        private Integer quantity;
        private String itemId;

    }
}
