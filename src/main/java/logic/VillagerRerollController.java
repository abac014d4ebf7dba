package logic;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.ToIntFunction;

import net.minecraft.class_1646;
import net.minecraft.class_1728;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_492;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9304;
import net.minecraft.class_9306;

import pages.settings.VillagerRerollConfig;

/**
 * Handles villager reroll logic: finding the job block the player is looking at, the villager behind it,
 * and matching trade offers against the configured selections.
 */
public final class VillagerRerollController {

    private static final double LOOK_RANGE = 5.0;
    private static final double VILLAGER_SEARCH_RADIUS = 1.5;
    /** Max number of trade offers a villager may have to still be rerolled. */
    private static final int MAX_TRADES_FOR_REROLL = 2;

    /**
     * Returns the item id string for the given item registry and stack, or null if unavailable.
     */
    public static String getItemId(class_2378<class_1792> itemReg, class_1799 stack) {
        if (itemReg == null || stack == null || stack.method_7960()) return null;
        return itemReg.method_29113(stack.method_7909())
                .map(class_5321::method_29177)
                .map(class_2960::toString)
                .orElse(null);
    }

    /**
     * Returns the block the player is looking at (for job block detection), or null if none.
     */
    public static class_2338 getTargetedJobBlock() {
        return getTargetedJobBlock(class_310.method_1551());
    }

    /**
     * Returns the block the player is looking at (for job block detection), or null if none.
     * Overload taking an explicit client.
     */
    public static class_2338 getTargetedJobBlock(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1687 == null) return null;
        class_1937 world = client.field_1687;
        class_243 eye = client.field_1724.method_33571();
        class_243 look = client.field_1724.method_5828(1.0f);
        class_243 end = eye.method_1019(look.method_1021(LOOK_RANGE));
        // The raycast uses outline shapes and ignores fluids, so looking through water still hits
        // the job block, and it ends after LOOK_RANGE (5) blocks along the look vector.
        class_3959 ctx = new class_3959(eye, end, class_3959.class_3960.field_17559, class_3959.class_242.field_1348, client.field_1724);
        class_3965 hit = world.method_17742(ctx);
        // Only a block hit counts; a miss yields null rather than the position at the end of the
        // ray.
        if (hit.method_17783() != class_239.class_240.field_1332) return null;
        return hit.method_17777();
    }

    /**
     * Returns the villager sitting behind the job block (the block "behind" = on the far side of the job block from the player).
     * Picks the closest villager that is actually in that "behind" direction.
     */
    public static class_1646 getVillagerBehindBlock(class_1937 world, class_2338 jobBlockPos) {
        return getVillagerBehindBlock(class_310.method_1551(), world, jobBlockPos);
    }

    /**
     * Returns the villager sitting behind the job block. Overload taking an explicit client.
     */
    public static class_1646 getVillagerBehindBlock(class_310 client, class_1937 world, class_2338 jobBlockPos) {
        if (client == null || client.field_1724 == null || world == null) return null;

        class_243 blockCenter = class_243.method_24953(jobBlockPos);
        // The search centre sits 2 blocks past the block centre on the side away from the player,
        // using only X and Z; Y stays at the block centre so a villager standing level with the
        // job block is found. Example: block centre (10.5, 64.5, 10.5), player due +X gives a unit
        // vector of about (1, 0, 0), so the search centre is (8.5, 64.5, 10.5) and the cell is (8,
        // 64, 10).
        class_243 playerEye = client.field_1724.method_33571();
        // Unit vector from block to player (direction the player is; behind is 2 blocks away in opposite direction).
        class_243 fromBlockToPlayer = playerEye.method_1020(blockCenter).method_1029();

        // Search at the center of the "behind" cell (2 blocks away from block in the opposite direction).
        // So search where the villager would stand, not the block we're facing.
        double searchX = blockCenter.field_1352 - fromBlockToPlayer.field_1352 * 2.0;
        double searchY = blockCenter.field_1351;
        double searchZ = blockCenter.field_1350 - fromBlockToPlayer.field_1350 * 2.0;
        int cx = (int) Math.floor(searchX);
        int cy = (int) Math.floor(searchY);
        int cz = (int) Math.floor(searchZ);

        // The box spans 5 blocks horizontally (cx-2 to cx+2) and from one block below to two above
        // the cell, so a villager standing on, or a bit off, the expected cell is still found. A
        // villager on the near side of the block can also fall inside it, which is why the
        // dot-product test below is needed.
        int r = 2;
        class_238 box = new class_238(cx - r, cy - 1, cz - r, cx + r, cy + 2, cz + r);
        List<class_1646> entities = world.method_8390(class_1646.class, box, e -> true);
        if (entities.isEmpty()) return null;

        class_1646 closest = null;
        double closestDistSq = Double.MAX_VALUE;

        for (class_1646 v : entities) {
            // Villager must be on the "behind" side: vector (villager - blockCenter) dot fromBlockToPlayer < 0.
            class_243 villagerPos = new class_243(v.method_23317(), v.method_23318(), v.method_23321());
            class_243 toVillager = villagerPos.method_1020(blockCenter);
            // A dot product of zero or more means the villager is level with, or on the player's
            // side of, the block, so it is skipped even when it is closer than the real one
            // behind.
            if (toVillager.method_1026(fromBlockToPlayer) >= 0) continue;

            // Distance is measured to the block centre, not the search centre, so among several
            // villagers behind the block the one nearest the job block wins.
            double distSq = v.method_5707(blockCenter);
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                closest = v;
            }
        }

        return closest;
    }

    /**
     * Returns true if this merchant has at most two trade offers; rerolling is skipped for 3+ trades.
     */
    public static boolean canRerollJob(class_1916 offers) {
        return offers != null && offers.size() <= MAX_TRADES_FOR_REROLL;
    }

    /** {@link #hasDesiredTrade(class_1937, class_1916)} using the client's current world for item id resolution. */
    public static boolean hasDesiredTrade(class_1916 offers) {
        class_310 mc = class_310.method_1551();
        class_1937 w = mc != null ? mc.field_1687 : null;
        return hasDesiredTrade(w, offers);
    }

    /**
     * Returns true if any offer in the list matches any desired trade in VillagerRerollConfig.
     * Enchanted books must have the desired enchantment at least at the requested level (when set) and not exceed the max price (emeralds);
     * Trades Finder items match by item id and optional max price.
     */
    public static boolean hasDesiredTrade(class_1937 world, class_1916 offers) {
        if (offers == null || offers.isEmpty()) return false;
        Set<String> selectedEnchants = VillagerRerollConfig.getSelectedEnchantmentIds();
        Set<String> selectedItems = VillagerRerollConfig.getTradesFinderSelectedItemIds();
        if (selectedEnchants.isEmpty() && selectedItems.isEmpty()) return false;
        // Item ids can only be resolved through the world's item registry, so with no world and
        // item selections present this gives up and returns false rather than checking
        // enchantments alone. getMatchingOffers instead still checks enchantments when the world
        // is null.
        if (world == null && !selectedItems.isEmpty()) return false;
        class_2378<class_1792> itemReg = world != null ? world.method_30349().method_30530(class_7924.field_41197) : null;
        for (class_1914 offer : offers) {
            if (!selectedEnchants.isEmpty() && offerMatches(offer, selectedEnchants)) {
                return true;
            }
            if (!selectedItems.isEmpty() && itemReg != null) {
                class_1799 buy = offer.method_19272();
                if (!buy.method_7960()) {
                    String id = getItemId(itemReg, buy);
                    if (id != null && selectedItems.contains(id)) {
                        int maxPrice = VillagerRerollConfig.getTradesFinderItemMaxPrice(id);
                        // A max price of zero or less means no limit. Only the first cost stack's
                        // count is compared, and unlike offerMatchesTradesFinderItem no max count
                        // is applied here, so the two methods can disagree on an offer.
                        if (maxPrice > 0 && buy.method_7947() <= maxPrice) return true;
                        if (maxPrice <= 0) return true;
                    }
                }
            }
        }
        return false;
    }

    /** {@link #getMatchingOffers(class_1937, class_1916)} using the client's current world for item id resolution. */
    public static List<class_1914> getMatchingOffers(class_1916 offers) {
        class_310 mc = class_310.method_1551();
        class_1937 w = mc != null ? mc.field_1687 : null;
        return getMatchingOffers(w, offers);
    }

    /**
     * Returns offers that match desired enchants/max price or desired Trades Finder items.
     * For Trades Finder items, also applies optional per-item max purchase count.
     */
    public static List<class_1914> getMatchingOffers(class_1937 world, class_1916 offers) {
        List<class_1914> out = new ArrayList<>();
        if (offers == null || offers.isEmpty()) return out;
        Set<String> selectedEnchants = VillagerRerollConfig.getSelectedEnchantmentIds();
        Set<String> selectedItems = VillagerRerollConfig.getTradesFinderSelectedItemIds();
        if (selectedEnchants.isEmpty() && selectedItems.isEmpty()) return out;
        class_2378<class_1792> itemReg = world != null ? world.method_30349().method_30530(class_7924.field_41197) : null;
        for (class_1914 offer : offers) {
            if (!selectedEnchants.isEmpty() && offerMatches(offer, selectedEnchants)) {
                out.add(offer);
                // An offer that matches by enchantment is added once and skips the item check, so
                // it cannot appear twice in the result.
                continue;
            }
            if (!selectedItems.isEmpty() && itemReg != null && offerMatchesTradesFinderItem(offer, itemReg, selectedItems)) {
                out.add(offer);
            }
        }
        return out;
    }

    private static boolean offerMatchesTradesFinderItem(class_1914 offer, class_2378<class_1792> itemReg, Set<String> selectedItems) {
        class_1799 buy = offer.method_19272();
        if (buy.method_7960()) return false;
        String id = getItemId(itemReg, buy);
        if (id == null || !selectedItems.contains(id)) return false;
        int maxPrice = VillagerRerollConfig.getTradesFinderItemMaxPrice(id);
        // Both limits are checked against the same first-cost count; either one set to zero or
        // less is ignored. Example: maxPrice 20 and maxCount 10 with a cost of 15 fails on the
        // count.
        if (maxPrice > 0 && buy.method_7947() > maxPrice) return false;
        int maxCount = VillagerRerollConfig.getTradesFinderItemMaxCount(id);
        if (maxCount > 0 && buy.method_7947() > maxCount) return false;
        return true;
    }

    /** Returns 0-based slot indexes that match desired enchants/max price. Empty if none or no desired enchants. */
    public static List<Integer> getMatchingOfferIndices(class_1916 offers) {
        List<Integer> out = new ArrayList<>();
        if (offers == null || offers.isEmpty()) return out;
        Set<String> selected = VillagerRerollConfig.getSelectedEnchantmentIds();
        if (selected.isEmpty()) return out;
        for (int i = 0; i < offers.size(); i++) {
            if (offerMatches(offers.get(i), selected)) {
                out.add(i);
            }
        }
        return out;
    }

    /** Returns offers that match auto-buy settings (enchant, level, max price). */
    public static List<class_1914> getMatchingOffersForAutoBuy(class_1916 offers) {
        List<class_1914> out = new ArrayList<>();
        if (offers == null || offers.isEmpty()) return out;
        Set<String> selected = VillagerRerollConfig.getAutoBuySelectedEnchantmentIds();
        if (selected.isEmpty()) return out;
        for (class_1914 offer : offers) {
            if (offerMatchesForAutoBuy(offer, selected)) {
                out.add(offer);
            }
        }
        return out;
    }

    /** Returns 0-based slot indexes that match auto-buy settings. */
    public static List<Integer> getMatchingOfferIndicesForAutoBuy(class_1916 offers) {
        List<Integer> out = new ArrayList<>();
        if (offers == null || offers.isEmpty()) return out;
        Set<String> selected = VillagerRerollConfig.getAutoBuySelectedEnchantmentIds();
        if (selected.isEmpty()) return out;
        for (int i = 0; i < offers.size(); i++) {
            if (offerMatchesForAutoBuy(offers.get(i), selected)) {
                out.add(i);
            }
        }
        return out;
    }

    private static boolean offerMatches(class_1914 offer, Set<String> selected) {
        return offerMatchesEnchantBook(offer, selected,
                VillagerRerollConfig::getEnchantmentLevel,
                VillagerRerollConfig::getEnchantmentMaxPrice);
    }

    private static boolean offerMatchesForAutoBuy(class_1914 offer, Set<String> selected) {
        return offerMatchesEnchantBook(offer, selected,
                VillagerRerollConfig::getAutoBuyEnchantmentLevel,
                VillagerRerollConfig::getAutoBuyEnchantmentMaxPrice);
    }

    private static boolean offerMatchesEnchantBook(class_1914 offer, Set<String> selected,
            ToIntFunction<String> getLevel, ToIntFunction<String> getMaxPrice) {
        class_1799 result = offer.method_8250();
        // Only the sold stack is inspected for enchantments, and only when it is the enchanted
        // book item; the cost must be paid in emeralds in the first slot, otherwise the emerald
        // price check below would be meaningless.
        if (result.method_7960() || !result.method_31574(class_1802.field_8598)) return false;
        class_1799 costA = offer.method_19272();
        if (!costA.method_31574(class_1802.field_8687)) return false;
        int costCount = costA.method_7947();
        class_9304 enchants = class_1890.method_57532(result);
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchants.method_57539()) {
            class_2960 enchId = entry.getKey().method_40230().map(class_5321::method_29177).orElse(null);
            if (enchId == null) continue;
            String idStr = enchId.toString();
            // The raw id is tried first and normalisation is used only when it is not selected, so
            // configs that store either the full or the normalised id both match.
            String normId = selected.contains(idStr) ? idStr : VillagerRerollConfig.normalizeEnchantmentId(idStr);
            if (normId == null || !selected.contains(normId)) continue;
            int bookLevel = enchants.method_57536(entry.getKey());
            // If looking up the level through the component gives zero or less, the level stored
            // in the entry is used instead.
            if (bookLevel <= 0) bookLevel = entry.getIntValue();
            int wantLevel = getLevel.applyAsInt(normId);
            // A wanted level of zero or less accepts any level. Otherwise a higher level is
            // accepted: wanting III matches a IV book but not a II one.
            if (wantLevel > 0 && bookLevel < wantLevel) continue;
            int maxPrice = getMaxPrice.applyAsInt(normId);
            if (maxPrice > 0 && costCount > maxPrice) continue;
            // One qualifying enchantment on the book is enough; other enchantments on it are
            // ignored.
            return true;
        }
        return false;
    }

    /** {@link #getMatchingOfferIndicesForAutoSell(class_1937, class_1916)} using the client's current world for item id resolution. */
    public static List<Integer> getMatchingOfferIndicesForAutoSell(class_1916 offers) {
        class_310 mc = class_310.method_1551();
        class_1937 w = mc != null ? mc.field_1687 : null;
        return getMatchingOfferIndicesForAutoSell(w, offers);
    }

    /**
     * Returns 0-based slot indexes where we sell one of the desired items (either cost slot matches a desired sell item).
     */
    public static List<Integer> getMatchingOfferIndicesForAutoSell(class_1937 world, class_1916 offers) {
        List<Integer> out = new ArrayList<>();
        if (offers == null || offers.isEmpty()) return out;
        Set<String> selected = VillagerRerollConfig.getEffectiveAutoSellSelectedItemIds();
        if (selected.isEmpty() || world == null) return out;
        class_2378<class_1792> itemReg = world.method_30349().method_30530(class_7924.field_41197);
        for (int i = 0; i < offers.size(); i++) {
            class_1914 offer = offers.get(i);
            class_1799 firstBuy = offer.method_19272();
            if (!firstBuy.method_7960()) {
                String id = getItemId(itemReg, firstBuy);
                // Item ids are passed through the enchantment-id normaliser so they are keyed the
                // same way the auto-sell selection stores them.
                String norm = id != null ? VillagerRerollConfig.normalizeEnchantmentId(id) : null;
                if (norm != null && selected.contains(norm) && offerMatchesAutoSellFiltersNormalized(offer, norm, firstBuy.method_7947())) {
                    out.add(i);
                    // When the first cost matches, the second cost slot is skipped, so each offer
                    // index is added at most once.
                    continue;
                }
            }
            class_1799 second = offer.method_57557().map(class_9306::comp_2427).orElse(class_1799.field_8037);
            if (!second.method_7960()) {
                String id = getItemId(itemReg, second);
                String norm = id != null ? VillagerRerollConfig.normalizeEnchantmentId(id) : null;
                if (norm != null && selected.contains(norm) && offerMatchesAutoSellFiltersNormalized(offer, norm, second.method_7947())) {
                    out.add(i);
                }
            }
        }
        return out;
    }

    /** Returns true if this offer passes auto-sell count/price filters for the given normalized item id. */
    private static boolean offerMatchesAutoSellFiltersNormalized(class_1914 offer, String itemId, int ourItemCount) {
        int maxCount = VillagerRerollConfig.getAutoSellItemCountNormalized(itemId);
        // The count limit applies to the stack the player gives, and the emerald minimum applies
        // to the sold stack's count. A limit of zero or less turns that check off.
        if (maxCount > 0 && ourItemCount > maxCount) return false;
        int minEmeralds = VillagerRerollConfig.getAutoSellItemPriceNormalized(itemId);
        if (minEmeralds > 0) {
            class_1799 sell = offer.method_8250();
            // The sold stack's count is compared without checking that it is emeralds.
            if (sell.method_7947() < minEmeralds) return false;
        }
        return true;
    }

    /**
     * Returns the merchant offers from the currently open merchant screen, or null if none.
     */
    public static class_1916 getOffersFromOpenMerchantScreen(class_310 client) {
        // This needs a non-null client; only a merchant screen yields offers, and any other screen
        // or none gives null.
        if (!(client.field_1755 instanceof class_492 ms)) return null;
        class_1728 handler = ms.method_17577();
        return handler != null ? handler.method_17438() : null;
    }

    /**
     * Formats an item stack for chat, including enchantment(s) when it is an enchanted book.
     * E.g. "Enchanted Book (Unbreaking III)" or "Enchanted Book (Mending, Sharpness V)".
     */
    public static String formatItemStackForChat(class_1799 stack) {
        if (stack.method_7960()) return "?";
        String baseName = stack.method_7964().getString();
        if (!stack.method_31574(class_1802.field_8598)) return baseName;
        class_9304 enchants = class_1890.method_57532(stack);
        if (enchants.method_57539().isEmpty()) return baseName;
        StringJoiner sj = new StringJoiner(", ");
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : enchants.method_57539()) {
            int level = enchants.method_57536(entry.getKey());
            // Falls back to the entry's stored level when the component lookup gives zero or less,
            // the same as in the matching code, so the level shown agrees with the level matched.
            if (level <= 0) level = entry.getIntValue();
            sj.add(class_1887.method_8179(entry.getKey(), level).getString());
        }
        return baseName + " (" + sj + ")";
    }

    /**
     * Formats an offer for chat, e.g. "1 Bookshelf + 5 Emeralds -> 2 Enchanted Books".
     * Enchanted book items include their enchantment names (e.g. "Enchanted Book (Unbreaking III)").
     */
    public static String formatOffer(class_1914 offer) {
        class_1799 buy1 = offer.method_19272();
        class_1799 buy2 = offer.method_57557().map(class_9306::comp_2427).orElse(class_1799.field_8037);
        class_1799 sell = offer.method_8250();

        StringBuilder cost = new StringBuilder();
        if (!buy1.method_7960()) cost.append(buy1.method_7947()).append(" ").append(formatItemStackForChat(buy1));
        if (!buy2.method_7960()) {
            if (!cost.isEmpty()) cost.append(" + ");
            cost.append(buy2.method_7947()).append(" ").append(formatItemStackForChat(buy2));
        }
        // "?" is shown when both cost slots are empty, so the line still reads as cost -> result.
        if (cost.isEmpty()) cost.append("?");

        String sellStr = sell.method_7960() ? "?" : sell.method_7947() + " " + formatItemStackForChat(sell);
        return cost + " -> " + sellStr;
    }
}
