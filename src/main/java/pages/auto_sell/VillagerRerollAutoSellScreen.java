/*
 * Builds a settings screen where the user switches auto-selling on or off and, for each item in
 * the librarian buy order, ticks it and enters an item count and a sell price, all written
 * straight into VillagerRerollConfig by widget callbacks. method_25426 builds the entry cache, the
 * fixed widgets and the headers, then calls refreshListRows, which re-adds every widget and the
 * visible rows. That method reads all the widget fields, so it only works after method_25426 has
 * created them. Search edits and wheel scrolling both go through listPanel and end in
 * refreshListRows. Rendering redraws the title, subtitle and scrollbar each frame.
 */
package pages.auto_sell;

import Ui.Button;
import Ui.Checkbox;
import Ui.InputField;
import Ui.ItemList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

import pages.settings.ConfigStorage;
import pages.settings.ModTranslations;
import pages.settings.VillagerRerollConfig;
import pages.settings.VillagerRerollScreen;

/**
 * Auto Sell settings: on/off toggle plus per-item selection, item count and sell price.
 */
public class VillagerRerollAutoSellScreen extends VillagerRerollScreen {
	private static final int TOGGLE_TOP = 34;
	private static final int SEARCH_TOP = 56;
	private static final int SEARCH_HEIGHT = 16;
	private static final int HEADER_TOP = 76;
	private static final int LIST_TOP = 92;
	private static final int ROW_HEIGHT = 20;
	/** Width of the numeric fields (Items and Price). */
	private static final int FIELD_WIDTH = 44;
	/** Reserved for footer (bottom strip). */
	private static final int FOOTER_PAD = 40;
	/** Pixels between checkbox end and Items field. */
	private static final int ROW_FIELD_GAP = 10;
	private static final int H_PADDING_LEFT = 12;
	/** Center gap between the two columns. */
	private static final int GAP = 8;
	/** Right margin; leaves room for the scrollbar. */
	private static final int H_PADDING_RIGHT = 20;

	/** Computed layout for the two-column list. Fully derived from screen width. */
	private record Layout(
		int colWidth,
		int leftX, int rightX,
		int leftItemsX, int leftPriceX, int leftCbWidth,
		int rightItemsX, int rightPriceX, int rightCbWidth,
		/** Width of the Item header column */
		int itemAreaWidth) {

		/**
		 * Splits the width left after padding and the centre gap into two equal columns and
		 * right-aligns the two numeric fields in each. For a width of 400: colWidth =
		 * (400-12-8-20)/2 = 180, leftX = 12, rightX = 200, leftPriceX = 148, leftItemsX = 100,
		 * leftCbWidth = 78, and the right column gives 336, 288 and 78.
		 */
		static Layout compute(int screenWidth) {
			int colWidth  = (screenWidth - H_PADDING_LEFT - GAP - H_PADDING_RIGHT) / 2;
			int leftX     = H_PADDING_LEFT;
			int rightX    = leftX + colWidth + GAP;

			// Price is right-aligned within the column.
			// Items field sits to the left of Price with a 4px gap.
			int leftPriceX  = leftX  + colWidth - FIELD_WIDTH;
			// Two field widths plus the 4px gap back from the column's right edge, so Items ends
			// 4px before Price starts.
			int leftItemsX  = leftX  + colWidth - FIELD_WIDTH * 2 - 4;
			int leftCbWidth = leftItemsX  - leftX  - ROW_FIELD_GAP;

			int rightPriceX  = rightX + colWidth - FIELD_WIDTH;
			int rightItemsX  = rightX + colWidth - FIELD_WIDTH * 2 - 4;
			int rightCbWidth = rightItemsX - rightX - ROW_FIELD_GAP;

			// Item header spans the checkbox width
			int itemAreaWidth = leftCbWidth;

			return new Layout(colWidth, leftX, rightX,
				leftItemsX, leftPriceX, leftCbWidth,
				rightItemsX, rightPriceX, rightCbWidth,
				itemAreaWidth);
		}
	}

	/** Cached entry for one item in the list. */
	private record ListEntry(String id, String displayName, String searchKey) {
		/**
		 * Builds the lowercase search key from the display name and then the id, so a query can
		 * match either; "Emerald" with id "emerald" gives "emerald emerald".
		 */
		ListEntry(String id, String displayName) {
			this(id, displayName, (displayName + " " + id).toLowerCase(Locale.ROOT));
		}
	}

	/**
	 * Stays null until ensureAllEntries first runs; refreshFiltered treats null as an empty list.
	 */
	private List<ListEntry> allEntries       = null;
	private List<ListEntry> filteredEntries  = Collections.emptyList();
	/**
	 * A private copy of the last item order, compared with equals to decide whether allEntries
	 * must be rebuilt.
	 */
	private List<String>    lastItemOrder    = null;
	/** Cached layout; recomputed whenever screen width changes. */
	private Layout          lastLayout       = null;
	/**
	 * Starts at -1 so the first getLayout call always computes.
	 */
	private int             lastLayoutWidth  = -1;

	/** Manages the search query, filtering, paging, and scrollbar drawing. */
	private final ItemList<ListEntry> listPanel = new ItemList<>(ListEntry::searchKey);

	private class_4185 toggleButton;
	private class_342 searchField;
	private class_4185 doneButton;
	private class_7842 headerItemLeft, headerItemsLeft, headerPriceLeft;
	private class_7842 headerItemRight, headerItemsRight, headerPriceRight;

	public VillagerRerollAutoSellScreen(class_437 parent) {
		super(class_2561.method_43470("§6[VJT]§r - Auto Sell"), parent);
	}

	@Override
	protected void beforeClose() {
		// Writes the config out as the screen closes, since every widget callback only changes it
		// in memory.
		ConfigStorage.saveImmediate();
	}

	/** Returns the cached layout, recomputing it only when screen width changes. */
	private Layout getLayout() {
		if (lastLayout == null || lastLayoutWidth != this.field_22789) {
			lastLayoutWidth = this.field_22789;
			lastLayout      = Layout.compute(lastLayoutWidth);
		}
		return lastLayout;
	}

	/** Rebuilds the cached entry list only when item order changes. */
	private void ensureAllEntries() {
		List<String> currentOrder = VillagerRerollConfig.getLibrarianBuyItemOrder();
		// Rebuilds only when the configured order differs, so display names are not looked up
		// again on every init.
		if (allEntries != null && lastItemOrder != null && lastItemOrder.equals(currentOrder)) {
			return;
		}
		// Copied so that a later in-place change to the config's list still counts as a change
		// here.
		lastItemOrder = new ArrayList<>(currentOrder);
		allEntries    = new ArrayList<>();
		for (String itemId : currentOrder) {
			allEntries.add(new ListEntry(itemId, ModTranslations.itemDisplayName(itemId)));
		}
	}

	/**
	 * Applies the search filter to the cached entries.
	 */
	private void refreshFiltered() {
		if (allEntries == null) {
			filteredEntries = Collections.emptyList();
			return;
		}
		filteredEntries = listPanel.getFilteredEntries(allEntries);
	}

	private void refreshListRows() {
		// Rebuilds the child widgets from scratch on each call, so rows scrolled out of view are
		// not kept.
		this.method_37067();
		// With no width or height there is no room to lay out, so nothing is added.
		if (this.field_22789 <= 0 || this.field_22790 <= 0) return;

		this.method_37063(this.toggleButton);
		this.method_37063(this.searchField);
		this.method_37063(this.headerItemLeft);
		this.method_37063(this.headerItemsLeft);
		this.method_37063(this.headerPriceLeft);
		this.method_37063(this.headerItemRight);
		this.method_37063(this.headerItemsRight);
		this.method_37063(this.headerPriceRight);

		if (!filteredEntries.isEmpty()) {
			Layout layout = getLayout();

			// The final argument 2 gives two entries per row, matching the two columns.
			ItemList.ScrollInfo si = listPanel.getScrollInfo(filteredEntries, LIST_TOP, this.field_22790 - FOOTER_PAD, ROW_HEIGHT, 2);
			if (si != null) {
				// Keeps the offset in range, which matters after filtering shrinks the list below
				// the current scroll position.
				listPanel.clampScroll(si);
				// The scroll offset counts rows, so it is doubled to get an entry index; an offset
				// of 3 starts at entry 6 on the left and entry 7 on the right.
				int startEntry = listPanel.getScrollOffset() * 2;
				for (int r = 0; r < si.maxRows(); r++) {
					int leftIdx  = startEntry + r * 2;
					int rightIdx = startEntry + r * 2 + 1;
					int y = LIST_TOP + r * ROW_HEIGHT;
					// With an odd entry count the last row has only a left entry, so each slot is
					// checked separately.
					if (leftIdx < filteredEntries.size())
						addRow(filteredEntries.get(leftIdx), layout.leftX(), y, layout.leftItemsX(), layout.leftPriceX(), layout.leftCbWidth());
					if (rightIdx < filteredEntries.size())
						addRow(filteredEntries.get(rightIdx), layout.rightX(), y, layout.rightItemsX(), layout.rightPriceX(), layout.rightCbWidth());
				}
			}
		}
		// Added last, after the list rows.
		this.method_37063(this.doneButton);
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		this.method_37067();
		// Leaves before any config is read or any widget is built when the screen has no size yet.
		if (this.field_22789 <= 0 || this.field_22790 <= 0) return;

		ensureAllEntries();
		// Filtering must happen before refreshListRows, which lays out only filteredEntries.
		refreshFiltered();

		int cx = this.field_22789 / 2;

		// Auto Sell on/off toggle (above columns)
		boolean enabled = VillagerRerollConfig.isAutoSellEnabled();
		String autoSellText = tr("villager_tools.gui.auto_sell") + " " + (enabled ? tr("villager_tools.gui.on") : tr("villager_tools.gui.off"));
		toggleButton = Button.createButton(cx - 100, TOGGLE_TOP, 200, 20,
			class_2561.method_43470(autoSellText), () -> {
				// Reads the stored value back after setting it, so the label shows what the config
				// now holds.
				VillagerRerollConfig.setAutoSellEnabled(!VillagerRerollConfig.isAutoSellEnabled());
				boolean now = VillagerRerollConfig.isAutoSellEnabled();
				toggleButton.method_25355(class_2561.method_43470(tr("villager_tools.gui.auto_sell") + " " + (now ? tr("villager_tools.gui.on") : tr("villager_tools.gui.off"))));
			});

		// Search field — single field applied to both columns via listPanel.
		searchField = listPanel.createSearchField(this.field_22793, H_PADDING_LEFT, SEARCH_TOP, this.field_22789 - H_PADDING_LEFT*2, SEARCH_HEIGHT, class_2561.method_43470(tr("villager_tools.gui.search_placeholder")),
			() -> {
				// A new query restarts at the top row, because the old offset may be past the end
				// of the shorter list.
				refreshFiltered();
				listPanel.setScrollOffset(0);
				refreshListRows(); // visual reset
			});

		// Two-column headers: Item, Items, Price (left and right).
		Layout layout = getLayout();
		// Both Item headers use itemAreaWidth, which equals the left checkbox width; the two
		// columns share the same width, so this also fits the right one.
		headerItemLeft   = new class_7842(layout.leftX(), HEADER_TOP, layout.itemAreaWidth(), 12, class_2561.method_43470(tr("villager_tools.gui.item")), this.field_22793);
		headerItemsLeft  = new class_7842(layout.leftItemsX(),  HEADER_TOP, FIELD_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.items")), this.field_22793);
		headerPriceLeft  = new class_7842(layout.leftPriceX(),  HEADER_TOP, FIELD_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.price")), this.field_22793);
		headerItemRight  = new class_7842(layout.rightX(), HEADER_TOP, layout.itemAreaWidth(), 12, class_2561.method_43470(tr("villager_tools.gui.item")), this.field_22793);
		headerItemsRight = new class_7842(layout.rightItemsX(),  HEADER_TOP, FIELD_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.items")), this.field_22793);
		headerPriceRight = new class_7842(layout.rightPriceX(),  HEADER_TOP, FIELD_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.price")), this.field_22793);

		// Done button at bottom
		doneButton = Button.createDone(this.field_22789, this.field_22790, class_2561.method_43470(tr("villager_tools.gui.done")), this::method_25419);

		// Called last, because it adds the toggle, search field, headers and done button built
		// above.
		refreshListRows();
	}

	private void addRow(ListEntry e, int x, int y, int itemsX, int priceX, int cbWidth) {
		String itemId = e.id();
		// Each widget writes its own item's setting as soon as it changes, keyed by the captured
		// itemId.
		this.method_37063(Checkbox.create(this.field_22793, x, y, cbWidth,
			class_2561.method_43470(e.displayName()),
			VillagerRerollConfig.isAutoSellItemSelected(itemId),
			sel -> VillagerRerollConfig.setAutoSellItemSelected(itemId, sel)));

		// Items amount
		this.method_37063(InputField.create(this.field_22793, itemsX, y,
			FIELD_WIDTH, 16, class_2561.method_43470(tr("villager_tools.gui.items")), itemsFromConfig(itemId),
			2, s -> VillagerRerollConfig.setAutoSellItemCountFromString(itemId, s)));

		// Price
		this.method_37063(InputField.create(this.field_22793, priceX, y,
			FIELD_WIDTH, 16, class_2561.method_43470(tr("villager_tools.gui.placeholder_price")), priceFromConfig(itemId),
			2, s -> VillagerRerollConfig.setAutoSellItemPriceFromString(itemId, s)));
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		// The wheel is handled by the list first; when listPanel reports it used the scroll, it
		// rebuilds the rows and the event stops here.
		if (listPanel.handleMouseScroll(filteredEntries, LIST_TOP, this.field_22790 - FOOTER_PAD, ROW_HEIGHT, 2, verticalAmount, this::refreshListRows)) return true;
		return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
	}

	private static String priceFromConfig(String itemId) {
		// The stored price is turned into field text by ModTranslations.optionalIntToString.
		return ModTranslations.optionalIntToString(VillagerRerollConfig.getAutoSellItemPrice(itemId));
	}

	private static String itemsFromConfig(String itemId) {
		return ModTranslations.optionalIntToString(VillagerRerollConfig.getAutoSellItemCount(itemId));
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		context.method_25300(this.field_22793, tr("villager_tools.gui.menu_auto_sell"), this.field_22789 / 2, 12, 0xFFFFFFFF);
		// Subtitle
		context.method_51433(this.field_22793, tr("villager_tools.gui.auto_sell_subtitle"), H_PADDING_LEFT, 24, 0xFFA0A0A0, false);
		// Scrollbar
		ItemList.ScrollInfo si = listPanel.getScrollInfo(filteredEntries, LIST_TOP, this.field_22790 - FOOTER_PAD, ROW_HEIGHT, 2);
		// Uses the same list bounds and two-per-row count as refreshListRows, so the scrollbar
		// matches the rows shown; x sits 10px from the right edge, inside H_PADDING_RIGHT.
		listPanel.drawScrollbar(context, si, this.field_22789 - 10, 6, 2);
	}
}
