/*
 * Provides display strings from a bundled flat JSON language file and from the translation lookup
 * reached via class_2561.method_43471. ensureLoaded fills a key-to-text map once, and get falls
 * back to the key itself. The item and enchantment name helpers build a translation key, use the
 * translated text when it differs from the key, and otherwise title-case the ID path. Their
 * results are memoized in concurrent maps for the life of the class.
 */
package pages.settings;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logic.VillagerJobRollerClient;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class ModTranslations {
    private static final String LANG_PATH = "assets/language/en_us.json";
    private static final Gson GSON = new Gson();
    /**
     * Filled only inside the synchronized ensureLoaded; get reads it afterwards.
     */
    private static final Map<String, String> map = new HashMap<>();
    private static volatile boolean loaded = false;

    /**
     * Keyed by normalized item ID and by the identifier's toString(); entries are never removed.
     */
    private static final Map<String, String> itemNameCache = new ConcurrentHashMap<>();
    private static final Map<String, String> enchantNameCache = new ConcurrentHashMap<>();

    /**
     * Same rules as ItemsAndEnchantsLoader.normalizeId, so "Paper" and "minecraft:paper" share one
     * cache entry.
     */
    private static String normalizeItemIdForCache(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        String t = id.trim().toLowerCase(Locale.ROOT);
        return t.contains(":") ? t : "minecraft:" + t;
    }

    /**
     * A missing file, a null root or an exception leaves loaded false, so later calls, including
     * get, try again.
     */
    public static synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        try (InputStream in = VillagerJobRollerClient.class.getResourceAsStream("/" + LANG_PATH)) {
            if (in == null) {
                return;
            }
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject root = GSON.fromJson(reader, JsonObject.class);
                if (root == null) {
                    return;
                }
                for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                    // Nested objects, arrays and JSON nulls are ignored; only string, number or
                    // boolean values are stored as text.
                    if (e.getValue().isJsonPrimitive()) {
                        map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
                // Set only after every entry is copied, so a reader that sees true finds a
                // complete map.
                loaded = true;
            }
        } catch (Exception e) {
            VillagerJobRollerClient.logWarn("Failed to load mod translations", e);
        }
    }

    /**
     * A key absent from the file comes back unchanged, for example get("missing.key") returns
     * "missing.key".
     */
    public static String get(String key) {
        if (!loaded) {
            ensureLoaded();
        }
        return map.getOrDefault(key, key);
    }

    public static String itemDisplayName(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return "?";
        }
        String norm = normalizeItemIdForCache(itemId);
        if (norm == null) {
            return "?";
        }
        // The name is computed once per normalized ID and then served from the cache.
        return itemNameCache.computeIfAbsent(norm, ModTranslations::computeItemDisplayName);
    }

    /**
     * For "mod:some_block" the key is "item.mod.some_block"; if no translation exists the result
     * is "Some Block".
     */
    private static String computeItemDisplayName(String normalizedItemId) {
        int colon = normalizedItemId.indexOf(':');
        String path = colon >= 0 ? normalizedItemId.substring(colon + 1) : normalizedItemId;
        // The key carries the item's own namespace, e.g. "item.minecraft.paper".
        String key = "item." + (colon >= 0 ? normalizedItemId.substring(0, colon) : "minecraft") + "." + path;
        String t = class_2561.method_43471(key).getString();
        // An untranslated key comes back unchanged; fall back to a prettified ID.
        if (!key.equals(t)) {
            return t;
        }
        return titleCaseUnderscoreName(path);
    }

    public static String enchantDisplayName(class_2960 id) {
        if (id == null) {
            return "?";
        }
        String key = id.toString();
        // The lambda captures the original id, so the computation uses its parts rather than
        // re-parsing the string key.
        return enchantNameCache.computeIfAbsent(key, k -> computeEnchantDisplayName(id));
    }

    private static String computeEnchantDisplayName(class_2960 id) {
        String key = "enchantment." + id.method_12836() + "." + id.method_12832();
        String name = class_2561.method_43471(key).getString();
        if (!key.equals(name)) {
            return name;
        }
        return titleCaseUnderscoreName(id.method_12832());
    }

    /**
     * Zero and negatives render as empty text, so 0 gives "" and 5 gives "5".
     */
    public static String optionalIntToString(int v) {
        return v <= 0 ? "" : String.valueOf(v);
    }

    /**
     * Upper-cases the first letter after any non-letter and lower-cases the rest: "iron_ingot2x"
     * becomes "Iron Ingot2X", because the digit resets capitalization.
     */
    public static String titleCaseUnderscoreName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        String replaced = name.replace('_', ' ');
        StringBuilder sb = new StringBuilder(replaced.length());
        boolean cap = true;
        for (char c : replaced.toCharArray()) {
            if (Character.isLetter(c)) {
                sb.append(cap ? Character.toUpperCase(c) : Character.toLowerCase(c));
                cap = false;
            } else {
                sb.append(c);
                cap = true;
            }
        }
        return sb.toString();
    }
}
