/*
 * Holds the mod's settings as public fields that Gson turns into a pretty-printed JSON file in the
 * platform config directory, and back. load() reads that file through fromJson, which always runs
 * validate() to clamp the numeric settings and normalise the notification mode. It then publishes
 * the result as the shared instance that get() returns. It writes the file back through save()
 * when the file is missing, older than CURRENT_VERSION, unreadable or different from its
 * normalised form. Until load() has run, get() returns an instance built from the field defaults.
 */
package com.solreno.villagestanding.config;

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

public final class VillageStandingConfig {
    /**
     * Files whose configVersion is below this, or that lack the key, take the upgrade path in
     * load() with a full backup; validate() always stamps this value.
     */
    public static final int CURRENT_VERSION = 2;
    public static final String FILE_NAME = "village_standing.json";

    /**
     * The same instance writes the file and re-formats the raw file text in load(), so whitespace
     * alone never counts as a difference there.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * A key absent from the file keeps its initializer value, because Gson builds the object
     * through the implicit no-arg constructor.
     */
    public int configVersion = CURRENT_VERSION;

    public boolean enabled = true;
    public int startingReputation = 0;
    public int minReputation = -100;
    public int maxReputation = 100;

    /**
     * validate() accepts ACTION_BAR, CHAT, TOAST or NONE in any letter case and with surrounding
     * spaces; anything else, including null, becomes ACTION_BAR.
     */
    public String notificationMode = "ACTION_BAR";
    public boolean notificationSounds = true;

    public boolean tradeDiscounts = true;
    public int respectedDiscountPercent = 30;
    public int trustedDiscountPercent = 15;
    public int untrustedMarkupPercent = 25;
    public boolean hatedRefuseTrading = true;
    public int hatedMarkupPercent = 50;
    public boolean golemHostility = true;
    public boolean golemBodyguards = true;
    public int bodyguardMinReputation = 50;

    public int tradeReward = 1;
    public int tradeFullRateTrades = 3;
    public int tradeDiminishedEvery = 3;
    public int tradeDailyCapPerVillager = 5;
    public int tradeDailyCapTotal = 20;
    public int defendReward = 2;
    public int defendCooldownSeconds = 10;
    public int defendDailyCap = 20;
    public int cureReward = 15;
    public int raidVictoryReward = 15;
    public int raidMinKills = 2;
    public int bellRaidReward = 2;
    public int bellRaidCooldownSeconds = 300;
    public int attackVillagerPenalty = 3;
    public int attackGolemPenalty = 5;
    public int attackCooldownSeconds = 5;
    public int killVillagerPenalty = 15;
    public int killGolemPenalty = 15;
    public int petHarmPenalty = 10;
    public int bellBreakPenalty = 8;
    public int forgivenessIntervalMinutes = 5;
    public int forgivenessAmount = 1;

    public boolean villagerReactions = true;
    public int reactionRadius = 8;
    public int greetingCooldownMinutes = 10;
    public int heroMinReputation = 80;
    public boolean heroGifts = true;
    public int heroGiftCooldownMinutes = 20;
    public boolean bellAlarm = true;
    public int bellAlarmCooldownSeconds = 300;

    public boolean golemEscort = true;
    public int escortSeconds = 30;
    public int escortCooldownMinutes = 10;
    public boolean callGolem = true;
    public int callGolemSeconds = 180;
    public int callGolemCooldownMinutes = 10;

    public boolean bountyBoard = true;
    public int bountiesPerDay = 3;
    public boolean penanceQuests = true;
    public boolean weeklyContracts = true;
    public boolean bountySwaps = true;
    public boolean fullBoardBonus = true;

    public boolean rankUpCelebration = true;
    public boolean rankDownWarning = true;
    public boolean titlesInChat = true;
    public boolean titlesInTabList = true;

    public boolean outlawBounties = true;
    public int outlawBountyReward = 10;
    public int outlawBountyCooldownMinutes = 30;
    public int outlawBountyPairCooldownMinutes = 120;
    public boolean announceBounties = true;

    /**
     * Written into the JSON as a note for whoever edits the file; validate() resets it to
     * HELP_ELECTIONS, so edits to it never survive a load, and a differing text makes load()
     * rewrite the file.
     */
    public String _helpElections = HELP_ELECTIONS;
    public boolean villageElections = true;
    public int villageRadius = 48;
    public int villageTimeSampleSeconds = 30;
    public int voteMinReputation = 50;
    public int voteMinMinutesNearVillage = 120;
    public int electionTermDays = 7;
    public int electionMinVotes = 1;
    public boolean allowSelfVote = true;
    public int leaderDiscountPercent = 10;
    public boolean leaderGolemFriends = true;
    public boolean leaderTitle = true;

    public String _helpGifts = HELP_GIFTS;
    public boolean villagerGifts = true;
    public int giftReward = 2;
    public int giftsPerVillagerPerDay = 1;
    public int giftDailyCap = 6;

    public String _helpRaids = HELP_RAIDS;
    public boolean outlawRaids = false;
    public int raidGolemsPerVillage = 2;
    public boolean guardHiring = true;
    public int guardCostEmeralds = 16;
    public int guardMinutes = 10;
    public int guardsPerVillage = 3;
    public int guardHireMinReputation = 10;
    public int guardHireCooldownSeconds = 60;

    /**
     * Static, so Gson does not write it as a key of its own; it reaches the file only through the
     * instance field that copies it.
     */
    static final String HELP_ELECTIONS =
            "Village elections: hold paper and ring a village bell (or /reputation village). "
                    + "Voters and candidates need voteMinReputation standing and "
                    + "voteMinMinutesNearVillage minutes near that village. "
                    + "Votes are counted every electionTermDays days.";
    static final String HELP_GIFTS =
            "Gifts: sneak + right-click a villager with an item from its item tag "
                    + "village_standing:villager_gifts/<profession> (or villager_gifts/any). "
                    + "Datapacks can change the lists.";
    static final String HELP_RAIDS =
            "Outlaw raids: when on, an Outlaw entering a village calls its golems, and "
                    + "players can hire guard golems at the village bell. guardCostEmeralds "
                    + "is never below 4.";

    /**
     * volatile so that a thread calling get() sees the whole object that load() assigned, never a
     * stale reference.
     */
    private static volatile VillageStandingConfig instance = new VillageStandingConfig();

    public static VillageStandingConfig get() {
        return instance;
    }

    public static Path path() {
        return Platform.get().configDir().resolve(FILE_NAME);
    }

    /**
     * Mutates this object in place and returns it for chaining. The reputation bounds are clamped
     * first so that startingReputation lands inside the final range: min -2000 becomes -1000, then
     * a start of -1500 becomes -1000.
     */
    public VillageStandingConfig validate() {
        minReputation = clamp(minReputation, -1000, 0);
        maxReputation = clamp(maxReputation, 0, 1000);
        startingReputation = clamp(startingReputation, minReputation, maxReputation);
        // The null check routes null to the default branch, so the case branch only trims and
        // upper-cases a non-null value; " chat " becomes "CHAT".
        notificationMode = switch (notificationMode == null ? "" : notificationMode.trim().toUpperCase(Locale.ROOT)) {
            case "ACTION_BAR", "CHAT", "TOAST", "NONE" -> notificationMode.trim().toUpperCase(Locale.ROOT);
            default -> "ACTION_BAR";
        };
        respectedDiscountPercent = clamp(respectedDiscountPercent, 0, 90);
        trustedDiscountPercent = clamp(trustedDiscountPercent, 0, 90);
        untrustedMarkupPercent = clamp(untrustedMarkupPercent, 0, 400);
        hatedMarkupPercent = clamp(hatedMarkupPercent, 0, 400);
        // The lower bound of 1 keeps the bodyguard threshold above zero.
        bodyguardMinReputation = clamp(bodyguardMinReputation, 1, 1000);
        tradeReward = clamp(tradeReward, 0, 100);
        tradeFullRateTrades = clamp(tradeFullRateTrades, 0, 1000);
        tradeDiminishedEvery = clamp(tradeDiminishedEvery, 1, 1000);
        tradeDailyCapPerVillager = clamp(tradeDailyCapPerVillager, 0, 1000);
        tradeDailyCapTotal = clamp(tradeDailyCapTotal, 0, 10000);
        defendReward = clamp(defendReward, 0, 100);
        defendCooldownSeconds = clamp(defendCooldownSeconds, 0, 3600);
        defendDailyCap = clamp(defendDailyCap, 0, 10000);
        cureReward = clamp(cureReward, 0, 1000);
        raidVictoryReward = clamp(raidVictoryReward, 0, 1000);
        raidMinKills = clamp(raidMinKills, 0, 100);
        bellRaidReward = clamp(bellRaidReward, 0, 100);
        bellRaidCooldownSeconds = clamp(bellRaidCooldownSeconds, 0, 86400);
        attackVillagerPenalty = clamp(attackVillagerPenalty, 0, 1000);
        attackGolemPenalty = clamp(attackGolemPenalty, 0, 1000);
        attackCooldownSeconds = clamp(attackCooldownSeconds, 0, 3600);
        killVillagerPenalty = clamp(killVillagerPenalty, 0, 1000);
        killGolemPenalty = clamp(killGolemPenalty, 0, 1000);
        petHarmPenalty = clamp(petHarmPenalty, 0, 1000);
        bellBreakPenalty = clamp(bellBreakPenalty, 0, 1000);
        forgivenessIntervalMinutes = clamp(forgivenessIntervalMinutes, 0, 1440);
        forgivenessAmount = clamp(forgivenessAmount, 0, 100);
        reactionRadius = clamp(reactionRadius, 4, 16);
        greetingCooldownMinutes = clamp(greetingCooldownMinutes, 1, 1440);
        heroMinReputation = clamp(heroMinReputation, 50, 1000);
        heroGiftCooldownMinutes = clamp(heroGiftCooldownMinutes, 1, 1440);
        bellAlarmCooldownSeconds = clamp(bellAlarmCooldownSeconds, 30, 86400);
        escortSeconds = clamp(escortSeconds, 5, 600);
        escortCooldownMinutes = clamp(escortCooldownMinutes, 1, 1440);
        callGolemSeconds = clamp(callGolemSeconds, 10, 1200);
        callGolemCooldownMinutes = clamp(callGolemCooldownMinutes, 1, 1440);
        // Kept between 1 and 3, so a configured 5 becomes 3.
        bountiesPerDay = clamp(bountiesPerDay, 1, 3);
        outlawBountyReward = clamp(outlawBountyReward, 0, 100);
        outlawBountyCooldownMinutes = clamp(outlawBountyCooldownMinutes, 1, 1440);
        outlawBountyPairCooldownMinutes = clamp(outlawBountyPairCooldownMinutes, 1, 10080);
        _helpElections = HELP_ELECTIONS;
        _helpGifts = HELP_GIFTS;
        _helpRaids = HELP_RAIDS;
        villageRadius = clamp(villageRadius, 16, 128);
        villageTimeSampleSeconds = clamp(villageTimeSampleSeconds, 5, 300);
        voteMinReputation = clamp(voteMinReputation, -1000, 1000);
        voteMinMinutesNearVillage = clamp(voteMinMinutesNearVillage, 0, 100000);
        electionTermDays = clamp(electionTermDays, 1, 365);
        electionMinVotes = clamp(electionMinVotes, 1, 1000);
        leaderDiscountPercent = clamp(leaderDiscountPercent, 0, 50);
        giftReward = clamp(giftReward, 0, 100);
        giftsPerVillagerPerDay = clamp(giftsPerVillagerPerDay, 0, 64);
        giftDailyCap = clamp(giftDailyCap, 0, 1000);
        raidGolemsPerVillage = clamp(raidGolemsPerVillage, 0, 8);
        // The upper bound evaluates to 2304; the lower bound of 4 is the floor stated in
        // HELP_RAIDS.
        guardCostEmeralds = clamp(guardCostEmeralds, 4, 36 * 64);
        guardMinutes = clamp(guardMinutes, 1, 120);
        guardsPerVillage = clamp(guardsPerVillage, 0, 8);
        guardHireMinReputation = clamp(guardHireMinReputation, -49, 1000);
        guardHireCooldownSeconds = clamp(guardHireCooldownSeconds, 0, 86400);
        // Stamping the current version means any file written from this object takes the
        // up-to-date path on the next load().
        configVersion = CURRENT_VERSION;
        return this;
    }

    /**
     * Pins v to the range [min, max]: clamp(150, 0, 100) gives 100 and clamp(-5, 0, 100) gives 0.
     * If min exceeds max, min is returned.
     */
    static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * When Gson yields null, the field defaults are validated and used instead. Malformed JSON
     * throws to the caller, and load() catches it.
     */
    public static VillageStandingConfig fromJson(String json) {
        VillageStandingConfig parsed = GSON.fromJson(json, VillageStandingConfig.class);
        return (parsed == null ? new VillageStandingConfig() : parsed).validate();
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public static void load() {
        Path file = path();
        VillageStandingConfig loaded = new VillageStandingConfig();
        // Starts true so that a missing file is created from defaults. It also stays true after
        // the catch branch, so defaults overwrite an unreadable file once backupCorrupt has kept a
        // copy.
        boolean rewrite = true;
        if (Files.exists(file)) {
            try {
                String json = SafeFiles.read(file);
                // Parsed separately from fromJson so the keys actually on disk can be inspected; a
                // document that is not a JSON object throws here and reaches the catch.
                JsonObject raw = JsonParser.parseString(json).getAsJsonObject();
                loaded = fromJson(json);
                // A non-numeric configVersion makes getAsInt throw, which takes the catch branch
                // rather than the upgrade branch.
                if (raw.has("configVersion") && raw.get("configVersion").getAsInt() >= CURRENT_VERSION) {
                    // Rewrites only when the normalised output differs from the re-formatted file,
                    // for example when validate() clamped maxReputation 5000 to 1000, or when keys
                    // are missing, extra or ordered differently.
                    rewrite = !loaded.toJson().equals(GSON.toJson(JsonParser.parseString(json)));
                    // A backup is kept only when the rewrite adds settings; a rewrite that only
                    // changes values skips it.
                    if (rewrite && addsKeys(raw, loaded)) {
                        SafeFiles.backupOnce(file, ".pre-1.5.0.bak");
                        VillageStanding.LOGGER.info("Added new settings to {} (old file kept as {}.pre-1.5.0.bak)",
                                FILE_NAME, FILE_NAME);
                    }
                } else {
                    // Files that are older or unversioned are always backed up in full and then
                    // rewritten, because rewrite stays true.
                    SafeFiles.backup(file);
                    VillageStanding.LOGGER.info("Updated {} to the 1.1.0 format (old file kept as {}.bak)",
                            FILE_NAME, FILE_NAME);
                }
            } catch (Exception e) {
                // Any failure while reading, parsing or backing up lands here, and the session
                // runs on defaults.
                SafeFiles.backupCorrupt(file);
                VillageStanding.LOGGER.error("Invalid {}; using defaults for this session", FILE_NAME, e);
                loaded = new VillageStandingConfig();
            }
        }
        // Published before save(), because save() writes whatever instance holds.
        instance = loaded;
        if (rewrite) save();
    }

    /**
     * True when the normalised output has at least one top-level key that the file lacks, such as
     * a file with no guardMinutes; keys found only on disk are ignored.
     */
    public static boolean addsKeys(JsonObject onDisk, VillageStandingConfig loaded) {
        JsonObject current = JsonParser.parseString(loaded.toJson()).getAsJsonObject();
        for (String key : current.keySet()) {
            if (!onDisk.has(key)) return true;
        }
        return false;
    }

    /**
     * Errors are logged and not thrown, so a failed write leaves the in-memory settings in force
     * while the file on disk keeps its previous content.
     */
    public static void save() {
        try {
            SafeFiles.writeAtomic(path(), instance.toJson());
        } catch (Exception e) {
            VillageStanding.LOGGER.error("Failed to save {}", FILE_NAME, e);
        }
    }
}
