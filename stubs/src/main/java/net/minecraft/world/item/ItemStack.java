// Stand-in for Minecraft's ItemStack: an item and a mutable count.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.MappedRegistry;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    private final Item item;
    private int count;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void shrink(int n) { count -= n; }
    public void grow(int n) { count += n; }
    /**
     * Fixed at 64; the game reads it per item, so swords give 1 and eggs 16.
     */
    public int getMaxStackSize() { return 64; }
    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && ((MappedRegistry<Item>) BuiltInRegistries.ITEM).tagValues(tag).contains(item);
    }

    public Component getHoverName() { return getItem().getName(this); }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count); }
    @Override public String toString() { return getCount() + " " + getItem(); }
}
