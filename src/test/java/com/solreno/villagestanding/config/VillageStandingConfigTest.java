/*
 * Checks loading and validating the config file. Out-of-range values are clamped and the
 * notification mode is normalised. An older file is backed up and rewritten at the current version
 * with its values kept, a file missing keys gets one lasting backup, and an unreadable file is
 * moved aside and replaced with defaults. Each test points the Fabric loader at a fresh temporary
 * game directory, so files never carry over between tests.
 */
package com.solreno.villagestanding.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solreno.villagestanding.fabric.FabricPlatform;
import com.solreno.villagestanding.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VillageStandingConfigTest {
    @TempDir
    Path gameDir;
    Path file;

    @BeforeEach
    void platform() throws Exception {
        // The config path is resolved through the platform from the game directory, so both must
        // be set before any load.
        FabricLoader.getInstance().setGameDir(gameDir);
        Platform.set(new FabricPlatform());
        file = gameDir.resolve("config").resolve(VillageStandingConfig.FILE_NAME);
        Files.createDirectories(file.getParent());
    }

    @Test
    void validateClampsRangesAndNormalisesTheNotificationMode() {
        // Worked values: minReputation -5000 becomes -1000, maxReputation 5 stays, and
        // startingReputation 50 drops to the new maximum of 5. " chat " is trimmed and
        // upper-cased, guardCostEmeralds 1 becomes 4, and bountiesPerDay 9 becomes 3.
        VillageStandingConfig c = VillageStandingConfig.fromJson(
                "{\"minReputation\": -5000, \"maxReputation\": 5, \"startingReputation\": 50,"
                        + " \"notificationMode\": \" chat \", \"guardCostEmeralds\": 1, \"bountiesPerDay\": 9}");
        assertEquals(-1000, c.minReputation);
        assertEquals(5, c.maxReputation);
        assertEquals(5, c.startingReputation, "start is clamped into the clamped range");
        assertEquals("CHAT", c.notificationMode);
        assertEquals(4, c.guardCostEmeralds);
        assertEquals(3, c.bountiesPerDay);
        // A mode that is not recognised falls back to ACTION_BAR.
        assertEquals("ACTION_BAR", VillageStandingConfig.fromJson("{\"notificationMode\": \"loud\"}").notificationMode);
    }

    @Test
    void anOlderFileIsBackedUpAndRewrittenKeepingItsValues() throws Exception {
        Files.writeString(file, "{\"configVersion\": 1, \"enabled\": false}");
        VillageStandingConfig.load();
        assertFalse(VillageStandingConfig.get().enabled);
        // The .bak file keeps the old text as it was.
        assertTrue(Files.readString(file.resolveSibling(file.getFileName() + ".bak")).contains("\"configVersion\": 1"));
        // The rewritten file keeps enabled set to false and gains the current version number.
        assertTrue(Files.readString(file).contains("\"configVersion\": " + VillageStandingConfig.CURRENT_VERSION));
        assertTrue(Files.readString(file).contains("\"guardHiring\""), "new keys are written");
    }

    @Test
    void aCurrentFileMissingKeysKeepsOnePreUpdateBackup() throws Exception {
        Files.writeString(file, "{\"configVersion\": 2, \"cureReward\": 7}");
        VillageStandingConfig.load();
        Path kept = file.resolveSibling(file.getFileName() + ".pre-1.5.0.bak");
        // The pre-update backup is a byte-for-byte copy of the file as first read.
        assertEquals("{\"configVersion\": 2, \"cureReward\": 7}", Files.readString(kept));
        assertEquals(7, VillageStandingConfig.get().cureReward);
        Files.writeString(file, "{\"configVersion\": 2, \"cureReward\": 9}");
        VillageStandingConfig.load();
        // Loading again with 9 leaves the backup holding the first file's 7.
        assertTrue(Files.readString(kept).contains("7"), "the first backup is never replaced");
    }

    @Test
    void aCorruptFileIsBackedUpAndReplacedWithDefaults() throws Exception {
        Files.writeString(file, "[not a config");
        VillageStandingConfig.load();
        // The unreadable text is kept as it was in a .corrupt file beside the config.
        assertEquals("[not a config", Files.readString(file.resolveSibling(file.getFileName() + ".corrupt")));
        assertEquals(new VillageStandingConfig().toJson(), Files.readString(file));
        // 15 is the default cure reward.
        assertEquals(15, VillageStandingConfig.get().cureReward);
    }
}
