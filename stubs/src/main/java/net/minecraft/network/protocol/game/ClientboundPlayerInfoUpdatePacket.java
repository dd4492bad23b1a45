// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket: carries the tab-list name as the
// player has it when the packet is made.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket implements Packet<Object> {
    public enum Action { UPDATE_DISPLAY_NAME }

    public record Entry(UUID profileId, Component displayName) {
    }

    private final Action action;
    private final Entry entry;

    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
        this.action = action;
        this.entry = new Entry(player.getUUID(), player.getTabListDisplayName());
    }

    public Action action() { return action; }
    public Entry entry() { return entry; }
}
