/*
 * Builds the /reputation command tree with Brigadier and carries out each branch. Branches that
 * act on the caller use getPlayerOrException, so they fail for non-player sources. Checking
 * another player, the admin set/add/reset/reroll branches and reload all require gamemaster
 * permission. State changes go through ReputationManager and BountyService, and feedback is sent
 * as translatable components with scores coloured by standing tier. Each branch returns a
 * Brigadier result: the number of players or rows handled, 1 or 0 for single actions, or the score
 * itself for a summary.
 */
package com.solreno.villagestanding.commands;

import com.solreno.villagestanding.bounty.BountyService;
import com.solreno.villagestanding.config.VillageStandingConfig;
import com.solreno.villagestanding.events.StandingEvents;
import com.solreno.villagestanding.network.ClientActionPayload;
import com.solreno.villagestanding.platform.Platform;
import com.solreno.villagestanding.reputation.Reasons;
import com.solreno.villagestanding.reputation.ReputationHistoryEntry;
import com.solreno.villagestanding.reputation.ReputationManager;
import com.solreno.villagestanding.reputation.StandingTier;
import com.solreno.villagestanding.reputation.Title;
import com.solreno.villagestanding.village.VillageManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ReputationCommand {
    /**
     * Bounds the set/add integer arguments to [-1000, 1000]; Brigadier rejects anything outside
     * this range while parsing, before apply runs.
     */
    private static final int LIMIT = 1000;

    private ReputationCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare command and "check" with no target both show the caller's own summary; set and
        // add are attached twice, once under "admin" (guarded by admin's requires) and once
        // directly on the root with their own requires.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("reputation")
                .executes(ctx -> showSummary(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                .then(Commands.literal("check")
                        .executes(ctx -> showSummary(ctx.getSource(),
                                ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> showSummary(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "target")))))
                .then(Commands.literal("history")
                        .executes(ctx -> showHistory(ctx.getSource(),
                                ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .executes(ctx -> showHistory(ctx.getSource(),
                                        EntityArgument.getPlayer(ctx, "target")))))
                // Asks the player's client to perform action 0 (the charter).
                .then(Commands.literal("charter").executes(ctx -> {
                    // Only sends the payload; the server does no other work for this branch.
                    Platform.get().sendToPlayer(
                            ctx.getSource().getPlayerOrException(),
                            new ClientActionPayload(ClientActionPayload.OPEN_CHARTER));
                    return 1;
                }))
                // The other way to the village board than paper at a bell; it still needs a bell nearby.
                .then(Commands.literal("village").executes(ctx ->
                        VillageManager.openFor(ctx.getSource().getPlayerOrException()) ? 1 : 0))
                .then(Commands.literal("privacy")
                        .then(Commands.literal("hide").executes(ctx -> privacy(ctx.getSource(), true)))
                        .then(Commands.literal("show").executes(ctx -> privacy(ctx.getSource(), false))))
                .then(Commands.literal("top").executes(ctx -> showTop(ctx.getSource())))
                .then(Commands.literal("outlaws").executes(ctx -> showOutlaws(ctx.getSource())))
                .then(Commands.literal("admin")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(setNode())
                        .then(addNode())
                        .then(Commands.literal("bounties")
                                .then(Commands.literal("reroll")
                                        .then(Commands.argument("targets", EntityArgument.players())
                                                .executes(ctx -> {
                                                    // Each target is rerolled and then its tracker is
                                                    // synced, so the new bounties are pushed right away;
                                                    // the true flag on sendSuccess also reports the
                                                    // change to other operators.
                                                    Collection<ServerPlayer> targets =
                                                            EntityArgument.getPlayers(ctx, "targets");
                                                    for (ServerPlayer target : targets) {
                                                        BountyService.reroll(target);
                                                        BountyService.syncTracker(target);
                                                        ctx.getSource().sendSuccess(() ->
                                                                Component.translatable(
                                                                        "village_standing.command.reroll",
                                                                        target.getDisplayName())
                                                                        .withStyle(ChatFormatting.GREEN),
                                                                true);
                                                    }
                                                    return targets.size();
                                                }))))
                        .then(Commands.literal("reset")
                                .then(Commands.argument("targets", EntityArgument.players())
                                        .executes(ctx -> apply(ctx,
                                                VillageStandingConfig.get().startingReputation,
                                                (p, v) -> ReputationManager.set(p, v,
                                                        Reasons.ADMIN),
                                                "village_standing.command.reset")))))
                .then(setNode().requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)))
                .then(addNode().requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)))
                .then(Commands.literal("reload")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> reload(ctx.getSource())));

        // The tree is only usable after this call.
        dispatcher.register(root);
    }

    /**
     * A new builder is made on every call, so adding requires to the root-level copy does not
     * change the copy under "admin".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> setNode() {
        return Commands.literal("set")
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("value",
                                        IntegerArgumentType.integer(-LIMIT, LIMIT))
                                .executes(ctx -> apply(ctx,
                                        IntegerArgumentType.getInteger(ctx, "value"),
                                        (p, v) -> ReputationManager.set(p, v,
                                                Reasons.ADMIN),
                                        "village_standing.command.set"))));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> addNode() {
        return Commands.literal("add")
                .then(Commands.argument("targets", EntityArgument.players())
                        .then(Commands.argument("amount",
                                        IntegerArgumentType.integer(-LIMIT, LIMIT))
                                .executes(ctx -> apply(ctx,
                                        IntegerArgumentType.getInteger(ctx, "amount"),
                                        (p, v) -> ReputationManager.adjust(p, v,
                                                Reasons.ADMIN),
                                        "village_standing.command.add"))));
    }

    /**
     * Shared by set, add and reset: runs the action on every selected player and reports each
     * result. The action's return value is ignored.
     */
    private static int apply(
            CommandContext<CommandSourceStack> ctx, int value,
            BiFunction<ServerPlayer, Integer, Integer> action, String feedbackKey)
            throws CommandSyntaxException {
        // When the manager is inactive, nothing changes, no feedback is sent and the command
        // reports 0.
        if (!ReputationManager.isActive()) {
            return 0;
        }
        Collection<ServerPlayer> targets = EntityArgument.getPlayers(ctx, "targets");
        for (ServerPlayer target : targets) {
            action.apply(target, value);
            // The new score is read back from the manager, so the feedback shows the stored value
            // after any clamping the manager applies.
            int newScore = ReputationManager.getReputation(target.getUUID());
            // The message shows the requested value, not the actual change; e.g. "add 5" reports 5
            // along with the new total.
            ctx.getSource().sendSuccess(() -> Component.translatable(feedbackKey,
                    target.getDisplayName(), value, score(newScore))
                    .withStyle(ChatFormatting.GREEN), true);
        }
        return targets.size();
    }

    /**
     * Signed score text, bold and in the formatting of the tier that the score falls into.
     */
    private static MutableComponent score(int score) {
        StandingTier tier = StandingTier.fromScore(score);
        return ReputationManager.signed(score)
                .withStyle(tier.getFormatting(), ChatFormatting.BOLD);
    }

    /**
     * Returns the raw score as the command result, so a negative score gives a negative result.
     */
    private static int showSummary(CommandSourceStack source, ServerPlayer target) {
        int score = ReputationManager.getReputation(target.getUUID());
        StandingTier tier = StandingTier.fromScore(score);
        source.sendSystemMessage(Component.translatable(
                        "village_standing.command.summary.header", target.getDisplayName())
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        source.sendSystemMessage(Component.translatable(
                        "village_standing.command.summary.score", score(score))
                .withStyle(ChatFormatting.GRAY));
        source.sendSystemMessage(Component.translatable(
                        "village_standing.command.summary.tier",
                        ReputationManager.titleOf(score).displayName().withStyle(ChatFormatting.BOLD))
                .withStyle(ChatFormatting.GRAY));
        // StandingTier has no hero constant, so the hero description is chosen from the Title;
        // every other title uses its tier's description.
        source.sendSystemMessage((ReputationManager.titleOf(score) == Title.HERO
                ? Component.translatable("village_standing.title.hero.description")
                : tier.description())
                .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        // A disabled config only adds a warning line; the summary above is still shown.
        if (!VillageStandingConfig.get().enabled) {
            source.sendSystemMessage(Component.translatable("village_standing.command.disabled")
                    .withStyle(ChatFormatting.RED));
        }
        return score;
    }

    /**
     * Lists history entries in the order the manager returns them and returns their count.
     */
    private static int showHistory(CommandSourceStack source, ServerPlayer target) {
        List<ReputationHistoryEntry> history =
                ReputationManager.getHistory(target.getUUID());
        source.sendSystemMessage(Component.translatable(
                        "village_standing.command.history.header", target.getDisplayName())
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        if (history.isEmpty()) {
            source.sendSystemMessage(Component.translatable(
                            "village_standing.command.history.empty")
                    .withStyle(ChatFormatting.GRAY));
            return 0;
        }
        // Read once, so every row's age is measured from the same instant.
        long now = System.currentTimeMillis();
        for (ReputationHistoryEntry e : history) {
            // A delta of zero counts as positive and is shown green.
            source.sendSystemMessage(ReputationManager.signed(e.delta())
                    .withStyle(e.delta() >= 0 ? ChatFormatting.GREEN : ChatFormatting.RED)
                    .append(Component.literal(" "))
                    .append(Component.translatable(e.action()).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(" "))
                    .append(age(now - e.timestamp()).withStyle(ChatFormatting.DARK_GRAY)));
        }
        return history.size();
    }

    /**
     * getOrCreate makes a record if the player has none, so hiding works before any score change;
     * markDirty flags the manager's data as changed.
     */
    private static int privacy(CommandSourceStack source, boolean hide)
            throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        ReputationManager.getOrCreate(player.getUUID()).hideFromLeaderboard = hide;
        ReputationManager.markDirty();
        // The false flag keeps this confirmation to the player alone.
        source.sendSuccess(() -> Component.translatable(
                        hide ? "village_standing.command.privacy.hidden"
                                : "village_standing.command.privacy.shown")
                .withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    private static int showTop(CommandSourceStack source) {
        // Up to ten rows of name and score; an empty board reuses the empty-history message.
        List<Map.Entry<String, Integer>> rows = ReputationManager.leaderboard(10);
        source.sendSystemMessage(Component.translatable("village_standing.command.top.header")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        if (rows.isEmpty()) {
            source.sendSystemMessage(Component.translatable(
                            "village_standing.command.history.empty")
                    .withStyle(ChatFormatting.GRAY));
            return 0;
        }
        int rank = 1;
        for (Map.Entry<String, Integer> row : rows) {
            Title title = ReputationManager.titleOf(row.getValue());
            // Post-increment, so the first row reads "1. ".
            source.sendSystemMessage(Component.literal((rank++) + ". ")
                    .withStyle(ChatFormatting.GRAY)
                    .append(title.prefix())
                    .append(Component.literal(row.getKey() + " ")
                            .withStyle(ChatFormatting.WHITE))
                    .append(score(row.getValue())));
        }
        // Only a player source gets its own rank line; console or command-block sources skip it.
        if (source.getEntity() instanceof ServerPlayer player) {
            source.sendSystemMessage(Component.translatable(
                            "village_standing.command.top.you",
                            ReputationManager.rankOf(player.getUUID()))
                    .withStyle(ChatFormatting.GRAY));
        }
        return rows.size();
    }

    private static int showOutlaws(CommandSourceStack source) {
        List<ServerPlayer> outlaws = StandingEvents.outlaws(source.getServer());
        source.sendSystemMessage(Component.translatable("village_standing.command.outlaws.header")
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        if (outlaws.isEmpty()) {
            source.sendSystemMessage(Component.translatable("village_standing.command.outlaws.none")
                    .withStyle(ChatFormatting.GRAY));
            return 0;
        }
        // The same configured reward is shown on every outlaw line.
        int reward = VillageStandingConfig.get().outlawBountyReward;
        for (ServerPlayer outlaw : outlaws) {
            source.sendSystemMessage(Component.literal("☠ ")
                    .withStyle(ChatFormatting.DARK_RED)
                    .append(outlaw.getName().copy().withStyle(ChatFormatting.WHITE))
                    .append(Component.translatable(
                            "village_standing.command.outlaws.entry", reward)
                            .withStyle(ChatFormatting.RED)));
        }
        return outlaws.size();
    }

    /** Coarse, localised relative age: now, minutes, hours or days. */
    public static MutableComponent age(long millis) {
        // Negative ages, from a timestamp later than now, are clamped to 0 and read as "now";
        // integer division truncates, so 7,199,000 ms is 7199 s and shows as 1 hour.
        long seconds = Math.max(0L, millis / 1000L);
        if (seconds < 60) return Component.translatable("village_standing.age.now");
        if (seconds < 3600) return Component.translatable(
                "village_standing.age.minutes", seconds / 60);
        if (seconds < 86400) return Component.translatable(
                "village_standing.age.hours", seconds / 3600);
        return Component.translatable("village_standing.age.days", seconds / 86400);
    }

    private static int reload(CommandSourceStack source) {
        // After the config reloads, rules, scores, display names and bounty trackers are pushed
        // again to every online player; players who are offline are not updated here.
        VillageStandingConfig.load();
        MinecraftServer server = source.getServer();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ReputationManager.sendRules(player);
            ReputationManager.sync(player, true);
            StandingEvents.refreshDisplayName(player);
            BountyService.syncTracker(player);
        }
        source.sendSuccess(() -> Component.translatable("village_standing.command.reloaded")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }
}
