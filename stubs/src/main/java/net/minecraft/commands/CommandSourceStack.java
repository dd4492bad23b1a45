// Stand-in for Minecraft's CommandSourceStack: who runs a command and with what permission level.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permissionLevel) {
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player, player.getServer(), player.getPermissionLevel());
    }

    public Entity getEntity() { return entity; }
    public MinecraftServer getServer() { return server; }
    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public void sendSystemMessage(Component message) {
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(message);
        else System.out.println(message.getString());
    }

    /** Feedback to the source; with broadcast, other operators see it too, greyed, as in the game. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        sendSystemMessage(text);
        if (!broadcastToAdmins) return;
        for (ServerPlayer op : server.getPlayerList().getPlayers()) {
            // Operators are picked by permission level 2 or more and no game rule is checked,
            // unlike Minecraft, which sends to players on the operator list and honours the
            // command feedback rules.
            if (op != entity && op.getPermissionLevel() >= Commands.LEVEL_GAMEMASTERS) {
                op.sendSystemMessage(Component.translatableWithFallback("chat.type.admin", "[%s: %s]",
                        entity == null ? "Server" : entity.getName(), text).withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
            }
        }
    }

    public void sendFailure(Component message) {
        sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
