// Stand-in for Minecraft's ServerPlayer: its connection, advancements, permission level, and the chat
// and action-bar messages it was sent (kept, so the host can print what the player saw).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ServerGamePacketListenerImpl connection;
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> overlay = new ArrayList<>();
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public PlayerAdvancements getAdvancements() { return advancements; }
    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    /**
     * Messages are only appended to chat or overlay, where Minecraft sends them to the client as
     * packets.
     */
    public void sendSystemMessage(Component message) { chat.add(message); }
    public void sendOverlayMessage(Component message) { overlay.add(message); }

    /** The name the tab list shows; null keeps the profile name. */
    public Component getTabListDisplayName() {
        return null;
    }

    public boolean drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        // throwRandomly and prediction are ignored and the item rests at the player's feet with no
        // motion, whereas Minecraft throws it from near eye level.
        ItemEntity item = new ItemEntity(EntityTypes.ITEM, level());
        item.setItem(stack.copy());
        item.setPos(getX(), getY(), getZ());
        stack.setCount(0);
        return level().addFreshEntity(item);
    }
}
