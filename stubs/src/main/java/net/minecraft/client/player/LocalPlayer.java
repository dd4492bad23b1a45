// Stand-in for Minecraft's LocalPlayer: the client's copy of the player, kept in step with the
// server player by the host (same profile, inventory and position).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer source;

    public LocalPlayer(ClientLevel level, ServerPlayer source) {
        super(level, source.getGameProfile());
        this.source = source;
    }

    @Override public Inventory getInventory() { return source.getInventory(); }

    @Override
    public void tick() {
        super.tick();
        setPos(source.getX(), source.getY(), source.getZ());
    }
}
