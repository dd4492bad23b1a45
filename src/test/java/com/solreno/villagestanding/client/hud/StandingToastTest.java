package com.solreno.villagestanding.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.config.VillageStandingConfig;

import net.minecraft.client.gui.components.toasts.ToastManager;

import org.junit.jupiter.api.Test;

/** One standing toast per token, refreshed in place, hidden 5 s (100 ticks) after its last change. */
class StandingToastTest extends HostTest {
    @Test
    void aChangeToastIsRefreshedInPlaceAndARankMoveGetsItsOwn() {
        ToastManager toasts = host.client.gui.toastManager();
        VillageStandingConfig.get().notificationMode = "TOAST";
        host.command("/reputation add Dev 2");
        host.tick(60);
        host.command("/reputation add Dev 3");
        assertEquals(1, toasts.visible().size());
        assertTrue(host.drawToasts().drewText("▲ +3 standing"));
        assertFalse(host.drawToasts().drewText("+2"));
        // The refresh restarted the countdown: 98 ticks (4.9 s) after it the toast still shows.
        host.tick(95);
        assertEquals(1, toasts.visible().size());
        host.tick(5);
        assertEquals(0, toasts.visible().size());

        host.command("/reputation set Dev 20");
        assertEquals(2, toasts.visible().size(), "a change toast and a rank toast");
        assertTrue(host.drawToasts().drewText("Rank: Friend"));
    }
}
