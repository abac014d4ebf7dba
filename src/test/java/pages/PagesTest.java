/*
 * Drives the mod's menu through its widgets as a player would, and checks that each page writes
 * into VillagerRerollConfig. openPage shows the screen made by the first "modmenu" entrypoint and
 * presses a page button. The other helpers then work on the screen in client.field_1755: they find
 * widgets by the start of their label, press them, type into them and read checkbox labels as the
 * page's rows. Each helper fetches the widget list again on every call, so it sees the page as it
 * is after each search, scroll or key press.
 */
package pages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import logic.GameTestBase;
import logic.VillagerJobRollerClient;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11908;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_4286;
import net.minecraft.class_437;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import pages.settings.VillagerRerollConfig;
import pages.settings.VillagerRerollMenuScreen;

/** Jobs 6 to 10: the menu as Mod Menu opens it, and its four pages. */
class PagesTest extends GameTestBase {

    /**
     * The factory is given null as parent. get(0) throws if no "modmenu" entrypoint is named. The
     * screen returned is the page left showing after the button press, not the menu.
     */
    private class_437 openPage(String menuButton) {
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        client.method_1507(api.getModConfigScreenFactory().create(null));
        assertInstanceOf(VillagerRerollMenuScreen.class, client.field_1755);
        press(menuButton);
        return client.field_1755;
    }

    private List<class_339> widgets() {
        return client.field_1755.method_25396().stream().map(class_339.class::cast).collect(Collectors.toList());
    }

    private class_339 widget(String labelStart) {
        // Takes the first match in widget order, so on a page "Trades Finder" finds its toggle
        // button before any other label. No match throws, which is how calls such as widget("Auto
        // Buy on/off: B") check that a label is shown.
        return widgets().stream().filter(w -> w.method_25369().getString().startsWith(labelStart)).findFirst().orElseThrow();
    }

    private void press(String labelStart) {
        class_339 w = widget(labelStart);
        if (w instanceof class_4286 box) box.method_25306();
        else ((class_4185) w).method_25306();
    }

    /** The n-th widget after a row's checkbox: its level, count, price or max field. */
    private void type(String rowLabel, int n, String text) {
        // indexOf finds, in this list, the same widget object that widget() found in its own list.
        // So type("Sharpness", 2, "10") fills the second widget after that checkbox, which is read
        // back as max price 10.
        List<class_339> all = widgets();
        ((class_342) all.get(all.indexOf(widget(rowLabel)) + n)).method_1852(text);
    }

    private void search(String text) {
        // The first text field is taken as the search box, so it must come before every row's
        // fields in widget order.
        widgets().stream().filter(w -> w instanceof class_342).map(class_342.class::cast).findFirst().orElseThrow().method_1852(text);
    }

    private List<String> rows() {
        return widgets().stream().filter(w -> w instanceof class_4286).map(w -> w.method_25369().getString()).collect(Collectors.toList());
    }

    private String firstRowAfterScrolling() {
        // Makes one method_25401 call with -1 as its last argument. The tests expect this to move
        // the list on by two rows, so Protection, Sharpness, Looting leaves Looting first.
        client.field_1755.method_25401(100, 150, 0, -1);
        return rows().get(0);
    }

    @Test
    void enchantsPage() throws Exception {
        openPage("Trades Finder");
        assertEquals(List.of("Protection", "Sharpness", "Looting", "Efficiency"), rows().subList(0, 4));
        press("Mending");
        type("Sharpness", 1, "3");
        type("Sharpness", 2, "10");
        // Both "paper" here and "PAP" in autoBuyPage match only the Paper row, so the search
        // ignores case and filters the enchantment rows out as well.
        search("paper");
        assertEquals(List.of("Paper"), rows());
        press("Paper");
        type("Paper", 1, "20");
        type("Paper", 2, "5");
        search("");
        assertEquals("Looting", firstRowAfterScrolling());

        press("Trades Finder: OFF");
        assertTrue(VillagerJobRollerClient.isRerollRunning());
        assertEquals("Trades Finder: ON", widget("Trades Finder").method_25369().getString());
        press("Trades Finder: ON");
        assertFalse(VillagerJobRollerClient.isRerollRunning());
        press("Done");

        assertInstanceOf(VillagerRerollMenuScreen.class, client.field_1755);
        assertTrue(VillagerRerollConfig.isEnchantmentSelected("minecraft:mending"));
        assertEquals(3, VillagerRerollConfig.getEnchantmentLevel("minecraft:sharpness"));
        assertEquals(10, VillagerRerollConfig.getEnchantmentMaxPrice("minecraft:sharpness"));
        assertTrue(VillagerRerollConfig.isTradesFinderItemSelected("minecraft:paper"));
        assertEquals(20, VillagerRerollConfig.getTradesFinderItemMaxCount("minecraft:paper"));
        assertEquals(5, VillagerRerollConfig.getTradesFinderItemMaxPrice("minecraft:paper"));
        // The test never saves, so using the page's widgets must already have written the file by
        // this point.
        assertTrue(Files.readString(Path.of("config", "villager_tools.json")).contains("minecraft:mending"));
    }

    @Test
    void autoBuyPage() {
        openPage("Auto Buy");
        press("Auto Buy: OFF");
        press("Mending");
        type("Sharpness", 1, "4");
        type("Sharpness", 2, "30");
        search("PAP");
        assertEquals(List.of("Paper"), rows());
        press("Paper");
        type("Paper", 1, "12");
        search("");
        assertEquals("Looting", firstRowAfterScrolling());
        // Key 256, used in place of Done, must also lead back to the menu with every value kept.
        client.field_1755.method_25404(new class_11908(256));

        assertInstanceOf(VillagerRerollMenuScreen.class, client.field_1755);
        assertTrue(VillagerRerollConfig.isAutoBuyMatchingTradeEnabled());
        assertTrue(VillagerRerollConfig.isAutoBuyEnchantmentSelected("minecraft:mending"));
        assertEquals(4, VillagerRerollConfig.getAutoBuyEnchantmentLevel("minecraft:sharpness"));
        assertEquals(30, VillagerRerollConfig.getAutoBuyEnchantmentMaxPrice("minecraft:sharpness"));
        assertTrue(VillagerRerollConfig.isAutoBuyPageSellItemSelected("minecraft:paper"));
        assertEquals(12, VillagerRerollConfig.getAutoBuyPageSellItemMax("minecraft:paper"));
    }

    @Test
    void autoSellPage() {
        openPage("Auto Sell");
        assertEquals(List.of("Wheat", "Potato", "Carrot"), rows().subList(0, 3));
        press("Auto Sell: OFF");
        search("paper");
        press("Paper");
        // On this page field 1 is the count and field 2 the price, read back as 24 and 2. On
        // Trades Finder the same places hold max count and max price.
        type("Paper", 1, "24");
        type("Paper", 2, "2");
        search("");
        assertEquals("Carrot", firstRowAfterScrolling());
        press("Done");

        assertTrue(VillagerRerollConfig.isAutoSellEnabled());
        assertTrue(VillagerRerollConfig.isAutoSellItemSelected("minecraft:paper"));
        assertEquals(24, VillagerRerollConfig.getAutoSellItemCount("minecraft:paper"));
        assertEquals(2, VillagerRerollConfig.getAutoSellItemPrice("minecraft:paper"));
    }

    @Test
    void settingsPage() {
        class_437 page = openPage("Settings");
        // The value is read back at once, before Done, so each toggle writes straight into the
        // config.
        press("Chat logging: ON");
        assertFalse(VillagerRerollConfig.isChatLoggingEnabled());
        List<class_342> delays = widgets().stream().filter(w -> w instanceof class_342).map(class_342.class::cast).collect(Collectors.toList());
        for (class_342 field : delays) field.method_1852("10");
        assertEquals(List.of(10, 10, 10, 10, 10), List.of(VillagerRerollConfig.getWaitAfterBreakTicks(), VillagerRerollConfig.getWaitAfterPlaceTicks(),
                VillagerRerollConfig.getWaitForTradesTicks(), VillagerRerollConfig.getCheckOffersWaitTicks(), VillagerRerollConfig.getClickRetryIntervalTicks()));

        press("Trades Finder start/stop: R");
        // A key-binding button waits for a key and shows a label starting "> Press a key". Key 75
        // then relabels it K.
        assertTrue(widgets().stream().anyMatch(w -> w.method_25369().getString().startsWith("> Press a key")));
        page.method_25404(new class_11908(75));
        widget("Trades Finder start/stop: K");
        // Pressing 75 in the game and running one tick must start the reroll, which shows the
        // binding is live and not just displayed.
        Main.press(75);
        ticks(1);
        assertTrue(VillagerJobRollerClient.isRerollRunning());
        press("Auto Buy on/off: B");
        page.method_25404(new class_11908(256));
        widget("Auto Buy on/off: B");
        press("Auto Sell on/off: N");
        // During capture, key 256 kept B above, while 259 clears the binding, which then shows as
        // key.keyboard.unknown.
        page.method_25404(new class_11908(259));
        widget("Auto Sell on/off: key.keyboard.unknown");

        int resetY = widget("Reset to defaults").method_46427();
        page.method_25401(240, 100, 0, -1);
        // One -1 scroll at (240, 100) lowers the Reset button's method_46427 value by 25.
        assertEquals(resetY - 25, widget("Reset to defaults").method_46427());

        // Reset brings back the defaults and both bindings as R and N, including the Auto Sell one
        // that was cleared.
        press("Reset to defaults");
        assertTrue(VillagerRerollConfig.isChatLoggingEnabled());
        assertEquals(3, VillagerRerollConfig.getWaitAfterBreakTicks());
        widget("Trades Finder start/stop: R");
        widget("Auto Sell on/off: N");
    }
}
