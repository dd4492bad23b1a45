// Stand-in for Minecraft's player Inventory: 36 slots, the first selected as the main hand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] items = new ItemStack[36];
    private ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public Inventory() {
        java.util.Arrays.fill(items, ItemStack.EMPTY);
    }

    /**
     * Only the 36 main slots exist here; the game also counts armor and offhand slots.
     */
    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelectedItem() { return items[selected]; }
    public ItemStack getOffhand() { return offhand; }
    public void setOffhand(ItemStack stack) { offhand = stack; }

    public void setChanged() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) items[i] = ItemStack.EMPTY;
        }
    }

    /** Puts what fits into matching stacks, then empty slots; shrinks the stack by that much. */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                ItemStack slot = items[i];
                // Matches on item alone; the game also needs equal components and tries the
                // selected slot and offhand first.
                if (pass == 0 && !slot.isEmpty() && slot.is(stack.getItem())) {
                    int move = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                    slot.grow(move);
                    stack.shrink(move);
                } else if (pass == 1 && slot.isEmpty()) {
                    int move = Math.min(stack.getCount(), stack.getMaxStackSize());
                    items[i] = new ItemStack(stack.getItem(), move);
                    stack.shrink(move);
                }
            }
        }
        return stack.getCount() < before;
    }

    public int countItem(net.minecraft.world.item.Item item) {
        int n = 0;
        for (ItemStack s : items) if (s.is(item)) n += s.getCount();
        return n;
    }
}
