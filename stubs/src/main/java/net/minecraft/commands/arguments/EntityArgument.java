// Stand-in for Minecraft's EntityArgument (players only): a player name or a selector a player
// would type (@s, @p, @a, @r), resolved against the online players when the command runs.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument player() { return new EntityArgument(true); }
    public static EntityArgument players() { return new EntityArgument(false); }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token = reader.readUnquotedString();
        if (token.matches("@[spar](\\[[^\\]]*])?")) {
            if (single && token.charAt(1) == 'a') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Only one player is allowed, but the provided selector allows more than one");
            }
            // Anything in brackets is dropped, so selector options such as limit or distance have
            // no effect, unlike Minecraft.
            return new EntitySelector(token.charAt(1), null);
        }
        // UUIDs are rejected here though Minecraft accepts them, and @e and @n also fail.
        if (!token.matches("[A-Za-z0-9_]{1,16}")) {
            reader.setCursor(start);
            throw new CommandSyntaxException(token.startsWith("@") ? "Unknown selector type '" + token + "'" : "Invalid name or UUID");
        }
        return new EntitySelector('n', token);
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> players = getPlayers(context, name);
        if (players.size() > 1) throw new CommandSyntaxException("Only one player is allowed");
        return players.iterator().next();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }
}
