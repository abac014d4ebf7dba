/*
 * Loads item whitelists and enchantment metadata from JSON files on the classpath and bundles them
 * into one immutable Data snapshot. load() reads librarian.json, which is an object holding item,
 * enchanted-book and enchantment arrays, plus one flat array file per profession, and normalizes
 * every ID on the way in. It then merges all item lists into one de-duplicated order. loadOnce()
 * wraps load() in a lazily filled, lock-guarded cache so the files are parsed once per class
 * lifetime. A file that is missing or unreadable leaves only its own lists empty; an exception
 * escaping assembly yields an all-empty DEFAULTS.
 */
package pages.settings;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import logic.VillagerJobRollerClient;

/**
 * Loader for item whitelists and enchantment metadata.
 *
 * <p>Loads from {@code assets/items/}: {@code librarian.json} plus profession files
 * ({@code farmer.json}, {@code fletcher.json}, etc.). Missing or invalid files cause the
 * affected list to fall back to an empty list.</p>
 */
public final class ItemsAndEnchantsLoader {
    /**
     * Folder relative to the classpath root; readJson prepends "/", so the files are resolved
     * absolutely rather than relative to this class's package.
     */
    private static final String RESOURCE_BASE = "assets/items/";
    private static final Gson GSON = new Gson();
    /**
     * Written only inside the LOAD_LOCK block of loadOnce; volatile lets the unsynchronized
     * fast-path read see a fully constructed Data once it is published.
     */
    private static volatile Data CACHED;
    private static final Object LOAD_LOCK = new Object();

    private static final List<String> EMPTY_LIST = List.of();
    private static final Map<String, Integer> EMPTY_MAP = Map.of();
    /**
     * Eighteen arguments, all shared immutable empties, matching the Data constructor's positional
     * order; returned by load() when assembly throws.
     */
    private static final Data DEFAULTS = new Data(EMPTY_LIST, EMPTY_MAP, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST,
            EMPTY_LIST, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST,
            EMPTY_LIST, EMPTY_LIST, EMPTY_LIST, EMPTY_LIST);

    /**
     * Parsed metadata for enchantments and trade items.
     */
    public static final class Data {
        public final List<String> enchantmentOrder;
        public final Map<String, Integer> enchantmentMaxLevel;
        public final List<String> farmerItems;
        public final List<String> fletcherItems;
        public final List<String> fishermanItems;
        public final List<String> shepherdItems;
        public final List<String> butcherItems;
        public final List<String> librarianNonBookItems;
        public final List<String> librarianEnchantedBooks;
        public final List<String> cartographerItems;
        public final List<String> clericItems;
        public final List<String> masonItems;
        public final List<String> armorerItems;
        public final List<String> toolsmithItems;
        public final List<String> weaponsmithItems;
        public final List<String> leatherworkerItems;
        public final List<String> wanderingTraderItems;
        /** Merged tradable item IDs of all professions, without duplicates, in first-seen order. */
        public final List<String> librarianBuyItemOrder;

        /**
         * Stores each reference as given with no copying or null checks, so immutability depends
         * on the caller; load() passes List.copyOf, unmodifiableList or EMPTY_LIST results. Every
         * argument is a List or Map of the same kind, so swapping two adjacent arguments still
         * compiles.
         */
        public Data(List<String> enchantmentOrder,
                    Map<String, Integer> enchantmentMaxLevel,
                    List<String> farmerItems,
                    List<String> fletcherItems,
                    List<String> fishermanItems,
                    List<String> shepherdItems,
                    List<String> butcherItems,
                    List<String> librarianNonBookItems,
                    List<String> librarianEnchantedBooks,
                    List<String> cartographerItems,
                    List<String> clericItems,
                    List<String> masonItems,
                    List<String> armorerItems,
                    List<String> toolsmithItems,
                    List<String> weaponsmithItems,
                    List<String> leatherworkerItems,
                    List<String> wanderingTraderItems,
                    List<String> librarianBuyItemOrder) {
            this.enchantmentOrder = enchantmentOrder;
            this.enchantmentMaxLevel = enchantmentMaxLevel;
            this.farmerItems = farmerItems;
            this.fletcherItems = fletcherItems;
            this.fishermanItems = fishermanItems;
            this.shepherdItems = shepherdItems;
            this.butcherItems = butcherItems;
            this.librarianNonBookItems = librarianNonBookItems;
            this.librarianEnchantedBooks = librarianEnchantedBooks;
            this.cartographerItems = cartographerItems;
            this.clericItems = clericItems;
            this.masonItems = masonItems;
            this.armorerItems = armorerItems;
            this.toolsmithItems = toolsmithItems;
            this.weaponsmithItems = weaponsmithItems;
            this.leatherworkerItems = leatherworkerItems;
            this.wanderingTraderItems = wanderingTraderItems;
            this.librarianBuyItemOrder = librarianBuyItemOrder;
        }
    }

    /**
     * Yields a lower-cased, namespaced ID, or null for null or blank input so callers can drop the
     * entry. For example, "  Paper " becomes "minecraft:paper", while "mod:Thing" keeps its
     * namespace and becomes "mod:thing".
     */
    private static String normalizeId(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        String t = id.trim().toLowerCase(Locale.ROOT);
        return t.contains(":") ? t : "minecraft:" + t;
    }

    /**
     * Pins v into [min, max]: with (300, 1, 255) the inner min gives 255, and with (0, 1, 255) the
     * outer max gives 1.
     */
    private static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * Returns null both when the resource is absent and when reading or parsing throws (the latter
     * is logged), so callers treat a missing file and a broken file alike.
     */
    private static <T> T readJson(String path, Class<T> clazz) {
        try (InputStream in = ItemsAndEnchantsLoader.class.getResourceAsStream("/" + path)) {
            if (in == null) {
                return null;
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, clazz);
            }
        } catch (Exception e) {
            VillagerJobRollerClient.logWarn("Failed to load " + path, e);
            return null;
        }
    }

    /**
     * Loads metadata on first call and caches it; never throws for missing assets.
     */
    public static Data loadOnce() {
        // Fast path without locking once the cache is filled.
        Data d = CACHED;
        if (d != null) {
            return d;
        }
        synchronized (LOAD_LOCK) {
            // Re-read under the lock because another thread may have finished loading between the
            // first check and acquiring the lock; without it load() could run twice.
            d = CACHED;
            if (d == null) {
                CACHED = d = load();
            }
            return d;
        }
    }

    /**
     * Reads all JSON assets and assembles {@link Data}; failures are logged and defaults returned.
     */
    public static Data load() {
        try {
            // Each call rebuilds everything from the files and never reads or writes CACHED; only
            // loadOnce caches.
            List<String> enchantmentOrder = new ArrayList<>();
            Map<String, Integer> enchantmentMaxLevel = new LinkedHashMap<>();
            List<String> librarianItems = new ArrayList<>();
            List<String> librarianEnchantedBooks = new ArrayList<>();
            // The librarian file contributes four results through out-parameters; on a missing
            // file they simply stay empty.
            loadLibrarian(RESOURCE_BASE + "librarian.json", enchantmentOrder, enchantmentMaxLevel, librarianItems, librarianEnchantedBooks);

            // Each name maps to RESOURCE_BASE + name + ".json", for example "wandering_trader" to
            // assets/items/wandering_trader.json.
            List<String> farmerItems = loadItemList("farmer");
            List<String> fletcherItems = loadItemList("fletcher");
            List<String> fishermanItems = loadItemList("fisherman");
            List<String> shepherdItems = loadItemList("shepherd");
            List<String> butcherItems = loadItemList("butcher");
            List<String> cartographerItems = loadItemList("cartographer");
            List<String> clericItems = loadItemList("cleric");
            List<String> masonItems = loadItemList("mason");
            List<String> armorerItems = loadItemList("armorer");
            List<String> toolsmithItems = loadItemList("toolsmith");
            List<String> weaponsmithItems = loadItemList("weaponsmith");
            List<String> leatherworkerItems = loadItemList("leatherworker");
            List<String> wanderingTraderItems = loadItemList("wandering_trader");
            // Capacity is the total of all fifteen list sizes, the upper bound on distinct IDs, so
            // the set does not need to grow while filling.
            LinkedHashSet<String> buyOrderSet = new LinkedHashSet<>(farmerItems.size() + fletcherItems.size()
                    + fishermanItems.size() + shepherdItems.size() + butcherItems.size() + librarianItems.size()
                    + librarianEnchantedBooks.size() + cartographerItems.size() + clericItems.size() + masonItems.size()
                    + armorerItems.size() + toolsmithItems.size() + weaponsmithItems.size() + leatherworkerItems.size()
                    + wanderingTraderItems.size());
            // Iteration order fixes the merged order: an ID first seen in farmerItems keeps
            // farmer's position even if it later appears in clericItems, and librarian items and
            // books come after butcher entries.
            for (List<String> list : List.of(farmerItems, fletcherItems, fishermanItems, shepherdItems, butcherItems,
                    librarianItems, librarianEnchantedBooks, cartographerItems, clericItems, masonItems, armorerItems,
                    toolsmithItems, weaponsmithItems, leatherworkerItems, wanderingTraderItems)) {
                buyOrderSet.addAll(list);
            }
            List<String> librarianBuyItemOrder = new ArrayList<>(buyOrderSet);

            // Map.copyOf returns an unmodifiable map whose iteration order is unspecified, so the
            // insertion order kept by the LinkedHashMap survives only in enchantmentOrder.
            return new Data(
                    List.copyOf(enchantmentOrder),
                    Map.copyOf(enchantmentMaxLevel),
                    farmerItems,
                    fletcherItems,
                    fishermanItems,
                    shepherdItems,
                    butcherItems,
                    List.copyOf(librarianItems),
                    List.copyOf(librarianEnchantedBooks),
                    cartographerItems,
                    clericItems,
                    masonItems,
                    armorerItems,
                    toolsmithItems,
                    weaponsmithItems,
                    leatherworkerItems,
                    wanderingTraderItems,
                    List.copyOf(librarianBuyItemOrder)
            );
        } catch (Exception e) {
            // Any exception while assembling discards partial results; every list and the map come
            // back empty.
            VillagerJobRollerClient.logWarn("Failed to load assets/items/*.json, using defaults", e);
            return DEFAULTS;
        }
    }

    /**
     * Expects a JSON object; each of its three arrays is optional and read independently, so a
     * wrong-typed or absent key only skips that section.
     */
    private static void loadLibrarian(String path, List<String> enchantmentOrderOut, Map<String, Integer> enchantmentMaxLevelOut,
                                      List<String> itemsOut, List<String> enchantedBooksOut) {
        JsonObject root = readJson(path, JsonObject.class);
        if (root == null) {
            return;
        }
        // Non-primitive array entries such as objects or nested arrays are skipped, and blank
        // strings are dropped by normalizeId.
        if (root.has("items") && root.get("items").isJsonArray()) {
            for (JsonElement el : root.getAsJsonArray("items")) {
                if (el.isJsonPrimitive()) {
                    String norm = normalizeId(el.getAsString());
                    if (norm != null) {
                        itemsOut.add(norm);
                    }
                }
            }
        }
        if (root.has("enchanted_books") && root.get("enchanted_books").isJsonArray()) {
            for (JsonElement el : root.getAsJsonArray("enchanted_books")) {
                if (el.isJsonPrimitive()) {
                    String norm = normalizeId(el.getAsString());
                    if (norm != null) {
                        enchantedBooksOut.add(norm);
                    }
                }
            }
        }
        // Each entry must be an object with a primitive "id"; anything else is skipped without
        // affecting the remaining entries.
        if (root.has("enchantments") && root.get("enchantments").isJsonArray()) {
            for (JsonElement el : root.getAsJsonArray("enchantments")) {
                if (!el.isJsonObject()) {
                    continue;
                }
                JsonObject o = el.getAsJsonObject();
                if (!o.has("id") || !o.get("id").isJsonPrimitive()) {
                    continue;
                }
                String id = o.get("id").getAsString();
                String normalized = normalizeId(id);
                if (normalized == null) {
                    continue;
                }
                // With "max_level" absent or not a primitive the level defaults to 1; a numeric
                // value is clamped, so 0 becomes 1 and 999 becomes 255.
                int maxLevel = 1;
                if (o.has("max_level") && o.get("max_level").isJsonPrimitive()) {
                    try {
                        maxLevel = clampInt(o.get("max_level").getAsInt(), 1, 255);
                    } catch (Exception e) {
                        // Entries with a non-numeric max level are skipped.
                        continue;
                    }
                }
                // A repeated id is appended to the order list again, while the map keeps only the
                // last max level seen for it.
                enchantmentOrderOut.add(normalized);
                enchantmentMaxLevelOut.put(normalized, maxLevel);
            }
        }
    }

    /**
     * Expects the file's root to be a JSON array of ID strings; any read failure yields the shared
     * EMPTY_LIST.
     */
    private static List<String> loadItemList(String professionFileName) {
        String path = RESOURCE_BASE + professionFileName + ".json";
        JsonArray arr = readJson(path, JsonArray.class);
        if (arr == null) {
            return EMPTY_LIST;
        }
        List<String> out = new ArrayList<>(arr.size());
        for (JsonElement el : arr) {
            if (el.isJsonPrimitive()) {
                String norm = normalizeId(el.getAsString());
                if (norm != null) {
                    out.add(norm);
                }
            }
        }
        // Wrapped read-only so Data can expose the list directly without callers changing it.
        return Collections.unmodifiableList(out);
    }
}
