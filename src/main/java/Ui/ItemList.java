package Ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

/**
 * Search, filtering and row scrolling for a page's list. Entries fill rows of a given number of
 * columns; the scroll offset counts rows.
 */
public final class ItemList<T> {
    private static final int SEARCH_MAX_LENGTH = 64;

    /** Rows that fit between top and bottom, and how many rows the entries fill. */
    public record ScrollInfo(int top, int bottom, int maxRows, int totalRows) {
        /**
         * Rows left hidden when scrolled to the top, and zero when all fit. For example, 10 rows
         * with 4 fitting gives 6.
         */
        int maxScroll() {
            return Math.max(0, totalRows - maxRows);
        }
    }

    private final Function<T, String> searchKey;
    private String query = "";
    private int scrollOffset = 0;

    public ItemList(Function<T, String> searchKey) {
        this.searchKey = searchKey;
    }

    /** The field starts with the current query, so a page rebuilt on resize keeps its filter. */
    public class_342 createSearchField(class_327 textRenderer, int x, int y, int width, int height, class_2561 placeholder,
                                       Runnable onChange) {
        return InputField.create(textRenderer, x, y, width, height, placeholder, query, SEARCH_MAX_LENGTH, s -> {
            query = s;
            onChange.run();
        });
    }

    public List<T> getFilteredEntries(List<T> entries) {
        // Only the query is lower-cased, so search keys must already be lower case or they never
        // match.
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            // An empty query returns the caller's own list, not a copy.
            return entries;
        }
        List<T> out = new ArrayList<>();
        for (T e : entries) {
            if (searchKey.apply(e).contains(q)) {
                out.add(e);
            }
        }
        return out;
    }

    /** Null when not one row fits between top and bottom. */
    public ScrollInfo getScrollInfo(List<T> entries, int top, int bottom, int rowHeight, int columns) {
        // Integer division drops a partial row: 100 pixels at 24 per row gives 4. A rowHeight of
        // zero throws.
        int maxRows = (bottom - top) / rowHeight;
        if (maxRows <= 0) {
            return null;
        }
        // Rows round up: 7 entries in 3 columns fill (7 + 2) / 3 = 3 rows.
        return new ScrollInfo(top, bottom, maxRows, (entries.size() + columns - 1) / columns);
    }

    public void clampScroll(ScrollInfo info) {
        // Call after the list or area changes. Nothing else limits the offset.
        scrollOffset = Math.max(0, Math.min(scrollOffset, info.maxScroll()));
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Not clamped here; follow with clampScroll.
     */
    public void setScrollOffset(int rows) {
        scrollOffset = rows;
    }

    /** One row per wheel step; wheel up (positive) moves toward the top. Returns whether it moved. */
    public boolean handleMouseScroll(List<T> entries, int top, int bottom, int rowHeight, int columns,
                                     double verticalAmount, Runnable onScrolled) {
        ScrollInfo info = getScrollInfo(entries, top, bottom, rowHeight, columns);
        if (info == null || verticalAmount == 0) {
            return false;
        }
        int old = scrollOffset;
        // Any wheel amount moves one row, because 3.0 and 0.5 both give a signum of 1.
        scrollOffset -= (int) Math.signum(verticalAmount);
        clampScroll(info);
        if (scrollOffset == old) {
            return false;
        }
        onScrolled.run();
        return true;
    }

    /** A track and a thumb at x; nothing when the list has no info or fits without scrolling. */
    public void drawScrollbar(class_332 context, ScrollInfo info, int x, int width, int columns) {
        // The info already counts rows of this many columns.
        if (info == null || info.maxScroll() == 0) {
            return;
        }
        int trackHeight = info.bottom() - info.top();
        // Thumb length follows the share of visible rows, never under 8: a 120-pixel track showing
        // 5 of 20 rows gives 30.
        int thumbHeight = Math.max(8, trackHeight * info.maxRows() / info.totalRows());
        // maxScroll is above zero here, so there is no division by zero. Offset 0 puts the thumb
        // at the top, and maxScroll puts it at the bottom.
        int thumbY = info.top() + (trackHeight - thumbHeight) * scrollOffset / info.maxScroll();
        context.method_25294(x, info.top(), x + width, info.bottom(), 0xFF404040);
        context.method_25294(x, thumbY, x + width, thumbY + thumbHeight, 0xFF808080);
    }
}
