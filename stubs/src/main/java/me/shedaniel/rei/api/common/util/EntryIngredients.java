// Stand-in for REI's EntryIngredients.
package me.shedaniel.rei.api.common.util;

import java.util.Collection;
import java.util.List;

import me.shedaniel.rei.api.common.entry.EntryIngredient;
import net.minecraft.world.item.ItemStack;

public final class EntryIngredients {
    private EntryIngredients() {
    }

    public static EntryIngredient ofItemStacks(Collection<ItemStack> stacks) {
        return new EntryIngredient(List.copyOf(stacks));
    }
}
