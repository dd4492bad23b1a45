package com.solreno.villagestanding.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.HostTest;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig.HudMode;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig.HudPosition;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The standing panel by mode and position, the bounty tracker strip, villager info under the crosshair. */
class HudTest extends HostTest {
    VillageStandingClientConfig.Data cfg;

    @BeforeEach
    void start() {
        cfg = VillageStandingClientConfig.get();
        // Falling to outlaw starts the system for the player and hands out the first penance job.
        host.command("/reputation set Dev -60");
    }

    /** Where the panel's plaque is drawn, as {x, y}, or null when the panel is hidden. */
    private int[] panel() {
        return host.drawHud().drawn.stream().filter(d -> d.text().equals("village_standing:hud_plaque") && d.height() == 30)
                .findFirst().map(d -> new int[] {d.x(), d.y()}).orElse(null);
    }

    @Test
    void thePanelFollowsItsModeAndPosition() {
        // DYNAMIC: shown for 140 ticks after the change (the command already let 3 pass), then hidden.
        cfg.hudMode = HudMode.DYNAMIC;
        host.tick(136);
        assertTrue(host.drawHud().drewText("Outlaw"));
        host.tick();
        assertEquals(null, panel());

        cfg.hudMode = HudMode.ALWAYS;
        assertEquals(8, panel()[0]);
        cfg.hudPosition = HudPosition.TOP_RIGHT;
        assertEquals(480 - 168 - 8, panel()[0]);
        // A bottom corner that would overlap the hotbar is lifted above it.
        cfg.hudPosition = HudPosition.BOTTOM_LEFT;
        assertEquals(270 - 58 - 30, panel()[1]);
        cfg.hudMode = HudMode.HIDDEN;
        assertEquals(null, panel());
    }

    @Test
    void theTrackerListsJobsAndVillagerInfoShowsThePrice() {
        cfg.hudMode = HudMode.ALWAYS;
        GuiGraphicsExtractor hud = host.drawHud();
        assertTrue(hud.lines().contains("[Bread]  0/16"), hud.lines().toString());
        // A delivery counts what the player carries.
        host.player.getInventory().setItem(0, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:bread")), 5));
        assertTrue(host.drawHud().drewText("5/16"));
        cfg.showBountyTracker = false;
        assertFalse(host.drawHud().drewText("5/16"));

        host.client.crosshairPickEntity = host.spawn(EntityTypes.VILLAGER, 2, 64, 2);
        assertTrue(host.drawHud().drewText("✖"), "an outlaw is refused");
        host.command("/reputation set Dev 20");
        assertTrue(host.drawHud().drewText("15% off"));
        host.client.crosshairPickEntity = null;
        assertFalse(host.drawHud().drewText("15% off"));
    }
}
