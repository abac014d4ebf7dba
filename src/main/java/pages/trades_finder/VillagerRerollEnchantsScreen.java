/*
 * Shows enchantments and items in two side-by-side columns, where each row pairs a checkbox with
 * level or count and price fields, and every widget callback writes straight into
 * VillagerRerollConfig. method_25426 builds the entry list from the registry manager of
 * field_22787.field_1687 and filters it through listPanel's search text. It then creates the fixed
 * widgets and hands off to refreshListRows, which re-registers everything and adds only the rows
 * that fit the current scroll window. Search edits and mouse scrolling call refreshListRows again,
 * and closing the screen saves the config at once.
 */
package pages.trades_finder;

import Ui.Button;
import Ui.Checkbox;
import Ui.InputField;
import Ui.ItemList;

import java.util.Collections;
import java.util.List;

import logic.VillagerJobRollerClient;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5455;
import net.minecraft.class_7842;

import pages.settings.ConfigStorage;
import pages.settings.EnchantAndItemListBuilder;
import pages.settings.ModTranslations;
import pages.settings.VillagerRerollConfig;
import pages.settings.VillagerRerollScreen;

/**
 * The list lives in filteredEntries, which is never null because every reset assigns the shared
 * EMPTY_ENTRIES. The level and count boxes are both 44 wide, so they start at the same x in each
 * column: enchant rows use that slot for a level and item rows use it for a count.
 */
public class VillagerRerollEnchantsScreen extends VillagerRerollScreen {
    private static final int LEVEL_BOX_WIDTH = 44;
    private static final int COUNT_BOX_WIDTH = 44;
    private static final int PRICE_BOX_WIDTH = 44;
    private static final int TOGGLE_TOP = 34;
    private static final int SEARCH_TOP = 56;
    private static final int SEARCH_HEIGHT = 16;
    private static final int HEADER_TOP = 76;
    private static final int LIST_TOP = 92;
    private static final int ROW_HEIGHT = 20;
    private static final int LIST_BOTTOM_PAD = 40;
    private static final int ROW_FIELD_GAP = 10;
    private static final int H_PADDING = 12;
    private static final int GAP = 8;
    private static final List<EnchantAndItemListBuilder.Entry> EMPTY_ENTRIES = Collections.emptyList();

    /** Left/right column layout; cached per screen width. */
    private record Layout(int colWidth,
                          int leftX, int rightX,
                          int leftLevelX, int leftPriceX, int leftCountX,
                          int rightLevelX, int rightPriceX, int rightCountX,
                          int enchantAreaWidth) {
        /**
         * Splits the width into two equal columns and right-aligns the input boxes inside each
         * one. For width 400 the column width is (400-24-8)/2 = 184, so leftX is 12 and rightX is
         * 204. The left price box starts at 152 and the level and count boxes at 104, giving
         * enchantAreaWidth 92. For an odd width such as 401, integer division still gives 184.
         */
        static Layout compute(int screenWidth) {
            int colWidth = (screenWidth - H_PADDING * 2 - GAP) / 2;
            int leftX = H_PADDING;
            int rightX = leftX + colWidth + GAP;
            int leftPriceX = leftX + colWidth - PRICE_BOX_WIDTH;
            int leftLevelX = leftPriceX - LEVEL_BOX_WIDTH - 4;
            int leftCountX = leftPriceX - COUNT_BOX_WIDTH - 4;
            int rightPriceX = rightX + colWidth - PRICE_BOX_WIDTH;
            int rightLevelX = rightPriceX - LEVEL_BOX_WIDTH - 4;
            int rightCountX = rightPriceX - COUNT_BOX_WIDTH - 4;
            int enchantAreaWidth = leftLevelX - leftX;
            return new Layout(colWidth, leftX, rightX,
                    leftLevelX, leftPriceX, leftCountX,
                    rightLevelX, rightPriceX, rightCountX,
                    enchantAreaWidth);
        }
    }

    private List<EnchantAndItemListBuilder.Entry> allEntries = null;
    private List<EnchantAndItemListBuilder.Entry> filteredEntries = EMPTY_ENTRIES;
    private class_5455 lastRegistryManager = null;
    private Layout lastLayout = null;
    /**
     * The -1 start value, together with the null lastLayout, forces the first getLayout call to
     * compute.
     */
    private int lastLayoutWidth = -1;

    private final ItemList<EnchantAndItemListBuilder.Entry> listPanel = new ItemList<>(EnchantAndItemListBuilder.Entry::searchKey);
    private class_4185 toggleButton;
    private class_342 searchField;
    private class_4185 doneButton;
    private class_7842 headerItemLeft, headerLevelLeft, headerPriceLeft;
    private class_7842 headerItemRight, headerLevelRight, headerPriceRight;

    public VillagerRerollEnchantsScreen(class_437 parent) {
        super(class_2561.method_43470("§6[VJT]§r - Enchants"), parent);
    }

    @Override
    protected void beforeClose() {
        ConfigStorage.saveImmediate();
    }

    private Layout getLayout() {
        // The layout is recomputed only when field_22789 differs from the width it was built for,
        // so repeated rebuilds at one size reuse the same record.
        if (lastLayout == null || lastLayoutWidth != field_22789) {
            lastLayoutWidth = field_22789;
            lastLayout = Layout.compute(field_22789);
        }
        return lastLayout;
    }

    @SuppressWarnings("resource")
    private void ensureAllEntries() {
        // With no world loaded, all cached state is dropped, so a later world starts from an empty
        // list.
        if (field_22787 == null || field_22787.field_1687 == null) {
            allEntries = null;
            lastRegistryManager = null;
            filteredEntries = EMPTY_ENTRIES;
            return;
        }
        class_5455 reg = field_22787.field_1687.method_30349();
        // The registry manager is compared by reference, so a different instance, for example
        // after joining another world, rebuilds the entry list even if its contents match.
        if (allEntries == null || lastRegistryManager != reg) {
            lastRegistryManager = reg;
            allEntries = EnchantAndItemListBuilder.build(reg);
        }
    }

    private void refreshFiltered() {
        if (allEntries == null) {
            filteredEntries = EMPTY_ENTRIES;
            return;
        }
        // This filters the full list, not the previous result, so widening the search text brings
        // entries back.
        filteredEntries = listPanel.getFilteredEntries(allEntries);
    }

    @SuppressWarnings("resource")
    private void refreshListRows() {
        // Every call starts over with method_37067 and then registers the fixed widgets again in
        // the same order, so they must already exist. That is why method_25426 creates them all
        // before its final call here.
        method_37067();
        if (field_22789 <= 0 || field_22790 <= 0)
            return;

        method_37063(toggleButton);
        method_37063(searchField);
        method_37063(headerItemLeft);
        method_37063(headerLevelLeft);
        method_37063(headerPriceLeft);
        method_37063(headerItemRight);
        method_37063(headerLevelRight);
        method_37063(headerPriceRight);

        // Rows are skipped with no world or no matches, but the done button below is still added.
        if (field_22787 != null && field_22787.field_1687 != null && !filteredEntries.isEmpty()) {
            Layout layout = getLayout();
            ItemList.ScrollInfo si = listPanel.getScrollInfo(filteredEntries, LIST_TOP, field_22790 - LIST_BOTTOM_PAD, ROW_HEIGHT, 2);
            if (si != null) {
                listPanel.clampScroll(si);
                // The scroll offset counts rows of two entries. With offset 3, startEntry is 6, so
                // row 0 shows entries 6 and 7 and row 1 shows 8 and 9.
                int startEntry = listPanel.getScrollOffset() * 2;
                for (int r = 0; r < si.maxRows(); r++) {
                    int leftIdx = startEntry + r * 2;
                    int rightIdx = startEntry + r * 2 + 1;
                    int y = LIST_TOP + r * ROW_HEIGHT;

                    if (leftIdx < filteredEntries.size()) {
                        EnchantAndItemListBuilder.Entry e = filteredEntries.get(leftIdx);
                        addListRow(e, layout.leftX(), y, layout.colWidth(),
                                layout.leftLevelX(), layout.leftPriceX(), layout.leftCountX());
                    }
                    // With an odd number of entries, the last row fills only the left column.
                    if (rightIdx < filteredEntries.size()) {
                        EnchantAndItemListBuilder.Entry e = filteredEntries.get(rightIdx);
                        addListRow(e, layout.rightX(), y, layout.colWidth(),
                                layout.rightLevelX(), layout.rightPriceX(), layout.rightCountX());
                    }
                }
            }
        }
        // Added after the rows, so the done button is registered last.
        method_37063(doneButton);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        method_37067();
        // A zero-sized screen returns before any widget is created, so refreshListRows is not
        // reached from here.
        if (field_22789 <= 0 || field_22790 <= 0)
            return;
        if (field_22787 != null && field_22787.field_1687 != null) {
            ensureAllEntries();
            refreshFiltered();
        } else {
            allEntries = null;
            lastRegistryManager = null;
            filteredEntries = EMPTY_ENTRIES;
        }

        int cx = field_22789 / 2;
        boolean running = VillagerJobRollerClient.isRerollRunning();
        // The label reads the reroll state at build time, so a reopened screen reflects the
        // current state.
        String tradesFinderText = tr("villager_tools.gui.trades_finder") + " " + (running ? tr("villager_tools.gui.on") : tr("villager_tools.gui.off"));
        toggleButton = Button.createButton(cx - 100, TOGGLE_TOP, 200, 20,
                class_2561.method_43470(tradesFinderText), () -> {
                    VillagerJobRollerClient.toggleReroll();
                    boolean now = VillagerJobRollerClient.isRerollRunning();
                    // The state is read again after toggling rather than inverted locally, so the
                    // label shows whatever toggleReroll actually left.
                    toggleButton.method_25355(class_2561.method_43470(tr("villager_tools.gui.trades_finder") + " " + (now ? tr("villager_tools.gui.on") : tr("villager_tools.gui.off"))));
                });

        searchField = listPanel.createSearchField(field_22793, H_PADDING, SEARCH_TOP, field_22789 - H_PADDING * 2, SEARCH_HEIGHT,
                class_2561.method_43470(tr("villager_tools.gui.search_placeholder")),
                () -> {
                    refreshFiltered();
                    // The offset is reset to 0 because a shorter filtered list could leave the old
                    // offset pointing past its end.
                    listPanel.setScrollOffset(0);
                    refreshListRows();
                });

        Layout layout = getLayout();
        headerItemLeft = new class_7842(layout.leftX(), HEADER_TOP, layout.enchantAreaWidth(), 12,
                class_2561.method_43470(tr("villager_tools.gui.item")), field_22793);
        headerLevelLeft = new class_7842(layout.leftLevelX(), HEADER_TOP, LEVEL_BOX_WIDTH, 12,
                class_2561.method_43470(tr("villager_tools.gui.level")), field_22793);
        headerPriceLeft = new class_7842(layout.leftPriceX(), HEADER_TOP, PRICE_BOX_WIDTH, 12,
                class_2561.method_43470(tr("villager_tools.gui.price")), field_22793);
        headerItemRight = new class_7842(layout.rightX(), HEADER_TOP, layout.enchantAreaWidth(), 12,
                class_2561.method_43470(tr("villager_tools.gui.item")), field_22793);
        headerLevelRight = new class_7842(layout.rightLevelX(), HEADER_TOP, LEVEL_BOX_WIDTH, 12,
                class_2561.method_43470(tr("villager_tools.gui.level")), field_22793);
        headerPriceRight = new class_7842(layout.rightPriceX(), HEADER_TOP, PRICE_BOX_WIDTH, 12,
                class_2561.method_43470(tr("villager_tools.gui.price")), field_22793);

        // The done button receives this::method_25419 as its action.
        doneButton = Button.createDone(field_22789, field_22790,
                class_2561.method_43470(tr("villager_tools.gui.done")), this::method_25419);

        // This runs last, so every field it re-registers is already assigned.
        refreshListRows();
    }

    private void addListRow(EnchantAndItemListBuilder.Entry e, int x, int y, int colWidth,
                            int levelX, int priceX, int countX) {
        if (e.isEnchant()) {
            String enchantId = e.id();
            // Enchantments without multiple levels get no level field, and their checkbox
            // stretches to the price box instead. In the 400-wide left column, the checkbox is
            // 104-12-10 = 82 wide with a level field and 152-12-10 = 130 wide without one.
            boolean showLevel = VillagerRerollConfig.hasEnchantmentMultipleLevels(enchantId);
            int rightEdge = showLevel ? levelX : priceX;
            int cbWidth = rightEdge - x - ROW_FIELD_GAP;
            // Current values are read from VillagerRerollConfig each time a row is built, so
            // rebuilt rows show what earlier edits stored.
            boolean selected = VillagerRerollConfig.isEnchantmentSelected(enchantId);
            String levelStr = levelFromConfig(enchantId);
            String priceStr = priceFromConfig(enchantId);
            method_37063(Checkbox.create(field_22793, x, y, cbWidth,
                    class_2561.method_43470(e.displayName()), selected,
                    sel -> VillagerRerollConfig.setEnchantmentSelected(enchantId, sel)));
            if (showLevel) {
                int maxLvl = VillagerRerollConfig.getEnchantmentMaxLevel(enchantId);
                method_37063(InputField.create(field_22793, levelX, y, LEVEL_BOX_WIDTH, 14,
                        class_2561.method_43470(maxLvl <= 1 ? "1" : "1-" + maxLvl), levelStr, 3,
                        s -> VillagerRerollConfig.setEnchantmentLevelFromString(enchantId, s)));
            }
            method_37063(InputField.create(field_22793, priceX, y, PRICE_BOX_WIDTH, 14,
                    class_2561.method_43470(tr("villager_tools.gui.placeholder_price")), priceStr, 2,
                    s -> VillagerRerollConfig.setEnchantmentMaxPriceFromString(enchantId, s)));
        } else {
            String itemId = e.id();
            // Item rows always have a count box, so the checkbox ends one gap before countX.
            int cbWidth = countX - x - ROW_FIELD_GAP;
            boolean selected = VillagerRerollConfig.isTradesFinderItemSelected(itemId);
            String countStr = tradesFinderCountFromConfig(itemId);
            String priceStr = tradesFinderPriceFromConfig(itemId);
            method_37063(Checkbox.create(field_22793, x, y, cbWidth,
                    class_2561.method_43470(e.displayName()), selected,
                    sel -> VillagerRerollConfig.setTradesFinderItemSelected(itemId, sel)));
            method_37063(InputField.create(field_22793, countX, y, COUNT_BOX_WIDTH, 14,
                    class_2561.method_43470(tr("villager_tools.gui.items")), countStr, 3,
                    s -> VillagerRerollConfig.setTradesFinderItemMaxCountFromString(itemId, s)));
            method_37063(InputField.create(field_22793, priceX, y, PRICE_BOX_WIDTH, 14,
                    class_2561.method_43470(tr("villager_tools.gui.max_price")), priceStr, 2,
                    s -> VillagerRerollConfig.setTradesFinderItemMaxPriceFromString(itemId, s)));
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // When listPanel accepts the scroll it rebuilds the rows through refreshListRows and the
        // event stops here. Otherwise it goes to the parent screen.
        if (listPanel.handleMouseScroll(filteredEntries, LIST_TOP, field_22790 - LIST_BOTTOM_PAD, ROW_HEIGHT, 2, verticalAmount, this::refreshListRows))
            return true;
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private static String levelFromConfig(String id) {
        // The four helpers below turn an optional config number into field text through
        // ModTranslations.optionalIntToString. They differ only in which getter they read.
        return ModTranslations.optionalIntToString(VillagerRerollConfig.getEnchantmentLevel(id));
    }

    private static String priceFromConfig(String id) {
        return ModTranslations.optionalIntToString(VillagerRerollConfig.getEnchantmentMaxPrice(id));
    }

    private static String tradesFinderPriceFromConfig(String itemId) {
        return ModTranslations.optionalIntToString(VillagerRerollConfig.getTradesFinderItemMaxPrice(itemId));
    }

    private static String tradesFinderCountFromConfig(String itemId) {
        return ModTranslations.optionalIntToString(VillagerRerollConfig.getTradesFinderItemMaxCount(itemId));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_25300(field_22793, tr("villager_tools.gui.menu_enchants"), field_22789 / 2, 12, 0xFFFFFFFF);
        context.method_51433(field_22793, tr("villager_tools.gui.subtitle"), H_PADDING, 24, 0xFFA0A0A0, false);
        // The join-world hint appears only when field_22787 exists but field_1687 is null.
        if (field_22787 != null && field_22787.field_1687 == null) {
            context.method_25300(field_22793, tr("villager_tools.gui.join_world"), field_22789 / 2, field_22790 / 2 - 20, 0xFFFF8888);
        }

        // Scroll info is computed again from filteredEntries each frame, so the scrollbar, drawn
        // at field_22789 - 10, follows filtering and resizing without any cached state.
        ItemList.ScrollInfo si = listPanel.getScrollInfo(filteredEntries, LIST_TOP, field_22790 - LIST_BOTTOM_PAD, ROW_HEIGHT, 2);
        listPanel.drawScrollbar(context, si, field_22789 - 10, 6, 2);
    }
}
