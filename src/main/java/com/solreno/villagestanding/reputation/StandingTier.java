/*
 * Maps integer standing scores onto five ordered bands, each with inclusive bounds and a chat
 * colour, and derives translation keys from the constant names.
 */
package com.solreno.villagestanding.reputation;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Five behavioural bands of standing score. */
public enum StandingTier {

    /**
     * The bounds leave no gaps: each minimum is one above the previous maximum, and the outer
     * bands run open-ended to the int limits.
     */
    HATED(Integer.MIN_VALUE, -50, ChatFormatting.DARK_RED),
    UNTRUSTED(-49, -10, ChatFormatting.RED),
    NEUTRAL(-9, 9, ChatFormatting.GRAY),
    TRUSTED(10, 49, ChatFormatting.AQUA),
    RESPECTED(50, Integer.MAX_VALUE, ChatFormatting.GOLD);

    private final int minScore;
    private final int maxScore;
    private final ChatFormatting formatting;

    StandingTier(int minScore, int maxScore, ChatFormatting formatting) {
        this.minScore = minScore;
        this.maxScore = maxScore;
        this.formatting = formatting;
    }

    public int getMinScore() {
        return minScore;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public ChatFormatting getFormatting() {
        return formatting;
    }

    /**
     * Translation key: {@code village_standing.tier.<name>}.
     */
    public String key() {
        // Locale.ROOT keeps lowercasing independent of the default locale, so HATED gives
        // village_standing.tier.hated.
        return "village_standing.tier." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Translatable explanation of what this standing level means, via
     * {@code village_standing.tier.<name>.description}.
     */
    public MutableComponent description() {
        return Component.translatable(key() + ".description");
    }

    /**
     * Checks upper bounds in ascending order and returns the first match, without reading the
     * stored min and max fields. For example, -10 gives UNTRUSTED and -9 gives NEUTRAL.
     */
    public static StandingTier fromScore(int score) {
        if (score <= -50) return HATED;
        if (score <= -10) return UNTRUSTED;
        if (score <= 9) return NEUTRAL;
        if (score <= 49) return TRUSTED;
        return RESPECTED;
    }
}
