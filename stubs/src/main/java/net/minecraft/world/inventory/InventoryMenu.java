// Stand-in for Minecraft's InventoryMenu: the menu a player has open when no other is.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
