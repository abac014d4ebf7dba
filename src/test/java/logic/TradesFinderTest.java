/*
 * Runs the trades finder end to end from the R key: each reroll uses up one of the villager's
 * queued rolls until an offer matches. The tests check the found flag, the rolls left, chat,
 * packets, the block at Main.LECTERN and the inventory. Other cases cover auto-buy at the match, a
 * screen closed during a buy, a match by item alone, level and price limits, placing from the off
 * hand or another slot, and each way the finder stops without a match.
 */
package logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1916;
import net.minecraft.class_2246;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import pages.settings.VillagerRerollConfig;

/** Job 1: the trades finder, from the trades-finder key. */
class TradesFinderTest extends GameTestBase {
    /**
     * Chat text of the mending offer in these rolls, shared by the tests that expect it as the
     * green line.
     */
    private static final String MENDING_BOOK = "12 Emerald + 1 Book -> 1 Enchanted Book (Mending)";

    @Test
    void rerollsUntilTheWantedBookAndListsItInGreen() {
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);
        // Sharpness is rejected and mending accepted, so both rolls are used up.
        villager.rolls.addAll(List.of(Main.roll("minecraft:sharpness:2:20"), Main.roll("minecraft:mending:1:12")));

        runTradesFinder();

        assertTrue(VillagerRerollStateMachine.isFound());
        assertTrue(villager.rolls.isEmpty());
        assertEquals(List.of("[VJT] Trades Finder: ON", "[VJT] 24 Paper -> 1 Emerald", "[GREEN] [VJT] " + MENDING_BOOK), chat());
        assertTrue(client.field_1687.method_8320(Main.LECTERN).method_27852(class_2246.field_16330));
        assertEquals(14, client.field_1724.method_31548().method_5438(0).method_7947());
        // No screen is left open once the finder stops.
        assertEquals(null, client.field_1755);
    }

    @Test
    void withAutoBuyBuysTheMatchBeforeStopping() {
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);
        VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(true);
        VillagerRerollConfig.setAutoBuyEnchantmentSelected("minecraft:mending", true);
        villager.rolls.add(Main.roll("minecraft:mending:1:12"));

        runTradesFinder();

        // The last packet's sync id is read back from that packet, so the test does not depend on
        // a fixed id.
        assertEquals(List.of("class_2863[tradeId=1]", "click", "class_2815[syncId=" + lastSyncId() + "]"), packets());
        assertEquals(1, villager.offers.get(1).method_8249());
        assertEquals("[GREEN] [VJT] " + MENDING_BOOK, chat().get(chat().size() - 1));
    }

    @Test
    void aBuyLeftPendingWhenThePlayerClosesTheScreenIsNotCarriedToTheNextScreen() {
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);
        VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(true);
        VillagerRerollConfig.setAutoBuyEnchantmentSelected("minecraft:mending", true);
        // Two mending rolls, so a second screen can open after the first is closed.
        villager.rolls.addAll(List.of(Main.roll("minecraft:mending:1:12"), Main.roll("minecraft:mending:1:12")));
        Main.press(Main.KEY_R);
        // Ticks until the first buy's select packet is sent, then closes the screen before the buy
        // completes.
        for (int i = 0; i < 1000 && !packets().contains("class_2863[tradeId=1]"); i++) {
            Main.tick(client);
        }
        client.method_1507(null);
        for (int i = 0; i < 1000 && VillagerJobRollerClient.isRerollRunning(); i++) {
            Main.tick(client);
        }

        assertTrue(VillagerRerollStateMachine.isFound());
        assertTrue(villager.rolls.isEmpty());
        // Offer 1 has one use, so the buy left pending on the closed screen was not replayed on
        // the next one.
        assertEquals(1, villager.offers.get(1).method_8249());
    }

    @Test
    void aSelectedItemAloneEndsTheRoll() {
        // No enchantment is selected; the paper item alone must end the roll.
        VillagerRerollConfig.setTradesFinderItemSelected("minecraft:paper", true);
        villager.rolls.add(Main.roll("minecraft:sharpness:2:20"));

        runTradesFinder();

        assertTrue(VillagerRerollStateMachine.isFound());
        assertTrue(chat().contains("[GREEN] [VJT] 24 Paper -> 1 Emerald"));
    }

    @Test
    void levelBelowTheWantedOneAndPriceAboveTheMaxAreRolledAgain() {
        VillagerRerollConfig.setEnchantmentSelected("minecraft:sharpness", true);
        VillagerRerollConfig.setEnchantmentLevel("minecraft:sharpness", 3);
        VillagerRerollConfig.setEnchantmentMaxPrice("minecraft:sharpness", 10);
        // Traced: level 2 at 5 fails the wanted level 3, level 4 at 30 fails the maximum of 10,
        // and level 4 at 9 passes, leaving no rolls.
        villager.rolls.addAll(List.of(Main.roll("minecraft:sharpness:2:5"), Main.roll("minecraft:sharpness:4:30"),
                Main.roll("minecraft:sharpness:4:9")));

        runTradesFinder();

        assertTrue(VillagerRerollStateMachine.isFound());
        assertTrue(villager.rolls.isEmpty());
        assertTrue(chat().contains("[GREEN] [VJT] 9 Emerald + 1 Book -> 1 Enchanted Book (Sharpness IV)"));
    }

    @Test
    void placesFromTheOffHandOrAnotherHotbarSlotAndKeepsTheSelectedSlot() {
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);
        villager.rolls.addAll(List.of(Main.roll("minecraft:sharpness:2:20"), Main.roll("minecraft:mending:1:12")));
        var inventory = client.field_1724.method_31548();
        // Slot 0 is emptied; slot 3 gets 5 lecterns and slot 40 gets 1. After the run, slot 40 is
        // empty, slot 3 holds 4 and method_67532 still gives 0.
        inventory.method_5447(0, class_1799.field_8037);
        inventory.method_5447(3, new class_1799(class_2246.field_16330.method_8389(), 5));
        inventory.method_5447(40, new class_1799(class_2246.field_16330.method_8389(), 1));

        runTradesFinder();

        assertTrue(VillagerRerollStateMachine.isFound());
        assertTrue(inventory.method_5438(40).method_7960());
        assertEquals(4, inventory.method_5438(3).method_7947());
        assertEquals(0, inventory.method_67532());
    }

    @Test
    void stopsAtAVillagerWithMoreThanTwoTrades() {
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);
        // A roll with more than two trades, which the message checked below rejects.
        villager.rolls.add(Main.roll("minecraft:sharpness:2:20+minecraft:efficiency:3:15"));

        runTradesFinder();

        assertFalse(VillagerRerollStateMachine.isFound());
        assertEquals("[VJT] Job rerolling not possible: this villager has more than 2 trades.", chat().get(chat().size() - 1));
    }

    @Test
    void stopsWhenNoJobSiteBlockIsAtHand() {
        // With slot 0 emptied there is no lectern at hand, so nothing is placed and the block at
        // Main.LECTERN stays field_10124.
        client.field_1724.method_31548().method_5447(0, class_1799.field_8037);
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);

        runTradesFinder();

        assertEquals("[VJT] no Lectern in hotbar or offhand!", chat().get(chat().size() - 1));
        assertTrue(client.field_1687.method_8320(Main.LECTERN).method_27852(class_2246.field_10124));
    }

    @Test
    void anErrorStopsItWithAMessage() {
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);
        class_1916 broken = new class_1916();
        // A null offer in the roll makes the finder fail; it stops and the last chat line starts
        // with "[VJT] error: ".
        broken.add(null);
        villager.rolls.add(broken);

        runTradesFinder();

        assertFalse(VillagerJobRollerClient.isRerollRunning());
        assertTrue(chat().get(chat().size() - 1).startsWith("[VJT] error: "));
    }

    @Test
    void theKeyPressedAgainStopsIt() {
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);
        Main.press(Main.KEY_R);
        ticks(3);
        // A second press three ticks after the first stops the finder, giving exactly the ON and
        // OFF lines.
        Main.press(Main.KEY_R);
        ticks(1);

        assertFalse(VillagerJobRollerClient.isRerollRunning());
        assertEquals(List.of("[VJT] Trades Finder: ON", "[VJT] Trades Finder: OFF"), chat());
    }

    private int lastSyncId() {
        // Casts the last sent packet, which the calling test expects to be a class_2815.
        return ((net.minecraft.class_2815) client.method_1562().sent.get(client.method_1562().sent.size() - 1)).syncId();
    }
}
