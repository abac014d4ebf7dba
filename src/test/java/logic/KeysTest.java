/*
 * Presses the auto-buy and auto-sell keys on a fresh game, then checks the settings, the chat
 * lines and the saved JSON; a second auto-buy press checks that the toggle flips back.
 */
package logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import pages.settings.VillagerRerollConfig;

/** Job 5: the auto-buy and auto-sell keys flip their setting, say so, and save it. */
class KeysTest extends GameTestBase {
    /**
     * Same codes as the client's default auto-buy and auto-sell keys, which GameTestBase restores
     * before each test.
     */
    private static final int KEY_B = 66;
    private static final int KEY_N = 78;

    @Test
    void autoBuyAndAutoSellKeysFlipTheirSettings() throws Exception {
        Main.press(KEY_B);
        Main.press(KEY_N);
        // One tick handles both queued presses, the auto-buy loop before the auto-sell one, which
        // fixes the order of the two chat lines.
        ticks(1);

        assertTrue(VillagerRerollConfig.isAutoBuyMatchingTradeEnabled());
        assertTrue(VillagerRerollConfig.isAutoSellEnabled());
        assertEquals(List.of("[VJT] Auto Buy: ON", "[VJT] Auto Sell: ON"), chat());
        String saved = Files.readString(Path.of("config", "villager_tools.json"));
        // Pretty printing puts a space after each colon, so the expected text includes it.
        assertTrue(saved.contains("\"autoBuyMatchingTrade\": true") && saved.contains("\"autoSellEnabled\": true"));

        Main.press(KEY_B);
        ticks(1);
        assertFalse(VillagerRerollConfig.isAutoBuyMatchingTradeEnabled());
        assertEquals("[VJT] Auto Buy: OFF", chat().get(2));
    }
}
