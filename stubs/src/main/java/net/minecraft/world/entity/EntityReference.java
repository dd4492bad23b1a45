// Stand-in for Minecraft's EntityReference: an entity remembered by UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public final class EntityReference<E> {
    private final UUID uuid;

    public EntityReference(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }
}
