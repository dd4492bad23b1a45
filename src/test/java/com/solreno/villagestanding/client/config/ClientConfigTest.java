/*
 * Loads the client config from a file in a temp game directory and checks its three outcomes. An
 * unversioned file is backed up and migrated. A current file is read as it is, with unknown enum
 * names falling back to defaults. A corrupt file is set aside and replaced. Each test needs the
 * platform set up by the BeforeEach method before load is called.
 */
package com.solreno.villagestanding.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.client.config.VillageStandingClientConfig.HudMode;
import com.solreno.villagestanding.client.config.VillageStandingClientConfig.HudPosition;
import com.solreno.villagestanding.fabric.FabricPlatform;
import com.solreno.villagestanding.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client config file is loaded, migrated with a backup, replaced when corrupt, and saved. */
class ClientConfigTest {
    @TempDir
    Path gameDir;
    Path file;

    @BeforeEach
    void platform() throws Exception {
        // The loader is pointed at the temp directory before the platform is installed, so that
        // the config path resolves inside that directory.
        FabricLoader.getInstance().setGameDir(gameDir);
        Platform.set(new FabricPlatform());
        file = gameDir.resolve("config").resolve("village_standing_client.json");
        Files.createDirectories(file.getParent());
    }

    @Test
    void anUnversionedFileIsBackedUpAndMovedOffTopCenter() throws Exception {
        // A file without configVersion is treated as old.
        String old = "{\"hudMode\": \"ALWAYS\", \"hudPosition\": \"TOP_CENTER\", \"showScoreNumber\": false}";
        Files.writeString(file, old);
        VillageStandingClientConfig.load();
        VillageStandingClientConfig.Data cfg = VillageStandingClientConfig.get();
        // Migration moves TOP_CENTER to TOP_LEFT and keeps the other values as they were.
        assertEquals(HudPosition.TOP_LEFT, cfg.hudPosition);
        assertEquals(HudMode.ALWAYS, cfg.hudMode);
        assertFalse(cfg.showScoreNumber);
        // The backup sits beside the file with .bak appended and holds the original text exactly.
        assertEquals(old, Files.readString(file.resolveSibling(file.getFileName() + ".bak")));
        // After migration the file is rewritten at version 2.
        assertTrue(Files.readString(file).contains("\"configVersion\": 2"));

        // A current file keeps TOP_CENTER; a name that is no constant falls back to the default.
        Files.writeString(file, "{\"configVersion\": 2, \"hudMode\": \"LOUD\", \"hudPosition\": \"TOP_CENTER\"}");
        VillageStandingClientConfig.load();
        assertEquals(HudPosition.TOP_CENTER, VillageStandingClientConfig.get().hudPosition);
        // LOUD is no HudMode constant, so the default, DYNAMIC, is used.
        assertEquals(HudMode.DYNAMIC, VillageStandingClientConfig.get().hudMode);
    }

    @Test
    void aCorruptFileIsKeptAsideAndReplacedWithDefaults() throws Exception {
        // An unclosed JSON array, which cannot be read as a config object.
        Files.writeString(file, "[\"not a config\"");
        VillageStandingClientConfig.load();
        // The unreadable text is kept unchanged in a .corrupt file beside the config.
        assertEquals("[\"not a config\"", Files.readString(file.resolveSibling(file.getFileName() + ".corrupt")));
        assertEquals(HudMode.DYNAMIC, VillageStandingClientConfig.get().hudMode);
        // The replacement file is written with default values, including showBountyTracker set to
        // true.
        assertTrue(Files.readString(file).contains("\"showBountyTracker\": true"));
    }
}
