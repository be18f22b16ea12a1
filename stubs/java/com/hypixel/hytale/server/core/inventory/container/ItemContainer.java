// Stand-in for the Hytale server API.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.event.EventRegistration;
import com.hypixel.hytale.server.core.inventory.ItemStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Fixed slots; every change fires the container's listeners.
 */
public class ItemContainer {
    protected final ItemStack[] slots;
    private final List<Consumer<ItemContainer>> listeners = new CopyOnWriteArrayList<>();

    public ItemContainer(short capacity) {
        slots = new ItemStack[capacity];
    }

    public short getCapacity() {
        return (short) slots.length;
    }

    public ItemStack getItemStack(short slot) {
        return slots[slot];
    }

    public void setItemStackForSlot(short slot, ItemStack stack) {
        slots[slot] = ItemStack.isEmpty(stack) ? null : stack;
        changed();
    }

    protected void changed() {
        listeners.forEach(listener -> listener.accept(this));
    }

    public EventRegistration<Void, ItemContainer> registerChangeEvent(Consumer<ItemContainer> listener) {
        listeners.add(listener);
        return new EventRegistration<>(() -> listeners.remove(listener));
    }

    public Transaction replaceItemStackInSlot(short slot, ItemStack expected, ItemStack replacement) {
        if (!Objects.equals(getItemStack(slot), expected))
            return new Transaction(false);
        setItemStackForSlot(slot, replacement);
        return new Transaction(true);
    }

    /**
     * Merges into stacks of the same item and metadata up to the maximum stack, then fills empty
     * slots; returns the quantity that did not fit.
     */
    public int addItemStack(ItemStack stack) {
        int left = stack.getQuantity();
        for (int pass = 0; pass < 2; pass++)
            for (short slot = 0; slot < getCapacity() && left > 0; slot++) {
                var held = getItemStack(slot);
                if (pass == 0 ? stack.isStackableWith(held) : held == null) {
                    int base = held == null ? 0 : held.getQuantity();
                    int added = Math.min(left, stack.getMaxStack() - base);
                    if (added > 0) {
                        setItemStackForSlot(slot, stack.withQuantity(base + added));
                        left -= added;
                    }
                }
            }
        return left;
    }

    public Transaction moveItemStackFromSlot(short slot, int quantity, ItemContainer target) {
        var stack = getItemStack(slot);
        if (ItemStack.isEmpty(stack))
            return new Transaction(false);
        int moved = Math.min(quantity, stack.getQuantity());
        moved -= target.addItemStack(stack.withQuantity(moved));
        if (moved > 0)
            setItemStackForSlot(slot, stack.withQuantity(stack.getQuantity() - moved));
        return new Transaction(moved > 0);
    }

    public Transaction moveItemStackFromSlot(short slot, ItemContainer target) {
        return moveItemStackFromSlot(slot, Integer.MAX_VALUE, target);
    }

    /**
     * Moves nothing onto another item.
     */
    public Transaction moveItemStackFromSlotToSlot(short slot, int quantity, ItemContainer target, short targetSlot) {
        var stack = getItemStack(slot);
        var held = target.getItemStack(targetSlot);
        if (ItemStack.isEmpty(stack) || held != null && !stack.isStackableWith(held))
            return new Transaction(false);
        int base = held == null ? 0 : held.getQuantity();
        int moved = Math.min(Math.min(quantity, stack.getQuantity()), stack.getMaxStack() - base);
        if (moved <= 0)
            return new Transaction(false);
        target.setItemStackForSlot(targetSlot, stack.withQuantity(base + moved));
        setItemStackForSlot(slot, stack.withQuantity(stack.getQuantity() - moved));
        return new Transaction(true);
    }

    public void moveAllItemStacksTo(ItemContainer... targets) {
        for (short slot = 0; slot < getCapacity(); slot++)
            for (var target : targets)
                moveItemStackFromSlot(slot, target);
    }

    public boolean containsItemStacksStackableWith(ItemStack stack) {
        for (short slot = 0; slot < getCapacity(); slot++)
            if (stack.isStackableWith(getItemStack(slot)))
                return true;
        return false;
    }

    /**
     * Orders the stacks by item id, empty slots last.
     */
    public void sortItems(SortType type) {
        var stacks = new ArrayList<ItemStack>();
        for (short slot = 0; slot < getCapacity(); slot++)
            if (getItemStack(slot) != null)
                stacks.add(getItemStack(slot));
        stacks.sort(Comparator.comparing(ItemStack::getItemId));
        for (short slot = 0; slot < getCapacity(); slot++)
            setItemStackForSlot(slot, slot < stacks.size() ? stacks.get(slot) : null);
    }
}
