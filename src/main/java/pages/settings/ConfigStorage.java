/*
 * Moves VillagerRerollConfig's static state to and from disk through a private Stored snapshot.
 * saveImmediate builds one from the current getters and writes it as pretty-printed JSON; load
 * reads one back and passes each field to the matching setter. Sets and maps are TreeSets and
 * TreeMaps, so ids come out sorted and the file's order stays stable between saves. Per-id numbers
 * are stored only when above zero. Read and write failures are logged as warnings through the
 * client class, not thrown.
 */
package pages.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.ToIntFunction;

import logic.VillagerJobRollerClient;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Keeps every VillagerRerollConfig setting in one JSON file, villager_tools.json in Fabric's config
 * folder. Key bindings are not here: they live in the game's own options.
 */
public final class ConfigStorage {
    private static final String FILE_NAME = "villager_tools.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The file's shape. Gson fills a new instance, so a field missing from the file keeps the value
     * the config holds when it is read, which at start is the default.
     */
    private static final class Stored {
        /**
         * These initialisers read the live config when the object is built, so saveImmediate's new
         * Stored already holds every scalar and every selected-id set without further copying.
         */
        int waitAfterBreakTicks = VillagerRerollConfig.getWaitAfterBreakTicks();
        int waitAfterPlaceTicks = VillagerRerollConfig.getWaitAfterPlaceTicks();
        int waitForTradesTicks = VillagerRerollConfig.getWaitForTradesTicks();
        int checkOffersWaitTicks = VillagerRerollConfig.getCheckOffersWaitTicks();
        int clickRetryIntervalTicks = VillagerRerollConfig.getClickRetryIntervalTicks();
        boolean chatLoggingEnabled = VillagerRerollConfig.isChatLoggingEnabled();
        boolean autoBuyMatchingTrade = VillagerRerollConfig.isAutoBuyMatchingTradeEnabled();
        boolean autoSellEnabled = VillagerRerollConfig.isAutoSellEnabled();
        /**
         * Copied into a TreeSet so the ids are written in sorted order.
         */
        Set<String> enchantments = new TreeSet<>(VillagerRerollConfig.getSelectedEnchantmentIds());
        /**
         * Starts empty; saveImmediate fills it through putIfSet, and on load only ids present in
         * the file reach a setter.
         */
        Map<String, Integer> enchantmentLevels = new TreeMap<>();
        Map<String, Integer> enchantmentMaxPrices = new TreeMap<>();
        Set<String> tradesFinderItems = new TreeSet<>(VillagerRerollConfig.getTradesFinderSelectedItemIds());
        Map<String, Integer> tradesFinderItemMaxPrices = new TreeMap<>();
        Map<String, Integer> tradesFinderItemMaxCounts = new TreeMap<>();
        Set<String> autoBuyEnchantments = new TreeSet<>(VillagerRerollConfig.getAutoBuySelectedEnchantmentIds());
        Map<String, Integer> autoBuyEnchantmentLevels = new TreeMap<>();
        Map<String, Integer> autoBuyEnchantmentMaxPrices = new TreeMap<>();
        Set<String> autoBuyPageSellItems = new TreeSet<>(VillagerRerollConfig.getAutoBuyPageSellSelectedItemIds());
        Map<String, Integer> autoBuyPageSellItemMax = new TreeMap<>();
        Set<String> autoSellItems = new TreeSet<>(VillagerRerollConfig.getAutoSellSelectedItemIds());
        Map<String, Integer> autoSellItemCounts = new TreeMap<>();
        Map<String, Integer> autoSellItemPrices = new TreeMap<>();
    }

    /**
     * Resolved again on each call against Fabric's config folder.
     */
    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /** Reads the file through VillagerRerollConfig's setters. No file, or a broken one, leaves the defaults. */
    public static void load() {
        Path path = file();
        // With no file it returns before reading, leaving the config unchanged and logging
        // nothing.
        if (!Files.exists(path)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, which also leaves the config unchanged.
            Stored s = GSON.fromJson(reader, Stored.class);
            if (s == null) {
                return;
            }
            VillagerRerollConfig.setWaitAfterBreakTicks(s.waitAfterBreakTicks);
            VillagerRerollConfig.setWaitAfterPlaceTicks(s.waitAfterPlaceTicks);
            VillagerRerollConfig.setWaitForTradesTicks(s.waitForTradesTicks);
            VillagerRerollConfig.setCheckOffersWaitTicks(s.checkOffersWaitTicks);
            VillagerRerollConfig.setClickRetryIntervalTicks(s.clickRetryIntervalTicks);
            VillagerRerollConfig.setChatLoggingEnabled(s.chatLoggingEnabled);
            VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(s.autoBuyMatchingTrade);
            VillagerRerollConfig.setAutoSellEnabled(s.autoSellEnabled);
            VillagerRerollConfig.setSelectedEnchantmentIds(s.enchantments);
            s.enchantmentLevels.forEach(VillagerRerollConfig::setEnchantmentLevel);
            s.enchantmentMaxPrices.forEach(VillagerRerollConfig::setEnchantmentMaxPrice);
            VillagerRerollConfig.setTradesFinderSelectedItemIds(s.tradesFinderItems);
            // These two go through the FromString setters, so each stored Integer is turned back
            // into text, e.g. 16 into "16", for the config to parse.
            s.tradesFinderItemMaxPrices.forEach((id, v) -> VillagerRerollConfig.setTradesFinderItemMaxPriceFromString(id, String.valueOf(v)));
            s.tradesFinderItemMaxCounts.forEach((id, v) -> VillagerRerollConfig.setTradesFinderItemMaxCountFromString(id, String.valueOf(v)));
            // Unlike the other selection sets, which are replaced whole, this one is only ever
            // marked selected id by id; load never deselects an auto-buy enchantment.
            s.autoBuyEnchantments.forEach(id -> VillagerRerollConfig.setAutoBuyEnchantmentSelected(id, true));
            s.autoBuyEnchantmentLevels.forEach(VillagerRerollConfig::setAutoBuyEnchantmentLevel);
            s.autoBuyEnchantmentMaxPrices.forEach(VillagerRerollConfig::setAutoBuyEnchantmentMaxPrice);
            VillagerRerollConfig.setAutoBuyPageSellSelectedItemIds(s.autoBuyPageSellItems);
            s.autoBuyPageSellItemMax.forEach(VillagerRerollConfig::setAutoBuyPageSellItemMax);
            VillagerRerollConfig.setAutoSellSelectedItemIds(s.autoSellItems);
            s.autoSellItemCounts.forEach(VillagerRerollConfig::setAutoSellItemCount);
            s.autoSellItemPrices.forEach(VillagerRerollConfig::setAutoSellItemPrice);
        } catch (Exception e) {
            // A half-read file would leave a mix of old and new values, so all go back to the defaults.
            VillagerRerollConfig.resetToDefaults();
            VillagerJobRollerClient.logWarn("[VJT] could not read " + path + ", using defaults", e);
        }
    }

    /**
     * Delegates to saveImmediate, so every save writes the file at once on the caller's thread,
     * the tick thread for key toggles.
     */
    public static void save() {
        saveImmediate();
    }

    public static void saveImmediate() {
        // Scalars and selected sets are already in place from the field initialisers; only the
        // per-id maps are filled below.
        Stored s = new Stored();
        // Enchantment values are read only for ids in the enchantment order, so a value stored
        // under any other id is dropped on the next save.
        for (String id : VillagerRerollConfig.getEnchantmentOrder()) {
            putIfSet(s.enchantmentLevels, id, VillagerRerollConfig::getEnchantmentLevel);
            putIfSet(s.enchantmentMaxPrices, id, VillagerRerollConfig::getEnchantmentMaxPrice);
            putIfSet(s.autoBuyEnchantmentLevels, id, VillagerRerollConfig::getAutoBuyEnchantmentLevel);
            putIfSet(s.autoBuyEnchantmentMaxPrices, id, VillagerRerollConfig::getAutoBuyEnchantmentMaxPrice);
        }
        // The trades-finder, auto-buy-page and auto-sell item values all walk the auto-sell
        // allowed ids, so an item outside that list loses its values on the next save.
        for (String id : VillagerRerollConfig.getAutoSellAllowedItemIds()) {
            putIfSet(s.tradesFinderItemMaxPrices, id, VillagerRerollConfig::getTradesFinderItemMaxPrice);
            putIfSet(s.tradesFinderItemMaxCounts, id, VillagerRerollConfig::getTradesFinderItemMaxCount);
            putIfSet(s.autoBuyPageSellItemMax, id, VillagerRerollConfig::getAutoBuyPageSellItemMax);
            putIfSet(s.autoSellItemCounts, id, VillagerRerollConfig::getAutoSellItemCount);
            putIfSet(s.autoSellItemPrices, id, VillagerRerollConfig::getAutoSellItemPrice);
        }
        try {
            // writeString creates the file or overwrites it whole; on failure the warning is
            // logged and the in-memory config keeps its values.
            Files.writeString(file(), GSON.toJson(s), StandardCharsets.UTF_8);
        } catch (Exception e) {
            VillagerJobRollerClient.logWarn("[VJT] could not write " + FILE_NAME, e);
        }
    }

    // Zero means "not set" everywhere in the config, so only set values are written.
    private static void putIfSet(Map<String, Integer> out, String id, ToIntFunction<String> getter) {
        // A getter result of 12 for "minecraft:mending" becomes the entry "minecraft:mending": 12,
        // while 0 or a negative value leaves the id out, so on load that setter is never called
        // for it.
        int v = getter.applyAsInt(id);
        if (v > 0) {
            out.put(id, v);
        }
    }
}
