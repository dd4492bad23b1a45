// Stand-in for Minecraft's Attributes: the attribute the mod widens.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> FOLLOW_RANGE = Holder.direct(new Attribute("follow_range"));

    private Attributes() {
    }
}
