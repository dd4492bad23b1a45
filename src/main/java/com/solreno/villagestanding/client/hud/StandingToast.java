/*
 * A standing toast is keyed by a token, and show() looks up an existing toast of this class with
 * that token before creating a new one. Refreshing goes through set(), which raises the changed
 * flag. On the next update() the flag makes the timer restart from the current fullyVisibleFor, so
 * a refreshed toast stays up for a full new period. Visibility turns to HIDE once the time since
 * that restart reaches DISPLAY_MS times the manager's notification multiplier. Rendering draws the
 * pane, the crest and two text lines to the right of it.
 */
package com.solreno.villagestanding.client.hud;

import com.solreno.villagestanding.client.screen.Ui;
import com.solreno.villagestanding.reputation.Title;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.network.chat.Component;

/**
 * The reputation pop-up shown when your standing changes: the crest and two lines of text on its
 * own pane.
 */
public class StandingToast implements Toast {
    /**
     * Two separate tokens let a rank toast and a change toast be shown and refreshed independently
     * of each other.
     */
    public static final Object RANK_TOKEN = new Object();
    public static final Object CHANGE_TOKEN = new Object();

    /** How long the toast stays up, in milliseconds, before the notification time multiplier. */
    private static final long DISPLAY_MS = 5_000L;

    private final Object token;
    private Title crest;
    private Component line1;
    private int line1Color;
    private Component line2;
    /**
     * Starts true so that the first update() records when the timer starts.
     */
    private boolean changed = true;
    private long shownAt = 0L;
    private Visibility visibility = Visibility.SHOW;

    public StandingToast(Object token, Title crest, Component line1,
                         int line1Color, Component line2) {
        this.token = token;
        set(crest, line1, line1Color, line2);
    }

    /**
     * Made final because the constructor calls it, so a subclass cannot override it while the
     * object is still being built.
     */
    public final void set(Title crest, Component line1, int line1Color,
                          Component line2) {
        this.crest = crest;
        this.line1 = line1;
        this.line1Color = line1Color;
        this.line2 = line2;
        this.changed = true;
    }

    /** Shows the standing toast for this token, or refreshes the one already showing. */
    public static void show(ToastManager manager, Object token, Title crest,
                            Component line1, int line1Color,
                            Component line2) {
        StandingToast existing = manager.getToast(StandingToast.class, token);
        if (existing != null) {
            existing.set(crest, line1, line1Color, line2);
        } else {
            manager.addToast(new StandingToast(token, crest, line1, line1Color, line2));
        }
    }

    /** The crest this toast shows. */
    public Title crest() {
        return crest;
    }

    @Override
    public Object getToken() {
        return token;
    }

    @Override
    public Visibility getWantedVisibility() {
        return visibility;
    }

    @Override
    public void update(ToastManager manager, long fullyVisibleFor) {
        if (changed) {
            // If set() runs when fullyVisibleFor is 3000 and the multiplier is 1, shownAt becomes
            // 3000 and the toast hides once fullyVisibleFor reaches 8000.
            shownAt = fullyVisibleFor;
            changed = false;
        }
        visibility = fullyVisibleFor - shownAt >= DISPLAY_MS * manager.getNotificationDisplayTimeMultiplier()
                ? Visibility.HIDE : Visibility.SHOW;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, Font font, long fullyVisibleFor) {
        Ui.sprite(g, "toast", 0, 0, width(), height());
        // The crest sits at (7, 6) and the text starts at x 34, beside it. The second line is 11
        // pixels below the first and always uses the soft ink colour.
        Ui.crest(g, crest, 7, 6, 1);
        g.text(font, line1, 34, 7, line1Color, false);
        g.text(font, line2, 34, 18, Ui.INK_SOFT, false);
    }
}
