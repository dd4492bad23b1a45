// Stand-in for Minecraft's Options: the inventory key the mod's screens close on.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyInventory =
            new KeyMapping("key.inventory", InputConstants.Type.KEYBOARD, InputConstants.KEY_E, KeyMapping.Category.INVENTORY);

    public Options() {
        KeyMapping.register(keyInventory);
    }
}
