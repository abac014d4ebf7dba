/*
 * Builds a two-column settings page from the entries that EnchantAndItemListBuilder produces for
 * the current world's registry manager. Each row has a checkbox and number fields whose callbacks
 * write straight into VillagerRerollConfig. method_25426 caches the full entry list, filters it
 * through listPanel, creates the fixed widgets and then calls refreshListRows. Later search edits
 * and scroll events rebuild only the rows. The config is saved when the page closes.
 */
package pages.auto_buy;

import Ui.Button;
import Ui.Checkbox;
import Ui.InputField;
import Ui.ItemList;

import java.util.Collections;
import java.util.List;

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
 * Auto Buy page: select which enchantments and items to auto-buy.
 * 2-column layout; enchantment rows have checkbox + optional level + price,
 * item rows have checkbox + max.
 */
public class VillagerRerollAutoBuyScreen extends VillagerRerollScreen {

    // --- Layout constants ---
    private static final int LEVEL_BOX_WIDTH = 44;
    private static final int PRICE_BOX_WIDTH = 44;
    private static final int TOGGLE_TOP = 34;
    private static final int SEARCH_TOP = 56;
    private static final int SEARCH_HEIGHT = 16;
    private static final int HEADER_TOP = 76;
    private static final int LIST_TOP = 92;
    private static final int ROW_HEIGHT = 20;
    private static final int MAX_FIELD_WIDTH = 44;
    private static final int FOOTER_PAD = 40;
    private static final int H_PADDING_LEFT = 12;
    private static final int GAP = 8;
    private static final int H_PADDING_RIGHT = 20;

    /**
     * Horizontal positions derived from screen width alone. For a width of 400: colWidth =
     * (400-12-8-20)/2 = 180, leftX = 12, rightX = 200, leftLevelX = 100, leftPriceX = 148,
     * rightLevelX = 288, rightPriceX = 336, enchantAreaWidth = 88.
     */
    private record Layout(int colWidth, int leftX, int rightX,
                         int leftLevelX, int leftPriceX, int rightLevelX, int rightPriceX,
                         int enchantAreaWidth) {
        static Layout compute(int screenWidth) {
            int colWidth = (screenWidth - H_PADDING_LEFT - GAP - H_PADDING_RIGHT) / 2;
            int leftX = H_PADDING_LEFT;
            int rightX = leftX + colWidth + GAP;
            // The level box sits left of the price box with a 4-pixel gap. It starts 92 pixels
            // before the column's right edge.
            int leftLevelX = leftX + colWidth - LEVEL_BOX_WIDTH - PRICE_BOX_WIDTH - 4;
            int leftPriceX = leftX + colWidth - PRICE_BOX_WIDTH;
            int rightLevelX = rightX + colWidth - LEVEL_BOX_WIDTH - PRICE_BOX_WIDTH - 4;
            int rightPriceX = rightX + colWidth - PRICE_BOX_WIDTH;
            int enchantAreaWidth = leftLevelX - leftX;
            return new Layout(colWidth, leftX, rightX, leftLevelX, leftPriceX, rightLevelX, rightPriceX, enchantAreaWidth);
        }
    }

    /**
     * Stays null until a world is available. It is rebuilt only when the registry manager instance
     * changes.
     */
    private List<EnchantAndItemListBuilder.Entry> allEntries = null;
    /**
     * Never null. It is the empty list whenever there is no world or no entries, so row building
     * and scrolling can use it without checks.
     */
    private List<EnchantAndItemListBuilder.Entry> filteredEntries = Collections.emptyList();
    private class_5455 lastRegistryManager = null;
    private Layout lastLayout = null;
    private int lastLayoutWidth = -1;

    /**
     * Filtering and scroll state live here. Entries are matched by their searchKey.
     */
    private final ItemList<EnchantAndItemListBuilder.Entry> listPanel = new ItemList<>(EnchantAndItemListBuilder.Entry::searchKey);

    private class_4185 toggleButton;
    private class_342 searchField;
    private class_4185 doneButton;
    private class_7842 headerItemLeft, headerLevelLeft, headerPriceLeft;
    private class_7842 headerItemRight, headerLevelRight, headerPriceRight;

    public VillagerRerollAutoBuyScreen(class_437 parent) {
        super(class_2561.method_43470("§6[VJT]§r - Auto Buy"), parent);
    }

    /**
     * Field callbacks only change VillagerRerollConfig. This call persists those edits when the
     * page is left.
     */
    @Override
    protected void beforeClose() {
        ConfigStorage.saveImmediate();
    }

    /**
     * Recomputes only when the width differs from the cached one. On the first call lastLayout is
     * null, so it is always computed then.
     */
    private Layout getLayout() {
        if (lastLayout == null || lastLayoutWidth != this.field_22789) {
            lastLayoutWidth = this.field_22789;
            lastLayout = Layout.compute(this.field_22789);
        }
        return lastLayout;
    }

    /**
     * Compares the registry manager by identity, so a different manager instance forces a fresh
     * build of all entries. Without a world both caches are cleared.
     */
    private void ensureAllEntries() {
        if (this.field_22787 == null || this.field_22787.field_1687 == null) {
            allEntries = null;
            lastRegistryManager = null;
            return;
        }
        class_5455 reg = this.field_22787.field_1687.method_30349();
        if (allEntries == null || lastRegistryManager != reg) {
            lastRegistryManager = reg;
            allEntries = EnchantAndItemListBuilder.build(reg);
        }
    }

    /**
     * Keeps filteredEntries non-null even before entries exist, by falling back to the empty list.
     */
    private void refreshFiltered() {
        if (allEntries == null) {
            filteredEntries = Collections.emptyList();
            return;
        }
        filteredEntries = listPanel.getFilteredEntries(allEntries);
    }

    /**
     * Rebuilds the widget set in a fixed order: fixed controls first, then only the rows visible
     * at the current scroll, then the done button. It is called from init, search and scroll, so
     * all widget fields must already be created.
     */
    private void refreshListRows() {
        this.method_37067();
        // With a zero size the widgets were cleared above and nothing is added back.
        if (this.field_22789 <= 0 || this.field_22790 <= 0) return;

        this.method_37063(this.toggleButton);
        this.method_37063(this.searchField);
        this.method_37063(this.headerItemLeft);
        this.method_37063(this.headerLevelLeft);
        this.method_37063(this.headerPriceLeft);
        this.method_37063(this.headerItemRight);
        this.method_37063(this.headerLevelRight);
        this.method_37063(this.headerPriceRight);

        if (this.field_22787 != null && this.field_22787.field_1687 != null && !filteredEntries.isEmpty()) {
            Layout layout = getLayout();
            // Passes 2 as entries per row, matching the two columns. The visible area runs from
            // LIST_TOP down to 40 pixels above the bottom.
            ItemList.ScrollInfo si = listPanel.getScrollInfo(filteredEntries, LIST_TOP, this.field_22790 - FOOTER_PAD, ROW_HEIGHT, 2);
            if (si != null) {
                // Clamping first keeps the offset valid if the list has shrunk since the last
                // scroll.
                listPanel.clampScroll(si);
                // The scroll offset counts rows, and each row holds two entries. An offset of 3
                // starts at entry 6, so row 0 shows entries 6 and 7 and row 1 shows 8 and 9, at y
                // = 92 and 112.
                int startEntry = listPanel.getScrollOffset() * 2;
                for (int r = 0; r < si.maxRows(); r++) {
                    int leftIdx = startEntry + r * 2;
                    int rightIdx = startEntry + r * 2 + 1;
                    int y = LIST_TOP + r * ROW_HEIGHT;
                    if (leftIdx < filteredEntries.size()) {
                        addListRow(filteredEntries.get(leftIdx), layout.leftX(), y, layout.colWidth());
                    }
                    // On the last row an odd-length list leaves the right column empty.
                    if (rightIdx < filteredEntries.size()) {
                        addListRow(filteredEntries.get(rightIdx), layout.rightX(), y, layout.colWidth());
                    }
                }
            }
        }

        this.method_37063(this.doneButton);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.method_37067();
        // The early return comes after super.method_25426 and the clear, so no widgets are created
        // for a zero-sized screen.
        if (this.field_22789 <= 0 || this.field_22790 <= 0) return;

        if (this.field_22787 != null && this.field_22787.field_1687 != null) {
            ensureAllEntries();
            refreshFiltered();
        } else {
            allEntries = null;
            lastRegistryManager = null;
            filteredEntries = Collections.emptyList();
        }

        int cx = this.field_22789 / 2;

        boolean enabled = VillagerRerollConfig.isAutoBuyMatchingTradeEnabled();
        // The label is read from config here for the first draw. The click handler builds it again
        // after flipping the value, so the text matches the stored state.
        String autoBuyText = tr("villager_tools.gui.auto_buy") + " " + (enabled ? tr("villager_tools.gui.on") : tr("villager_tools.gui.off"));
        this.toggleButton = Button.createButton(cx - 100, TOGGLE_TOP, 200, 20,
                class_2561.method_43470(autoBuyText),
                () -> {
                    // Reads the setting back after writing it, rather than trusting the negated
                    // value.
                    VillagerRerollConfig.setAutoBuyMatchingTradeEnabled(!VillagerRerollConfig.isAutoBuyMatchingTradeEnabled());
                    boolean now = VillagerRerollConfig.isAutoBuyMatchingTradeEnabled();
                    toggleButton.method_25355(class_2561.method_43470(tr("villager_tools.gui.auto_buy") + " " + (now ? tr("villager_tools.gui.on") : tr("villager_tools.gui.off"))));
                });

        // On every search change: refilter, reset the scroll to the top so results start with the
        // first match, then rebuild the rows.
        searchField = listPanel.createSearchField(this.field_22793, H_PADDING_LEFT, SEARCH_TOP, this.field_22789 - H_PADDING_LEFT * 2, SEARCH_HEIGHT,
                class_2561.method_43470(tr("villager_tools.gui.search_placeholder")), () -> {
                refreshFiltered();
                listPanel.setScrollOffset(0);
                refreshListRows();
            });

        Layout layout = getLayout();
        // The left and right headers use the same Layout offsets as addListRow, so the column
        // titles line up over the checkbox, level and price fields.
        headerItemLeft = new class_7842(layout.leftX(), HEADER_TOP, layout.enchantAreaWidth(), 12,
                class_2561.method_43470(tr("villager_tools.gui.item")), this.field_22793);
        headerLevelLeft = new class_7842(layout.leftLevelX(), HEADER_TOP, LEVEL_BOX_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.level")), this.field_22793);
        headerPriceLeft = new class_7842(layout.leftPriceX(), HEADER_TOP, PRICE_BOX_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.price")), this.field_22793);
        headerItemRight = new class_7842(layout.rightX(), HEADER_TOP, layout.enchantAreaWidth(), 12,
                class_2561.method_43470(tr("villager_tools.gui.item")), this.field_22793);
        headerLevelRight = new class_7842(layout.rightLevelX(), HEADER_TOP, LEVEL_BOX_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.level")), this.field_22793);
        headerPriceRight = new class_7842(layout.rightPriceX(), HEADER_TOP, PRICE_BOX_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.price")), this.field_22793);

        // The done button is created here but added last in refreshListRows.
        this.doneButton = Button.createDone(this.field_22789, this.field_22790, class_2561.method_43470(tr("villager_tools.gui.done")), this::method_25419);

        refreshListRows();
    }

    /**
     * Recomputes the price position from x and colWidth instead of reading Layout, so it works for
     * either column. With colWidth 180 the price box starts at x+136.
     */
    private void addListRow(EnchantAndItemListBuilder.Entry e, int x, int y, int colWidth) {
        int priceX = x + colWidth - PRICE_BOX_WIDTH;

        if (e.isEnchant()) {
            String enchantId = e.id();
            boolean showLevel = VillagerRerollConfig.hasEnchantmentMultipleLevels(enchantId);
            // Without a level box the checkbox gets the freed width. With colWidth 180 this gives
            // 82 pixels with a level box and 126 without.
            int cbWidth = colWidth - (showLevel ? LEVEL_BOX_WIDTH : 0) - PRICE_BOX_WIDTH - 10;
            this.method_37063(Checkbox.create(this.field_22793, x, y, cbWidth, class_2561.method_43470(e.displayName()),
                    VillagerRerollConfig.isAutoBuyEnchantmentSelected(enchantId),
                    sel -> VillagerRerollConfig.setAutoBuyEnchantmentSelected(enchantId, sel)));

            // levelX is computed even when showLevel is false. In that case it is not used.
            int levelX = priceX - LEVEL_BOX_WIDTH - 4;
            if (showLevel) {
                // The placeholder shows the allowed range. A max level of 5 gives "1-5"; a max of
                // 1 or less gives "1".
                int maxLvl = VillagerRerollConfig.getEnchantmentMaxLevel(enchantId);
                this.method_37063(InputField.create(this.field_22793, levelX, y, LEVEL_BOX_WIDTH, 14,
                        class_2561.method_43470(maxLvl <= 1 ? "1" : "1-" + maxLvl),
                        levelFromConfig(enchantId), 3,
                        s -> VillagerRerollConfig.setAutoBuyEnchantmentLevelFromString(enchantId, s)));
            }
            this.method_37063(InputField.create(this.field_22793, priceX, y, PRICE_BOX_WIDTH, 14,
                    class_2561.method_43470(tr("villager_tools.gui.placeholder_price")),
                    priceFromConfig(enchantId), 2,
                    s -> VillagerRerollConfig.setAutoBuyEnchantmentMaxPriceFromString(enchantId, s)));
        } else {
            String itemId = e.id();
            // Item rows have no level box, so the checkbox width subtracts only the max field and
            // the 10-pixel margin.
            int cbWidth = colWidth - PRICE_BOX_WIDTH - 10;
            this.method_37063(Checkbox.create(this.field_22793, x, y, cbWidth, class_2561.method_43470(e.displayName()),
                    VillagerRerollConfig.isAutoBuyPageSellItemSelected(itemId),
                    sel -> VillagerRerollConfig.setAutoBuyPageSellItemSelected(itemId, sel)));
            this.method_37063(InputField.create(this.field_22793, priceX, y, PRICE_BOX_WIDTH, 14,
                    class_2561.method_43470("max"), maxFromConfig(itemId), 3,
                    s -> VillagerRerollConfig.setAutoBuyPageSellItemMaxFromString(itemId, s)));
        }
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Uses the same list bounds and two entries per row as refreshListRows. When listPanel
        // consumes the scroll it rebuilds the rows and stops the event there. Otherwise the event
        // goes to the superclass.
        if (listPanel.handleMouseScroll(filteredEntries, LIST_TOP, this.field_22790 - FOOTER_PAD, ROW_HEIGHT, 2, verticalAmount, this::refreshListRows)) return true;
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    /**
     * Each of these three helpers turns a stored optional setting into field text through
     * ModTranslations.optionalIntToString.
     */
    private static String levelFromConfig(String id) {
        return ModTranslations.optionalIntToString(VillagerRerollConfig.getAutoBuyEnchantmentLevel(id));
    }

    private static String priceFromConfig(String id) {
        return ModTranslations.optionalIntToString(VillagerRerollConfig.getAutoBuyEnchantmentMaxPrice(id));
    }

    private static String maxFromConfig(String itemId) {
        return ModTranslations.optionalIntToString(VillagerRerollConfig.getAutoBuyPageSellItemMax(itemId));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The title is centred at y 12 and the grey subtitle sits at y 24, both above the toggle
        // at y 34.
        context.method_25300(this.field_22793, tr("villager_tools.gui.menu_auto_buy"), this.field_22789 / 2, 12, 0xFFFFFFFF);
        context.method_51433(this.field_22793, tr("villager_tools.gui.auto_buy_subtitle"), H_PADDING_LEFT, 24, 0xffa0a0a0, false);
        // The warning shows only when field_22787 exists but field_22787.field_1687 is null, the
        // same state in which no rows are built.
        if (this.field_22787 != null && this.field_22787.field_1687 == null) {
            context.method_25300(this.field_22793, tr("villager_tools.gui.join_world"), this.field_22789 / 2, this.field_22790 / 2 - 20, 0xFFFF8888);
        }
        int footerTop = this.field_22790 - FOOTER_PAD;
        // Recomputes the scroll info each frame from filteredEntries with the same bounds as the
        // rows, so the scrollbar follows search and scroll changes.
        ItemList.ScrollInfo si = listPanel.getScrollInfo(filteredEntries, LIST_TOP, footerTop, ROW_HEIGHT, 2);
        listPanel.drawScrollbar(context, si, this.field_22789 - 10, 6, 2);
    }

}
