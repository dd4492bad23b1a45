/*
 * Starts a NeoForge host, where JEI and REI find the plugins by annotation. It then checks that
 * the info pages, a single JEI GUI handler and a merchant-screen exclusion provider are
 * registered.
 */
package com.solreno.villagestanding.client.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.VillageStanding;

import host.Host;

import java.nio.file.Path;

import me.shedaniel.rei.plugin.client.BuiltinClientPlugin;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On NeoForge, JEI and REI find the plugins by their annotations. */
class NeoForgeViewersTest {
    @TempDir
    Path dir;

    @Test
    void bothPluginsAreFoundByTheirAnnotations() {
        Host host = Host.start(Host.Loader.NEOFORGE, dir);
        assertTrue(Host.JEI_INFO_ITEMS.get(0)[0].is(VillageStanding.fruitOfAbsolution.get()));
        // Exactly one JEI GUI handler must be registered.
        assertEquals(1, Host.JEI_GUI_HANDLERS.size());
        assertEquals(Host.JEI_INFO_ITEMS.size(), BuiltinClientPlugin.INFORMATION.size());
        // REI must hold an exclusion-zone provider keyed by the merchant screen class.
        assertTrue(Host.REI_ZONES.containsKey(MerchantScreen.class));
        host.stop();
    }
}
