/*
 * Holds the villager-reroll settings as shared static state: id lists loaded once at class
 * initialization, per-id selection sets with level, price and count maps for several features, and
 * a few timing and toggle values. Ids are passed through normalizeId before they are stored or
 * looked up, except in the *Normalized readers, which expect an already normalized id. Item
 * entries are also limited to an allowed set built from the librarian buy order. Each setter that
 * accepts its input bumps configVersion, and the two cached readers compare that counter with
 * their last build to decide when to recompute. The value maps hold only positive numbers, because
 * writing zero removes the key, so getters read 0 for anything unset.
 */
package pages.settings;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so all callers read and write one shared configuration.
 */
public final class VillagerRerollConfig {
	/**
	 * Change counter bumped by setters and resetToDefaults. The cached readers compare it with
	 * their own last-seen value, and because it starts at 0 against their -1, their first read
	 * always computes.
	 */
	private static int configVersion = 0;
	/**
	 * Cached union reused across calls. It is cleared and refilled in place, so views handed out
	 * earlier show the new contents.
	 */
	private static final Set<String> effectiveAutoSellSelected = new HashSet<>();
	private static int lastEffectiveBuildVersion = -1;

	// Lower-cases the id and adds the "minecraft:" namespace when none is given.
	private static String normalizeId(String id) {
		// Null or whitespace-only input yields null, and every caller treats null as an id to
		// ignore.
		if (id == null || id.isBlank()) {
			return null;
		}
		// Locale.ROOT keeps lower-casing independent of the default locale. For example, "
		// Sharpness " becomes "minecraft:sharpness", while "mod:Gem" keeps its own namespace as
		// "mod:gem".
		String trimmed = id.trim().toLowerCase(Locale.ROOT);
		return trimmed.contains(":") ? trimmed : "minecraft:" + trimmed;
	}

	/**
	 * Parses trimmed decimal text and clamps it into [min, max]. Null, blank, non-numeric or
	 * int-overflowing text returns defaultVal unclamped instead. With default 0 and range 0..64:
	 * "100" gives 64, "-3" gives 0, " 7 " gives 7 and "x" gives 0.
	 */
	private static int parseClamped(String s, int defaultVal, int min, int max) {
		if (s == null || s.isBlank()) {
			return defaultVal;
		}
		try {
			int parsed = Integer.parseInt(s.trim());
			return Math.max(min, Math.min(max, parsed));
		} catch (NumberFormatException ignored) {
			return defaultVal;
		}
	}

	private static boolean isTradesFinderItem(String n) {
		// The null check must come first, because the immutable set made by Set.copyOf throws
		// NullPointerException on contains(null).
		return n != null && TRADES_FINDER_ITEMS.contains(n);
	}

	private static boolean isAutoSellAllowedItem(String n) {
		// Same null guard as above and for the same reason, since this set also comes from
		// Set.copyOf.
		return n != null && AUTO_SELL_ALLOWED_ITEMS.contains(n);
	}
	/**
	 * Public entry to normalizeId, so callers can key their own lookups in the same form this
	 * class stores.
	 */
	public static String normalizeEnchantmentId(String id) {
		return normalizeId(id);
	}
	/**
	 * Main enchantment selection. Any non-blank id is accepted here, unlike the item selections,
	 * which are filtered against the allowed set.
	 */
	private static final Set<String> selectedEnchantmentIds = new HashSet<>();

	/**
	 * Assigned once in the static block from the loader's data and exposed only through the
	 * read-only views below.
	 */
	private static final List<String> ENCHANTMENT_ORDER;
	private static final Map<String, Integer> ENCHANTMENT_MAX_LEVEL;
	private static final List<String> FARMER_ITEMS;
	private static final List<String> FLETCHER_ITEMS;
	private static final List<String> FISHERMAN_ITEMS;
	private static final List<String> SHEPHERD_ITEMS;
	private static final List<String> BUTCHER_ITEMS;
	private static final List<String> LIBRARIAN_NON_BOOK_ITEMS;
	private static final List<String> LIBRARIAN_ENCHANTED_BOOKS;
	private static final List<String> CARTOGRAPHER_ITEMS;
	private static final List<String> CLERIC_ITEMS;
	private static final List<String> MASON_ITEMS;
	private static final List<String> ARMORER_ITEMS;
	private static final List<String> TOOLSMITH_ITEMS;
	private static final List<String> WEAPONSMITH_ITEMS;
	private static final List<String> LEATHERWORKER_ITEMS;
	private static final List<String> WANDERING_TRADER_ITEMS;
	private static final List<String> LIBRARIAN_BUY_ITEM_ORDER;

	/**
	 * Collections.unmodifiableList wraps without copying, so each getter returns the same shared
	 * view on every call.
	 */
	private static final List<String> ENCHANTMENT_ORDER_VIEW;
	private static final List<String> LIBRARIAN_BUY_ITEM_ORDER_VIEW;
	private static final List<String> FARMER_ITEMS_VIEW;
	private static final List<String> FLETCHER_ITEMS_VIEW;
	private static final List<String> FISHERMAN_ITEMS_VIEW;
	private static final List<String> SHEPHERD_ITEMS_VIEW;
	private static final List<String> BUTCHER_ITEMS_VIEW;
	private static final List<String> LIBRARIAN_NON_BOOK_ITEMS_VIEW;
	private static final List<String> LIBRARIAN_ENCHANTED_BOOKS_VIEW;
	private static final List<String> CARTOGRAPHER_ITEMS_VIEW;
	private static final List<String> CLERIC_ITEMS_VIEW;
	private static final List<String> MASON_ITEMS_VIEW;
	private static final List<String> ARMORER_ITEMS_VIEW;
	private static final List<String> TOOLSMITH_ITEMS_VIEW;
	private static final List<String> WEAPONSMITH_ITEMS_VIEW;
	private static final List<String> LEATHERWORKER_ITEMS_VIEW;
	private static final List<String> WANDERING_TRADER_ITEMS_VIEW;

	static {
		// Static initializers run in textual order, so this block runs before
		// AUTO_SELL_ALLOWED_ITEMS and TRADES_FINDER_ITEMS are initialized further down. Both of
		// those depend on LIBRARIAN_BUY_ITEM_ORDER being assigned here first.
		ItemsAndEnchantsLoader.Data data = ItemsAndEnchantsLoader.loadOnce();
		ENCHANTMENT_ORDER = data.enchantmentOrder;
		ENCHANTMENT_MAX_LEVEL = data.enchantmentMaxLevel;
		FARMER_ITEMS = data.farmerItems;
		FLETCHER_ITEMS = data.fletcherItems;
		FISHERMAN_ITEMS = data.fishermanItems;
		SHEPHERD_ITEMS = data.shepherdItems;
		BUTCHER_ITEMS = data.butcherItems;
		LIBRARIAN_NON_BOOK_ITEMS = data.librarianNonBookItems;
		LIBRARIAN_ENCHANTED_BOOKS = data.librarianEnchantedBooks;
		CARTOGRAPHER_ITEMS = data.cartographerItems;
		CLERIC_ITEMS = data.clericItems;
		MASON_ITEMS = data.masonItems;
		ARMORER_ITEMS = data.armorerItems;
		TOOLSMITH_ITEMS = data.toolsmithItems;
		WEAPONSMITH_ITEMS = data.weaponsmithItems;
		LEATHERWORKER_ITEMS = data.leatherworkerItems;
		WANDERING_TRADER_ITEMS = data.wanderingTraderItems;
		LIBRARIAN_BUY_ITEM_ORDER = data.librarianBuyItemOrder;

		ENCHANTMENT_ORDER_VIEW = Collections.unmodifiableList(ENCHANTMENT_ORDER);
		LIBRARIAN_BUY_ITEM_ORDER_VIEW = Collections.unmodifiableList(LIBRARIAN_BUY_ITEM_ORDER);
		FARMER_ITEMS_VIEW = Collections.unmodifiableList(FARMER_ITEMS);
		FLETCHER_ITEMS_VIEW = Collections.unmodifiableList(FLETCHER_ITEMS);
		FISHERMAN_ITEMS_VIEW = Collections.unmodifiableList(FISHERMAN_ITEMS);
		SHEPHERD_ITEMS_VIEW = Collections.unmodifiableList(SHEPHERD_ITEMS);
		BUTCHER_ITEMS_VIEW = Collections.unmodifiableList(BUTCHER_ITEMS);
		LIBRARIAN_NON_BOOK_ITEMS_VIEW = Collections.unmodifiableList(LIBRARIAN_NON_BOOK_ITEMS);
		LIBRARIAN_ENCHANTED_BOOKS_VIEW = Collections.unmodifiableList(LIBRARIAN_ENCHANTED_BOOKS);
		CARTOGRAPHER_ITEMS_VIEW = Collections.unmodifiableList(CARTOGRAPHER_ITEMS);
		CLERIC_ITEMS_VIEW = Collections.unmodifiableList(CLERIC_ITEMS);
		MASON_ITEMS_VIEW = Collections.unmodifiableList(MASON_ITEMS);
		ARMORER_ITEMS_VIEW = Collections.unmodifiableList(ARMORER_ITEMS);
		TOOLSMITH_ITEMS_VIEW = Collections.unmodifiableList(TOOLSMITH_ITEMS);
		WEAPONSMITH_ITEMS_VIEW = Collections.unmodifiableList(WEAPONSMITH_ITEMS);
		LEATHERWORKER_ITEMS_VIEW = Collections.unmodifiableList(LEATHERWORKER_ITEMS);
		WANDERING_TRADER_ITEMS_VIEW = Collections.unmodifiableList(WANDERING_TRADER_ITEMS);
	}

	public static List<String> getEnchantmentOrder() {
		return ENCHANTMENT_ORDER_VIEW;
	}

	/**
	 * Long counter that only invalidateListBuildCache advances. Changes to configVersion never
	 * touch it, and resetToDefaults leaves it alone.
	 */
	private static long listBuildVersion = 0L;

	public static long getListBuildVersion() {
		return listBuildVersion;
	}

	/**
	 * Only increments and never resets, so a reader that remembers an earlier value can detect the
	 * change.
	 */
	public static void invalidateListBuildCache() {
		listBuildVersion++;
	}

	/**
	 * Unknown or blank ids give 0. For example, "sharpness" is looked up as "minecraft:sharpness".
	 */
	public static int getEnchantmentMaxLevel(String id) {
		String n = normalizeId(id);
		return n != null ? ENCHANTMENT_MAX_LEVEL.getOrDefault(n, 0) : 0;
	}

	public static List<String> getLibrarianBuyItemOrder() {
		return LIBRARIAN_BUY_ITEM_ORDER_VIEW;
	}

	public static List<String> getFarmerItems() {
		return FARMER_ITEMS_VIEW;
	}

	public static List<String> getFletcherItems() {
		return FLETCHER_ITEMS_VIEW;
	}

	public static List<String> getFishermanItems() {
		return FISHERMAN_ITEMS_VIEW;
	}

	public static List<String> getShepherdItems() {
		return SHEPHERD_ITEMS_VIEW;
	}

	public static List<String> getButcherItems() {
		return BUTCHER_ITEMS_VIEW;
	}

	public static List<String> getLibrarianNonBookItems() {
		return LIBRARIAN_NON_BOOK_ITEMS_VIEW;
	}

	public static List<String> getLibrarianEnchantedBooks() {
		return LIBRARIAN_ENCHANTED_BOOKS_VIEW;
	}

	public static List<String> getCartographerItems() {
		return CARTOGRAPHER_ITEMS_VIEW;
	}

	public static List<String> getClericItems() {
		return CLERIC_ITEMS_VIEW;
	}

	public static List<String> getMasonItems() {
		return MASON_ITEMS_VIEW;
	}

	public static List<String> getArmorerItems() {
		return ARMORER_ITEMS_VIEW;
	}

	public static List<String> getToolsmithItems() {
		return TOOLSMITH_ITEMS_VIEW;
	}

	public static List<String> getWeaponsmithItems() {
		return WEAPONSMITH_ITEMS_VIEW;
	}

	public static List<String> getLeatherworkerItems() {
		return LEATHERWORKER_ITEMS_VIEW;
	}

	public static List<String> getWanderingTraderItems() {
		return WANDERING_TRADER_ITEMS_VIEW;
	}

	/**
	 * Returns the immutable allowed set itself, the same instance as getAutoSellAllowedItemIds, so
	 * it cannot be modified.
	 */
	public static Set<String> getTradesFinderItemIds() {
		return TRADES_FINDER_ITEMS;
	}

	/**
	 * Normalizes first, so "Paper" and "minecraft:paper" give the same answer.
	 */
	public static boolean isTradesFinderItemSelected(String itemId) {
		String n = normalizeId(itemId);
		return isTradesFinderItem(n) && tradesFinderSelectedItemIds.contains(n);
	}

	/**
	 * Ids outside the trades-finder set return without bumping configVersion. Accepted calls bump
	 * it even when the selection was already in the requested state.
	 */
	public static void setTradesFinderItemSelected(String itemId, boolean selected) {
		String n = normalizeId(itemId);
		if (!isTradesFinderItem(n)) {
			return;
		}
		if (selected) {
			tradesFinderSelectedItemIds.add(n);
		} else {
			tradesFinderSelectedItemIds.remove(n);
		}
		configVersion++;
	}

	/**
	 * Read-only view of the live set, so later selections show through it.
	 */
	public static Set<String> getTradesFinderSelectedItemIds() {
		return Collections.unmodifiableSet(tradesFinderSelectedItemIds);
	}

	/**
	 * Replaces the whole selection: it clears first, then keeps only ids whose normalized form is
	 * in the allowed set. A null argument just clears, and spellings that normalize to the same id
	 * collapse into one entry.
	 */
	public static void setTradesFinderSelectedItemIds(Set<String> ids) {
		tradesFinderSelectedItemIds.clear();
		if (ids != null) {
			for (String id : ids) {
				String n = normalizeId(id);
				if (isTradesFinderItem(n)) {
					tradesFinderSelectedItemIds.add(n);
				}
			}
		}
		configVersion++;
	}

	/**
	 * Reads 0 both for items with nothing stored and for ids outside the allowed set.
	 */
	public static int getTradesFinderItemMaxPrice(String itemId) {
		String n = normalizeId(itemId);
		return isTradesFinderItem(n) ? tradesFinderItemMaxPriceById.getOrDefault(n, 0) : 0;
	}

	public static void setTradesFinderItemMaxPriceFromString(String itemId, String s) {
		String n = normalizeId(itemId);
		if (!isTradesFinderItem(n)) {
			return;
		}
		// The version is bumped before parsing, so even unparseable text counts as a change.
		configVersion++;
		// Clamped to 0..MAX_PRICE. For example, "80" stores 64, while "0", "" or "abc" remove the
		// entry.
		int v = parseClamped(s, 0, 0, MAX_PRICE);
		if (v == 0) {
			tradesFinderItemMaxPriceById.remove(n);
		} else {
			tradesFinderItemMaxPriceById.put(n, v);
		}
	}

	public static int getTradesFinderItemMaxCount(String itemId) {
		String n = normalizeId(itemId);
		return isTradesFinderItem(n) ? tradesFinderItemMaxCountById.getOrDefault(n, 0) : 0;
	}

	public static void setTradesFinderItemMaxCountFromString(String itemId, String s) {
		String n = normalizeId(itemId);
		if (!isTradesFinderItem(n)) {
			return;
		}
		configVersion++;
		// The count shares the MAX_PRICE cap of 64 and the same remove-on-zero rule as the price.
		int v = parseClamped(s, 0, 0, MAX_PRICE);
		if (v == 0) {
			tradesFinderItemMaxCountById.remove(n);
		} else {
			tradesFinderItemMaxCountById.put(n, v);
		}
	}

	/**
	 * -1 never equals configVersion, which starts at 0, so the first call always computes.
	 */
	private static int lastHasAnyTargetsVersion = -1;
	private static boolean cachedHasAnyTargets = false;

	// Result is cached until the next config change bumps configVersion.
	public static boolean hasAnyTradeTargetSelected() {
		// The result is correct only because every write path to the five sets below bumps
		// configVersion. The check ignores the level, price and count maps and the autoSellEnabled
		// flag.
		if (configVersion != lastHasAnyTargetsVersion) {
			lastHasAnyTargetsVersion = configVersion;
			cachedHasAnyTargets = !selectedEnchantmentIds.isEmpty()
					|| !tradesFinderSelectedItemIds.isEmpty()
					|| !autoBuySelectedEnchantmentIds.isEmpty()
					|| !autoBuyPageSellSelectedItemIds.isEmpty()
					|| !autoSellSelectedItemIds.isEmpty();
		}
		return cachedHasAnyTargets;
	}

	public static Set<String> getSelectedEnchantmentIds() {
		// Live read-only view, not a snapshot.
		return Collections.unmodifiableSet(selectedEnchantmentIds);
	}

	/**
	 * Replaces the selection wholesale. A null argument clears it, and blank entries are skipped.
	 */
	public static void setSelectedEnchantmentIds(Set<String> ids) {
		selectedEnchantmentIds.clear();
		if (ids != null) {
			for (String id : ids) {
				String n = normalizeId(id);
				if (n != null) {
					selectedEnchantmentIds.add(n);
				}
			}
		}
		configVersion++;
	}

	/**
	 * Blank ids return without bumping the version. Otherwise the version is bumped even when
	 * nothing changed.
	 */
	public static void setEnchantmentSelected(String id, boolean selected) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		if (selected) {
			selectedEnchantmentIds.add(n);
		} else {
			selectedEnchantmentIds.remove(n);
		}
		configVersion++;
	}

	public static boolean isEnchantmentSelected(String id) {
		String n = normalizeId(id);
		return n != null && selectedEnchantmentIds.contains(n);
	}

	/**
	 * Upper bounds for all clamping. MAX_PRICE also caps counts and per-item maxima, not only
	 * prices.
	 */
	private static final int MAX_LEVEL = 255;
	private static final int MAX_PRICE = 64;

	/**
	 * Only positive values are stored, and a missing key reads as 0.
	 */
	private static final Map<String, Integer> enchantmentLevelById = new HashMap<>();
	private static final Map<String, Integer> enchantmentMaxPriceById = new HashMap<>();

	public static int getEnchantmentLevel(String id) {
		String n = normalizeId(id);
		return n != null ? enchantmentLevelById.getOrDefault(n, 0) : 0;
	}

	/**
	 * True only when the loaded maximum level exceeds 1. Unknown ids have a maximum of 0, so they
	 * return false.
	 */
	public static boolean hasEnchantmentMultipleLevels(String id) {
		return getEnchantmentMaxLevel(id) > 1;
	}

	public static void setEnchantmentLevel(String id, int level) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		// The version is bumped before the clamp, even if the stored value ends up unchanged.
		configVersion++;
		// For example, 300 becomes 255, and -2 becomes 0, which removes the entry.
		int v = Math.max(0, Math.min(level, MAX_LEVEL));
		if (v == 0) {
			enchantmentLevelById.remove(n);
		} else {
			enchantmentLevelById.put(n, v);
		}
	}

	public static void setEnchantmentLevelFromString(String id, String s) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		configVersion++;
		// Bad or empty text falls back to 0 and so removes the stored level.
		int v = parseClamped(s, 0, 0, MAX_LEVEL);
		if (v == 0) {
			enchantmentLevelById.remove(n);
		} else {
			enchantmentLevelById.put(n, v);
		}
	}

	public static int getEnchantmentMaxPrice(String id) {
		String n = normalizeId(id);
		return n != null ? enchantmentMaxPriceById.getOrDefault(n, 0) : 0;
	}

	public static void setEnchantmentMaxPrice(String id, int price) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		configVersion++;
		// For example, 70 is stored as 64, and any value of 0 or below clears the entry.
		int v = Math.max(0, Math.min(price, MAX_PRICE));
		if (v == 0) {
			enchantmentMaxPriceById.remove(n);
		} else {
			enchantmentMaxPriceById.put(n, v);
		}
	}

	public static void setEnchantmentMaxPriceFromString(String id, String s) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		configVersion++;
		// Unparseable text resolves to 0, which clears the stored price.
		int v = parseClamped(s, 0, 0, MAX_PRICE);
		if (v == 0) {
			enchantmentMaxPriceById.remove(n);
		} else {
			enchantmentMaxPriceById.put(n, v);
		}
	}

	/**
	 * Auto-buy enchantment state, kept separate from the main selection. Writes here never touch
	 * the main maps, though both share the same caps.
	 */
	private static final Set<String> autoBuySelectedEnchantmentIds = new HashSet<>();
	private static final Map<String, Integer> autoBuyEnchantmentLevelById = new HashMap<>();
	private static final Map<String, Integer> autoBuyEnchantmentMaxPriceById = new HashMap<>();

	public static Set<String> getAutoBuySelectedEnchantmentIds() {
		return Collections.unmodifiableSet(autoBuySelectedEnchantmentIds);
	}

	/**
	 * Blank ids are ignored without a version bump.
	 */
	public static void setAutoBuyEnchantmentSelected(String id, boolean selected) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		if (selected) {
			autoBuySelectedEnchantmentIds.add(n);
		} else {
			autoBuySelectedEnchantmentIds.remove(n);
		}
		configVersion++;
	}

	public static boolean isAutoBuyEnchantmentSelected(String id) {
		String n = normalizeId(id);
		return n != null && autoBuySelectedEnchantmentIds.contains(n);
	}

	public static int getAutoBuyEnchantmentLevel(String id) {
		String n = normalizeId(id);
		return n != null ? autoBuyEnchantmentLevelById.getOrDefault(n, 0) : 0;
	}

	public static void setAutoBuyEnchantmentLevel(String id, int level) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		configVersion++;
		// Same 0..255 clamp as the main level setter. Zero or below deletes the key.
		int v = Math.max(0, Math.min(level, MAX_LEVEL));
		if (v == 0) {
			autoBuyEnchantmentLevelById.remove(n);
		} else {
			autoBuyEnchantmentLevelById.put(n, v);
		}
	}

	public static void setAutoBuyEnchantmentLevelFromString(String id, String s) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		configVersion++;
		// Bad text parses to 0 and deletes the stored auto-buy level.
		int v = parseClamped(s, 0, 0, MAX_LEVEL);
		if (v == 0) {
			autoBuyEnchantmentLevelById.remove(n);
		} else {
			autoBuyEnchantmentLevelById.put(n, v);
		}
	}

	public static int getAutoBuyEnchantmentMaxPrice(String id) {
		String n = normalizeId(id);
		return n != null ? autoBuyEnchantmentMaxPriceById.getOrDefault(n, 0) : 0;
	}

	public static void setAutoBuyEnchantmentMaxPrice(String id, int price) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		configVersion++;
		// Clamped to 0..64, and a result of 0 removes the entry.
		int v = Math.max(0, Math.min(price, MAX_PRICE));
		if (v == 0) {
			autoBuyEnchantmentMaxPriceById.remove(n);
		} else {
			autoBuyEnchantmentMaxPriceById.put(n, v);
		}
	}

	public static void setAutoBuyEnchantmentMaxPriceFromString(String id, String s) {
		String n = normalizeId(id);
		if (n == null) {
			return;
		}
		configVersion++;
		// Text uses default 0, so invalid input clears the stored auto-buy price.
		int v = parseClamped(s, 0, 0, MAX_PRICE);
		if (v == 0) {
			autoBuyEnchantmentMaxPriceById.remove(n);
		} else {
			autoBuyEnchantmentMaxPriceById.put(n, v);
		}
	}

	/**
	 * Field defaults that resetToDefaults restores. The two places must stay in step.
	 */
	private static int waitAfterBreakTicks = 3;
	private static int waitAfterPlaceTicks = 8;
	private static int waitForTradesTicks = 25;
	private static int checkOffersWaitTicks = 5;
	private static int clickRetryIntervalTicks = 4;
	private static boolean chatLoggingEnabled = true;
	private static boolean autoBuyMatchingTrade = false;

	public static int getWaitAfterBreakTicks() {
		return waitAfterBreakTicks;
	}

	public static void setWaitAfterBreakTicks(int v) {
		// For example, 75 is stored as 60 and -1 as 0.
		waitAfterBreakTicks = clamp(v, 0, 60);
		configVersion++;
	}

	public static void setWaitAfterBreakTicksFromString(String s) {
		// Unparseable text falls back to 3, the field's default, not to the current value.
		waitAfterBreakTicks = parseTicks(s, 3, 0, 60);
		configVersion++;
	}

	public static int getWaitAfterPlaceTicks() {
		return waitAfterPlaceTicks;
	}

	public static void setWaitAfterPlaceTicks(int v) {
		waitAfterPlaceTicks = clamp(v, 0, 60);
		configVersion++;
	}

	public static void setWaitAfterPlaceTicksFromString(String s) {
		// Bad text resets this to 8 rather than keeping the current value.
		waitAfterPlaceTicks = parseTicks(s, 8, 0, 60);
		configVersion++;
	}

	public static int getWaitForTradesTicks() {
		return waitForTradesTicks;
	}

	public static void setWaitForTradesTicks(int v) {
		// The lower bound is 5 here, not 0, so 0 is stored as 5.
		waitForTradesTicks = clamp(v, 5, 120);
		configVersion++;
	}

	public static void setWaitForTradesTicksFromString(String s) {
		// Invalid text gives 25, and valid numbers are kept within 5..120.
		waitForTradesTicks = parseTicks(s, 25, 5, 120);
		configVersion++;
	}

	public static int getCheckOffersWaitTicks() {
		return checkOffersWaitTicks;
	}

	public static void setCheckOffersWaitTicks(int v) {
		// The lower bound is 1, so 0 or negative values are stored as 1.
		checkOffersWaitTicks = clamp(v, 1, 30);
		configVersion++;
	}

	public static void setCheckOffersWaitTicksFromString(String s) {
		// Invalid text gives 5, and valid numbers are kept within 1..30.
		checkOffersWaitTicks = parseTicks(s, 5, 1, 30);
		configVersion++;
	}

	public static int getClickRetryIntervalTicks() {
		return clickRetryIntervalTicks;
	}

	public static void setClickRetryIntervalTicks(int v) {
		// Values are kept within 1..20. For example, 50 is stored as 20.
		clickRetryIntervalTicks = clamp(v, 1, 20);
		configVersion++;
	}

	public static void setClickRetryIntervalTicksFromString(String s) {
		// Invalid text gives 4, and valid numbers are kept within 1..20.
		clickRetryIntervalTicks = parseTicks(s, 4, 1, 20);
		configVersion++;
	}

	public static boolean isChatLoggingEnabled() {
		return chatLoggingEnabled;
	}

	public static void setChatLoggingEnabled(boolean v) {
		chatLoggingEnabled = v;
		configVersion++;
	}

	public static boolean isAutoBuyMatchingTradeEnabled() {
		return autoBuyMatchingTrade;
	}

	public static void setAutoBuyMatchingTradeEnabled(boolean v) {
		autoBuyMatchingTrade = v;
		configVersion++;
	}

	public static void resetToDefaults() {
		// Bumped first so both caches rebuild on their next read. The loaded id lists and
		// listBuildVersion are left untouched.
		configVersion++;
		waitAfterBreakTicks = 3;
		waitAfterPlaceTicks = 8;
		waitForTradesTicks = 25;
		checkOffersWaitTicks = 5;
		clickRetryIntervalTicks = 4;
		chatLoggingEnabled = true;
		autoBuyMatchingTrade = false;
		autoSellEnabled = false;
		selectedEnchantmentIds.clear();
		enchantmentLevelById.clear();
		enchantmentMaxPriceById.clear();
		autoBuySelectedEnchantmentIds.clear();
		autoBuyEnchantmentLevelById.clear();
		autoBuyEnchantmentMaxPriceById.clear();
		autoSellSelectedItemIds.clear();
		autoSellItemPriceById.clear();
		autoSellItemCountById.clear();
		autoBuyPageSellSelectedItemIds.clear();
		autoBuyPageSellItemMaxById.clear();
		tradesFinderSelectedItemIds.clear();
		tradesFinderItemMaxPriceById.clear();
		tradesFinderItemMaxCountById.clear();
	}

	/**
	 * Must stay after the static block, since LIBRARIAN_BUY_ITEM_ORDER is only assigned there.
	 * Set.copyOf drops duplicate ids and throws NullPointerException on a null list or null
	 * element.
	 */
	private static final Set<String> AUTO_SELL_ALLOWED_ITEMS = Set.copyOf(LIBRARIAN_BUY_ITEM_ORDER);

	public static Set<String> getAutoSellAllowedItemIds() {
		return AUTO_SELL_ALLOWED_ITEMS;
	}

	private static boolean autoSellEnabled = false;
	/**
	 * Auto-sell and auto-buy-page sell keep separate selections and value maps, all limited to
	 * AUTO_SELL_ALLOWED_ITEMS. Their selections are merged only in the effective set.
	 */
	private static final Set<String> autoSellSelectedItemIds = new HashSet<>();
	private static final Map<String, Integer> autoSellItemPriceById = new HashMap<>();
	private static final Map<String, Integer> autoSellItemCountById = new HashMap<>();
	private static final Set<String> autoBuyPageSellSelectedItemIds = new HashSet<>();
	private static final Map<String, Integer> autoBuyPageSellItemMaxById = new HashMap<>();

	public static boolean isAutoSellEnabled() {
		return autoSellEnabled;
	}

	public static void setAutoSellEnabled(boolean v) {
		autoSellEnabled = v;
		configVersion++;
	}

	/**
	 * Ids outside the allowed set return without a version bump.
	 */
	public static void setAutoSellItemSelected(String itemId, boolean selected) {
		String n = normalizeId(itemId);
		if (!isAutoSellAllowedItem(n)) {
			return;
		}
		if (selected) {
			autoSellSelectedItemIds.add(n);
		} else {
			autoSellSelectedItemIds.remove(n);
		}
		configVersion++;
	}

	public static boolean isAutoSellItemSelected(String itemId) {
		String n = normalizeId(itemId);
		return isAutoSellAllowedItem(n) && autoSellSelectedItemIds.contains(n);
	}

	public static Set<String> getAutoSellSelectedItemIds() {
		return Collections.unmodifiableSet(autoSellSelectedItemIds);
	}

	/**
	 * A null argument clears the selection. Ids outside the allowed set are dropped without any
	 * error.
	 */
	public static void setAutoSellSelectedItemIds(Set<String> ids) {
		autoSellSelectedItemIds.clear();
		if (ids != null) {
			for (String id : ids) {
				String n = normalizeId(id);
				if (isAutoSellAllowedItem(n)) {
					autoSellSelectedItemIds.add(n);
				}
			}
		}
		configVersion++;
	}

	public static int getAutoSellItemPrice(String itemId) {
		String n = normalizeId(itemId);
		return isAutoSellAllowedItem(n) ? autoSellItemPriceById.getOrDefault(n, 0) : 0;
	}

	public static void setAutoSellItemPrice(String itemId, int price) {
		String n = normalizeId(itemId);
		if (!isAutoSellAllowedItem(n)) {
			return;
		}
		configVersion++;
		// For example, 100 is stored as 64. Zero or below removes the price.
		int v = Math.max(0, Math.min(price, MAX_PRICE));
		if (v == 0) {
			autoSellItemPriceById.remove(n);
		} else {
			autoSellItemPriceById.put(n, v);
		}
	}

	public static void setAutoSellItemPriceFromString(String itemId, String s) {
		String n = normalizeId(itemId);
		if (!isAutoSellAllowedItem(n)) {
			return;
		}
		configVersion++;
		// Unparseable text gives 0 and removes the stored price.
		int v = parseClamped(s, 0, 0, MAX_PRICE);
		if (v == 0) {
			autoSellItemPriceById.remove(n);
		} else {
			autoSellItemPriceById.put(n, v);
		}
	}

	public static int getAutoSellItemCount(String itemId) {
		String n = normalizeId(itemId);
		return isAutoSellAllowedItem(n) ? autoSellItemCountById.getOrDefault(n, 0) : 0;
	}

	public static void setAutoSellItemCount(String itemId, int count) {
		String n = normalizeId(itemId);
		if (!isAutoSellAllowedItem(n)) {
			return;
		}
		configVersion++;
		// The count is capped at MAX_PRICE, so 100 is stored as 64.
		int v = Math.max(0, Math.min(count, MAX_PRICE));
		if (v == 0) {
			autoSellItemCountById.remove(n);
		} else {
			autoSellItemCountById.put(n, v);
		}
	}

	public static void setAutoSellItemCountFromString(String itemId, String s) {
		String n = normalizeId(itemId);
		if (!isAutoSellAllowedItem(n)) {
			return;
		}
		configVersion++;
		// Invalid text clears the stored count.
		int v = parseClamped(s, 0, 0, MAX_PRICE);
		if (v == 0) {
			autoSellItemCountById.remove(n);
		} else {
			autoSellItemCountById.put(n, v);
		}
	}

	public static Set<String> getAutoBuyPageSellSelectedItemIds() {
		return Collections.unmodifiableSet(autoBuyPageSellSelectedItemIds);
	}

	/**
	 * Shares the auto-sell allowed set but keeps its own selection. The two are combined only by
	 * getEffectiveAutoSellSelectedItemIds.
	 */
	public static void setAutoBuyPageSellItemSelected(String itemId, boolean selected) {
		String n = normalizeId(itemId);
		if (!isAutoSellAllowedItem(n)) {
			return;
		}
		if (selected) {
			autoBuyPageSellSelectedItemIds.add(n);
		} else {
			autoBuyPageSellSelectedItemIds.remove(n);
		}
		configVersion++;
	}

	public static boolean isAutoBuyPageSellItemSelected(String itemId) {
		String n = normalizeId(itemId);
		return isAutoSellAllowedItem(n) && autoBuyPageSellSelectedItemIds.contains(n);
	}

	/**
	 * Clears, then keeps only allowed normalized ids. A null argument leaves the selection empty.
	 */
	public static void setAutoBuyPageSellSelectedItemIds(Set<String> ids) {
		autoBuyPageSellSelectedItemIds.clear();
		if (ids != null) {
			for (String id : ids) {
				String n = normalizeId(id);
				if (isAutoSellAllowedItem(n)) {
					autoBuyPageSellSelectedItemIds.add(n);
				}
			}
		}
		configVersion++;
	}

	public static int getAutoBuyPageSellItemMax(String itemId) {
		String n = normalizeId(itemId);
		return isAutoSellAllowedItem(n) ? autoBuyPageSellItemMaxById.getOrDefault(n, 0) : 0;
	}

	public static void setAutoBuyPageSellItemMax(String itemId, int max) {
		String n = normalizeId(itemId);
		if (!isAutoSellAllowedItem(n)) {
			return;
		}
		configVersion++;
		// Capped at MAX_PRICE. For example, 90 is stored as 64, and 0 removes the entry.
		int v = Math.max(0, Math.min(max, MAX_PRICE));
		if (v == 0) {
			autoBuyPageSellItemMaxById.remove(n);
		} else {
			autoBuyPageSellItemMaxById.put(n, v);
		}
	}

	public static void setAutoBuyPageSellItemMaxFromString(String itemId, String s) {
		String n = normalizeId(itemId);
		if (!isAutoSellAllowedItem(n)) {
			return;
		}
		configVersion++;
		// Bad text gives 0 and deletes the stored maximum.
		int v = parseClamped(s, 0, 0, MAX_PRICE);
		if (v == 0) {
			autoBuyPageSellItemMaxById.remove(n);
		} else {
			autoBuyPageSellItemMaxById.put(n, v);
		}
	}

	// Union of the auto-sell and auto-buy-page sell selections, rebuilt only after a config change.
	public static Set<String> getEffectiveAutoSellSelectedItemIds() {
		if (configVersion != lastEffectiveBuildVersion) {
			lastEffectiveBuildVersion = configVersion;
			// Refilled in place rather than replaced, so views returned earlier stay valid and
			// show the rebuilt union.
			effectiveAutoSellSelected.clear();
			effectiveAutoSellSelected.addAll(autoSellSelectedItemIds);
			effectiveAutoSellSelected.addAll(autoBuyPageSellSelectedItemIds);
		}
		// Returns a new wrapper on each call, over the same shared set.
		return Collections.unmodifiableSet(effectiveAutoSellSelected);
	}

	/**
	 * Skips normalizeId, so callers must pass the normalized form. An unnormalized spelling never
	 * matches.
	 */
	public static boolean isAutoSellAllowedItemNormalized(String n) {
		return n != null && AUTO_SELL_ALLOWED_ITEMS.contains(n);
	}

	public static int getAutoSellItemPriceNormalized(String n) {
		// Also skips normalization, and ids outside the allowed set read 0.
		return isAutoSellAllowedItem(n) ? autoSellItemPriceById.getOrDefault(n, 0) : 0;
	}

	public static int getAutoSellItemCountNormalized(String n) {
		return isAutoSellAllowedItem(n) ? autoSellItemCountById.getOrDefault(n, 0) : 0;
	}

	/**
	 * May trigger a rebuild of the union when configVersion has changed. A null argument simply
	 * returns false, since HashSet accepts null lookups.
	 */
	public static boolean isEffectiveAutoSellSelectedNormalized(String n) {
		return getEffectiveAutoSellSelectedItemIds().contains(n);
	}

	/**
	 * Same clamping formula as parseClamped, used by the int setters.
	 */
	private static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(max, v));
	}

	/**
	 * Thin alias of parseClamped used by the timing setters.
	 */
	private static int parseTicks(String s, int defaultVal, int min, int max) {
		return parseClamped(s, defaultVal, min, max);
	}

	/**
	 * The same instance as AUTO_SELL_ALLOWED_ITEMS, so the trades finder and auto-sell accept
	 * exactly the same ids. It must stay after that field's declaration.
	 */
	private static final Set<String> TRADES_FINDER_ITEMS = AUTO_SELL_ALLOWED_ITEMS;
	/**
	 * Trades-finder selection and limit maps. Their keys are always members of
	 * TRADES_FINDER_ITEMS, and the maps hold positive values only.
	 */
	private static final Set<String> tradesFinderSelectedItemIds = new HashSet<>();
	private static final Map<String, Integer> tradesFinderItemMaxPriceById = new HashMap<>();
	private static final Map<String, Integer> tradesFinderItemMaxCountById = new HashMap<>();
}
