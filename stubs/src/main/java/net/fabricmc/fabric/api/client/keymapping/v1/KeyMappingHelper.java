// Stand-in for Fabric API's KeyMappingHelper: the mapping joins the game's key list.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.register(mapping);
        return mapping;
    }
}
