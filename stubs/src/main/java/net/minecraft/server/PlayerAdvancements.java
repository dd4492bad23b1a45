// Stand-in for Minecraft's PlayerAdvancements: a player's progress; finishing one is announced in chat.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder.id(), id -> new AdvancementProgress(holder.value().criteria()));
    }

    /** Unknown criteria award nothing. */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grant(criterion)) return false;
        // Every completion is announced, always as a task; Minecraft announces only advancements
        // whose display asks for it, with the announceAdvancements game rule on, and names the
        // advancement's own type.
        if (!wasDone && p.isDone()) {
            player.getServer().getPlayerList().broadcastSystemMessage(Component.translatableWithFallback(
                    "chat.type.advancement.task", "%s has made the advancement [%s]",
                    player.getDisplayName(), holder.value().title()), false);
        }
        return true;
    }

    public boolean isDone(Identifier id) {
        AdvancementProgress p = progress.get(id);
        return p != null && p.isDone();
    }
}
