/*
 * Opens a trade screen straight on a rolled offer list, without the trades finder, and checks the
 * packets auto-buy and auto-sell send and the lines chat logging prints. As the trade ids and use
 * counts in the assertions show, these rolls put the paper trade at offer 0 and the book at offer
 * 1.
 */
package logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import pages.settings.VillagerRerollConfig;

/** Jobs 2 to 4: auto-buy, auto-sell and chat logging at a trade screen the player opened. */
class TradeScreenTest extends GameTestBase {

    /**
     * Offers are set before the interaction, so the screen opens with them.
     */
    private void openTrades(String roll) {
        villager.offers = Main.roll(roll);
        client.field_1761.method_2905(client.field_1724, villager, class_1268.field_5808);
    }

    /**
     * Only click packets count here; other packets appear by their record text.
     */
    private int clicks() {
        return Collections.frequency(packets(), "click");
    }

    @Test
    void autoBuyBuysTheSelectedBookOnce() {
        VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(true);
        VillagerRerollConfig.setAutoBuyEnchantmentSelected("minecraft:mending", true);
        openTrades("minecraft:mending:1:12");

        ticks(20);

        // One select of offer 1 and one click over 20 ticks, so the book is bought once and not
        // again.
        assertEquals(List.of("class_2863[tradeId=1]", "click"), packets());
        assertEquals(1, villager.offers.get(1).method_8249());
    }

    @Test
    void autoBuySkipsABookAboveItsPrice() {
        VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(true);
        VillagerRerollConfig.setAutoBuyEnchantmentSelected("minecraft:mending", true);
        // A maximum of 10 against the offer's 12 emeralds, so not even the select packet is sent.
        VillagerRerollConfig.setAutoBuyEnchantmentMaxPrice("minecraft:mending", 10);
        openTrades("minecraft:mending:1:12");

        ticks(20);

        assertEquals(List.of(), packets());
    }

    @Test
    void autoSellSellsUntilTheTradeIsUsedUp() {
        VillagerRerollConfig.setAutoSellEnabled(true);
        VillagerRerollConfig.setAutoSellItemSelected("minecraft:paper", true);
        openTrades("minecraft:sharpness:2:20");

        ticks(200);

        // Sixteen uses from sixteen clicks, one click per use, with the select of offer 0 sent
        // first.
        assertEquals(16, villager.offers.get(0).method_8249());
        assertEquals(16, clicks());
        assertEquals("class_2863[tradeId=0]", packets().get(0));
    }

    @Test
    void afterTheBuyQueueItGoesOnToSellTheAutoBuyPageItems() {
        VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(true);
        VillagerRerollConfig.setAutoBuyEnchantmentSelected("minecraft:mending", true);
        VillagerRerollConfig.setAutoSellEnabled(true);
        VillagerRerollConfig.setAutoBuyPageSellItemSelected("minecraft:paper", true);
        openTrades("minecraft:mending:1:12");

        ticks(200);

        assertEquals(1, villager.offers.get(1).method_8249());
        assertEquals(16, villager.offers.get(0).method_8249());
        // The buy of offer 1 comes before the select of the paper trade.
        assertEquals(List.of("class_2863[tradeId=1]", "click", "class_2863[tradeId=0]"), packets().subList(0, 3));
    }

    @Test
    void autoSellKeepsToTheCountAndMinimumEmeraldFilters() {
        VillagerRerollConfig.setAutoSellEnabled(true);
        VillagerRerollConfig.setAutoSellItemSelected("minecraft:paper", true);
        // First round: a count of 20 while the offer asks for 24 paper; second round: a minimum of
        // 2 emeralds while it pays 1. Neither sells.
        VillagerRerollConfig.setAutoSellItemCount("minecraft:paper", 20);
        openTrades("minecraft:sharpness:2:20");
        ticks(20);
        VillagerRerollConfig.setAutoSellItemCount("minecraft:paper", 0);
        VillagerRerollConfig.setAutoSellItemPrice("minecraft:paper", 2);
        // The screen is closed between rounds, so the second open starts a new screen.
        client.method_1507(null);
        openTrades("minecraft:sharpness:2:20");
        ticks(20);

        assertEquals(0, clicks());
    }

    @Test
    void chatLoggingWritesTheOffersOnce() {
        VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(true);
        openTrades("minecraft:mending:1:12");

        ticks(10);

        // Logging is on after the reset to defaults; with no auto-buy enchantment selected nothing
        // is bought, and each offer is printed once over 10 ticks.
        assertEquals(List.of("[VJT] 24 Paper -> 1 Emerald", "[VJT] 12 Emerald + 1 Book -> 1 Enchanted Book (Mending)"), chat());
    }

    @Test
    void chatLoggingOffWritesNothing() {
        VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(true);
        VillagerRerollConfig.setChatLoggingEnabled(false);
        openTrades("minecraft:mending:1:12");

        ticks(10);

        assertTrue(chat().isEmpty());
    }
}
