// Stand-in for Minecraft's PoiTypes: the bell's meeting point.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class PoiTypes {
    public static final ResourceKey<PoiType> MEETING = ResourceKey.create(
            ResourceKey.<PoiType>createRegistryKey(Identifier.withDefaultNamespace("point_of_interest_type")),
            Identifier.withDefaultNamespace("meeting"));
    /**
     * This holder is owned by no registry, while the game's meeting holder comes from its
     * registry.
     */
    public static final Holder<PoiType> MEETING_HOLDER = new Holder.Reference<>(MEETING, new PoiType(), (Registry<PoiType>) null);

    private PoiTypes() {
    }
}
