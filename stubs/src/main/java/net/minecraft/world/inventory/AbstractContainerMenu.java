// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    /**
     * Does nothing here; the game's returns the carried stack to the player.
     */
    public void removed(Player player) {
    }
}
