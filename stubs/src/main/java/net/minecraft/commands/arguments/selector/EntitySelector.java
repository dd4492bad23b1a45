// Stand-in for Minecraft's EntitySelector: a parsed name or @-selector, resolved when the command runs.
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/**
 * Nearest player is measured from the source entity here, and with no entity the first online
 * player is given; the game measures from the source position.
 */
public record EntitySelector(char kind, String name) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        return switch (kind) {
            case 'n' -> online.stream().filter(p -> p.getGameProfile().name().equalsIgnoreCase(name)).toList();
            case 's' -> source.getEntity() instanceof ServerPlayer p ? List.of(p) : List.of();
            case 'a' -> List.copyOf(online);
            case 'r' -> online.isEmpty() ? List.of() : List.of(online.get(source.getServer().overworld().getRandom().nextInt(online.size())));
            default -> source.getEntity() == null ? online.stream().limit(1).toList()
                    : online.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getEntity()))).stream().toList();
        };
    }
}
