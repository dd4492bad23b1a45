package com.solreno.villagestanding.reputation;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * A player's reputation title — a single word that sums up where they stand,
 * derived from their score.
 */
public enum Title {
    OUTLAW(ChatFormatting.DARK_RED),
    SUSPECT(ChatFormatting.RED),
    NEUTRAL(ChatFormatting.GRAY),
    FRIEND(ChatFormatting.AQUA),
    RESPECTED(ChatFormatting.GOLD),
    HERO(ChatFormatting.YELLOW);

    private final ChatFormatting color;

    Title(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting color() {
        return color;
    }

    /**
     * Maps a raw score onto its title, reusing
     * {@link StandingTier#fromScore}'s band boundaries. Only the top of the
     * {@link StandingTier#RESPECTED} band (score at or above
     * {@code heroMinScore}) is promoted to {@link #HERO} — everything below
     * that in that band reads as plain {@code RESPECTED}.
     */
    public static Title of(int score, int heroMinScore) {
        // The tier bands decide the title. With heroMinScore at 50 or below, every RESPECTED score
        // becomes HERO.
        return switch (StandingTier.fromScore(score)) {
            case HATED -> OUTLAW;
            case UNTRUSTED -> SUSPECT;
            // The left NEUTRAL is StandingTier's and the right one is Title's.
            case NEUTRAL -> NEUTRAL;
            case TRUSTED -> FRIEND;
            case RESPECTED -> score >= heroMinScore ? HERO : RESPECTED;
        };
    }

    /** Translation key: {@code village_standing.title.<name>}, with a readable English fallback. */
    public String key() {
        return "village_standing.title." + name().toLowerCase(Locale.ROOT);
    }

    /** Readable English label for when no translation applies. */
    public String fallback() {
        String n = name().toLowerCase(Locale.ROOT);
        // HERO becomes "Hero". Enum names are never empty, so charAt(0) cannot fail.
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    /**
     * The title itself, rendered as a localizable coloured word.
     */
    public MutableComponent displayName() {
        return Component.translatableWithFallback(key(), fallback()).withStyle(color);
    }

    /**
     * A coloured {@code [Title] } tag for prefixing villager-facing
     * conversation. {@link #NEUTRAL} carries no tag and yields an empty component.
     */
    public MutableComponent prefix() {
        if (this == NEUTRAL) {
            return Component.empty();
        }
        // The style is applied after the appends, so the brackets are coloured too. The trailing
        // space lets the message follow directly, e.g. "[Hero] ".
        return Component.literal("[")
                .append(Component.translatableWithFallback(key(), fallback()))
                .append("] ")
                .withStyle(color);
    }
}
