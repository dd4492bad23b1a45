// Stand-in for REI's EntryIngredient: the stacks an entry shows.
package me.shedaniel.rei.api.common.entry;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record EntryIngredient(List<ItemStack> stacks) {
}
