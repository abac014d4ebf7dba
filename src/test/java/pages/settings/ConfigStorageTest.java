/*
 * Checks that ConfigStorage carries every VillagerRerollConfig setting through
 * config/villager_tools.json, and that a file it cannot parse leaves the defaults. The round-trip
 * test gives each setting a value unlike its default, saves, resets the settings in memory and
 * loads, so only the file can bring each value back. The other test writes a cut-off file and
 * captures System.err during the load to find the warning.
 */
package pages.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import logic.GameTestBase;

import org.junit.jupiter.api.Test;

/** Job 11: every setting is written to villager_tools.json and read back at start. */
class ConfigStorageTest extends GameTestBase {
    /**
     * This is the same relative path, under the working directory, that PagesTest reads, and the
     * broken-file test writes here for load to read.
     */
    private static final Path FILE = Path.of("config", "villager_tools.json");

    @Test
    void everySettingComesBackAfterARestart() {
        // The five delays get distinct values, so a setting saved or loaded under another's key
        // fails the list compare. 7 also differs from the default of 3.
        VillagerRerollConfig.setWaitAfterBreakTicks(7);
        VillagerRerollConfig.setWaitAfterPlaceTicks(9);
        VillagerRerollConfig.setWaitForTradesTicks(40);
        VillagerRerollConfig.setCheckOffersWaitTicks(2);
        VillagerRerollConfig.setClickRetryIntervalTicks(6);
        VillagerRerollConfig.setChatLoggingEnabled(false);
        VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(true);
        VillagerRerollConfig.setAutoSellEnabled(true);
        VillagerRerollConfig.setEnchantmentSelected("minecraft:mending", true);
        VillagerRerollConfig.setEnchantmentLevel("minecraft:sharpness", 4);
        VillagerRerollConfig.setEnchantmentMaxPrice("minecraft:sharpness", 20);
        VillagerRerollConfig.setTradesFinderItemSelected("minecraft:paper", true);
        // These two go in as text and must come back as the numbers 30 and 24.
        VillagerRerollConfig.setTradesFinderItemMaxPriceFromString("minecraft:paper", "30");
        VillagerRerollConfig.setTradesFinderItemMaxCountFromString("minecraft:paper", "24");
        VillagerRerollConfig.setAutoBuyEnchantmentSelected("minecraft:efficiency", true);
        VillagerRerollConfig.setAutoBuyEnchantmentLevel("minecraft:efficiency", 5);
        VillagerRerollConfig.setAutoBuyEnchantmentMaxPrice("minecraft:efficiency", 40);
        VillagerRerollConfig.setAutoBuyPageSellItemSelected("minecraft:book", true);
        VillagerRerollConfig.setAutoBuyPageSellItemMax("minecraft:book", 8);
        VillagerRerollConfig.setAutoSellItemSelected("minecraft:wheat", true);
        VillagerRerollConfig.setAutoSellItemCount("minecraft:wheat", 20);
        VillagerRerollConfig.setAutoSellItemPrice("minecraft:wheat", 1);
        // Writes before the reset below; if it were saved after the reset, the file would hold the
        // defaults.
        ConfigStorage.saveImmediate();

        VillagerRerollConfig.resetToDefaults();
        // Reset runs first and load second, so any value that is right after this came from the
        // file.
        ConfigStorage.load();

        assertEquals(List.of(7, 9, 40, 2, 6), List.of(VillagerRerollConfig.getWaitAfterBreakTicks(), VillagerRerollConfig.getWaitAfterPlaceTicks(),
                VillagerRerollConfig.getWaitForTradesTicks(), VillagerRerollConfig.getCheckOffersWaitTicks(), VillagerRerollConfig.getClickRetryIntervalTicks()));
        assertFalse(VillagerRerollConfig.isChatLoggingEnabled());
        assertTrue(VillagerRerollConfig.isAutoBuyMatchingTradeEnabled() && VillagerRerollConfig.isAutoSellEnabled());
        // Exact sets are compared, so load must add no id beyond the one selected. Set equality
        // ignores order.
        assertEquals(Set.of("minecraft:mending"), VillagerRerollConfig.getSelectedEnchantmentIds());
        assertEquals(4, VillagerRerollConfig.getEnchantmentLevel("minecraft:sharpness"));
        assertEquals(20, VillagerRerollConfig.getEnchantmentMaxPrice("minecraft:sharpness"));
        assertEquals(Set.of("minecraft:paper"), VillagerRerollConfig.getTradesFinderSelectedItemIds());
        assertEquals(30, VillagerRerollConfig.getTradesFinderItemMaxPrice("minecraft:paper"));
        assertEquals(24, VillagerRerollConfig.getTradesFinderItemMaxCount("minecraft:paper"));
        assertEquals(Set.of("minecraft:efficiency"), VillagerRerollConfig.getAutoBuySelectedEnchantmentIds());
        assertEquals(5, VillagerRerollConfig.getAutoBuyEnchantmentLevel("minecraft:efficiency"));
        assertEquals(40, VillagerRerollConfig.getAutoBuyEnchantmentMaxPrice("minecraft:efficiency"));
        assertEquals(Set.of("minecraft:book"), VillagerRerollConfig.getAutoBuyPageSellSelectedItemIds());
        assertEquals(8, VillagerRerollConfig.getAutoBuyPageSellItemMax("minecraft:book"));
        assertEquals(Set.of("minecraft:wheat"), VillagerRerollConfig.getAutoSellSelectedItemIds());
        assertEquals(20, VillagerRerollConfig.getAutoSellItemCount("minecraft:wheat"));
        assertEquals(1, VillagerRerollConfig.getAutoSellItemPrice("minecraft:wheat"));
    }

    @Test
    void aBrokenFileLeavesTheDefaultsWithAWarning() throws Exception {
        // The text stops after the last key, with no value and no closing brace, so it cannot be
        // parsed. The first two keys are readable, yet the checks below expect neither of them
        // applied.
        Files.writeString(FILE, "{\"autoSellEnabled\": true, \"enchantments\": [\"minecraft:mending\"], \"waitAfterBreakTicks\": ");
        // System.err is swapped for a buffer so the warning can be read. The finally block puts it
        // back even if load throws.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            ConfigStorage.load();
        } finally {
            System.setErr(err);
        }

        // No reset runs in this test, so these checks also need the settings to be at their
        // defaults when the test starts.
        assertFalse(VillagerRerollConfig.isAutoSellEnabled());
        assertTrue(VillagerRerollConfig.getSelectedEnchantmentIds().isEmpty());
        assertEquals(3, VillagerRerollConfig.getWaitAfterBreakTicks());
        // The captured text is passed as the failure message, so a missing warning shows what was
        // printed instead.
        assertTrue(captured.toString().contains("WARN"), captured.toString());
    }
}
