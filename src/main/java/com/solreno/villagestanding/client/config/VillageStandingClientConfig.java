/*
 * Keeps the client HUD preferences in one shared Data object that is read from and written to a
 * pretty-printed JSON file in the platform config directory. load() parses the file if it exists,
 * migrates files that lack a version field, and replaces the data with defaults after backing up
 * the file if reading or parsing throws. It then fills any null enum fields, stamps the current
 * version, installs the result as the shared instance and saves it straight back. get() returns
 * the current instance, and save() writes whatever it holds at that moment.
 */
package com.solreno.villagestanding.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solreno.villagestanding.VillageStanding;
import com.solreno.villagestanding.platform.Platform;
import com.solreno.villagestanding.util.SafeFiles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Client preferences for the reputation HUD. Written to village_standing_client.json in the config directory.
 */
public final class VillageStandingClientConfig {
    public static final int CURRENT_VERSION = 2;
    private static final String FILE_NAME = "village_standing_client.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public enum HudMode {
        DYNAMIC, ALWAYS, HIDDEN;

        public Component label() {
            // Builds a key such as village_standing.hud_mode.always; Locale.ROOT keeps the
            // lowercasing the same whatever the default locale is.
            return Component.translatable("village_standing.hud_mode." + name().toLowerCase(java.util.Locale.ROOT));
        }

        public HudMode next() {
            // Cycles and wraps: HIDDEN has ordinal 2, (2 + 1) % 3 = 0, so it returns DYNAMIC.
            return HudMode.values()[(ordinal() + 1) % HudMode.values().length];
        }
    }

    public enum HudPosition {
        TOP_LEFT, TOP_CENTER, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, ABOVE_HOTBAR;

        public Component label() {
            return Component.translatable("village_standing.hud_position." + name().toLowerCase(java.util.Locale.ROOT));
        }

        public HudPosition next() {
            // ABOVE_HOTBAR has ordinal 5, (5 + 1) % 6 = 0, so it wraps to TOP_LEFT.
            return HudPosition.values()[(ordinal() + 1) % HudPosition.values().length];
        }
    }

    public static class Data {
        public int configVersion = CURRENT_VERSION;
        public HudMode hudMode = HudMode.DYNAMIC;
        public HudPosition hudPosition = HudPosition.TOP_LEFT;
        public boolean showScoreNumber = true;
        public boolean showVillagerInfo = true;
        /** Shows tracked bounty jobs with live progress. */
        public boolean showBountyTracker = true;
    }

    /**
     * load() replaces this object outright, so a reference taken from get() before a load keeps
     * pointing at the old data.
     */
    private static Data instance = new Data();

    private VillageStandingClientConfig() {
    }

    public static Data get() {
        return instance;
    }

    private static Path path() {
        return Platform.get().configDir().resolve(FILE_NAME);
    }

    public static void load() {
        Path file = path();
        Data data = new Data();
        if (Files.exists(file)) {
            try {
                String json = SafeFiles.read(file);
                // The raw tree is parsed only to check for a configVersion key, since Gson fills a
                // missing field with the CURRENT_VERSION default and the Data object alone cannot
                // tell. Input that is not a JSON object throws here and ends up in the catch.
                JsonObject raw = JsonParser.parseString(json).getAsJsonObject();
                Data loaded = GSON.fromJson(json, Data.class);
                if (loaded != null) data = loaded;
                if (!raw.has("configVersion")) {
                    SafeFiles.backup(file);
                    // Unversioned files are backed up, and a TOP_CENTER position is moved to
                    // TOP_LEFT.
                    if (data.hudPosition == HudPosition.TOP_CENTER) data.hudPosition = HudPosition.TOP_LEFT;
                }
            } catch (Exception e) {
                SafeFiles.backupCorrupt(file);
                data = new Data();
            }
        }
        // Gson can leave enum fields null, for example when the JSON holds an explicit null or a
        // name no constant matches.
        if (data.hudMode == null) data.hudMode = HudMode.DYNAMIC;
        if (data.hudPosition == null) data.hudPosition = HudPosition.TOP_LEFT;
        // Stamping the version means the next load finds configVersion and skips the migration.
        data.configVersion = CURRENT_VERSION;
        instance = data;
        // Writing back right away creates the file when it was missing and stores the normalised
        // values.
        save();
    }

    public static void save() {
        try {
            SafeFiles.writeAtomic(path(), GSON.toJson(instance));
        } catch (Exception e) {
            // Save failures are only logged and never thrown, so the in-memory settings stay in
            // use.
            VillageStanding.LOGGER.error("Failed to save {}", FILE_NAME, e);
        }
    }
}
