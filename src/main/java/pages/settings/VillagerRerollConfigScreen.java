/*
 * Shows a scrollable settings panel with three keybind buttons, a chat-logging toggle, five delay
 * fields and a reset button. buildWidgets creates the widgets once for each screen size and
 * records each row's offset in content space in the cy* fields. relayout turns those offsets into
 * screen positions through screenY and the current scroll offset, and hides widgets that fall
 * outside the viewport. Scrolling clamps the offset and reruns relayout, and rendering clips the
 * children to the viewport and then draws a scrollbar. Clicking a keybind button sets
 * listeningForKey, so the next key press in method_25404 rebinds that key, saves, and returns to
 * NONE.
 */
package pages.settings;

import Ui.Button;
import Ui.InputField;

import logic.VillagerJobRollerClient;

import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3675;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

public class VillagerRerollConfigScreen extends VillagerRerollScreen {

    private static final int PANEL_WIDTH = 260;
    private static final int ROW_HEIGHT = 22;
    private static final int FIELD_WIDTH = 48;
    private static final int SECTION_GAP = 16;
    private static final int HEADER_GAP = 6;
    /**
     * Screen y where the scrolled area starts; the title is drawn above it, and every scroll and
     * visibility test measures from here.
     */
    private static final int VIEWPORT_TOP = 28;
    /**
     * Pixels moved per unit of the vertical amount passed to method_25401.
     */
    private static final int SCROLL_RATE = 25;
    private static final int SCROLLBAR_WIDTH = 6;

    /**
     * Selects which binding the next key press rewrites; while it is NONE, key presses go to the
     * superclass.
     */
    private KeyListening listeningForKey = KeyListening.NONE;

    /**
     * Clamped to the range 0 through contentHeightPixels minus the viewport height, both in
     * relayout and in method_25401.
     */
    private int scrollOffsetPixels = 0;
    /**
     * Stays 0 until buildWidgets runs, so until then content always counts as fitting and
     * scrolling falls through to the superclass.
     */
    private int contentHeightPixels = 0;
    private boolean widgetsBuilt = false;
    /**
     * Starts at -1 so the first init with a positive size counts as a size change.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    /**
     * Y offsets measured from the top of the scrolled content, not the screen; screenY converts
     * them on every relayout.
     */
    private int cyKeybindsHeader, cyKey1, cyKey2, cyKey3;
    private int cyOptionsHeader, cyChatLogging;
    private int cyDelaysHeader, cyDelaysHint, cyDelay1, cyDelay2, cyDelay3, cyDelay4, cyDelay5;
    private int cyReset;

    private class_7842 keybindsHeader;
    private class_4185 keybindTradesFinder, keybindAutoBuy, keybindAutoSell;
    private class_7842 optionsHeader;
    private class_4185 chatLoggingButton;
    private class_7842 delaysHeader;
    private class_7842 delaysHint;
    private class_7842 delayLabel1;
    private class_342 delayField1;
    private class_7842 delayLabel2;
    private class_342 delayField2;
    private class_7842 delayLabel3;
    private class_342 delayField3;
    private class_7842 delayLabel4;
    private class_342 delayField4;
    private class_7842 delayLabel5;
    private class_342 delayField5;
    private class_4185 resetButton;

    public VillagerRerollConfigScreen(class_437 parent) {
        super(class_2561.method_43470("§6[VJT]§r - Settings"), parent);
    }

    /**
     * Maps a content offset to a screen y. For example, content y 40 with a scroll of 25 gives 28
     * + 40 - 25 = 43.
     */
    private int screenY(int contentY) {
        return VIEWPORT_TOP + contentY - scrollOffsetPixels;
    }

    /**
     * Sums the same increments that buildWidgets applies to contentY and must stay in step with
     * them, or the scroll range will be wrong. The sections give 100 + 56 + 160 = 316, which is
     * where the reset row starts, plus 22 for that row and a 24-pixel bottom margin, for 362 in
     * total.
     */
    private int computeContentHeight() {
        int y = 0;
        y += 12 + HEADER_GAP + 3 * ROW_HEIGHT + SECTION_GAP;
        y += 12 + HEADER_GAP + ROW_HEIGHT + SECTION_GAP;
        y += 12 + HEADER_GAP + (2 + 10 + 4) + 5 * (16 + 6) + SECTION_GAP;
        y += ROW_HEIGHT;
        y += 24;
        return y;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Skips the build entirely until the screen has a positive size.
        if (field_22789 <= 0 || field_22790 <= 0) {
            return;
        }
        // A new size forces a full rebuild, because labels keep the x they were built with and
        // relayout only moves the buttons and fields horizontally.
        boolean sizeChanged = lastWidth != field_22789 || lastHeight != field_22790;
        lastWidth = field_22789;
        lastHeight = field_22790;

        if (sizeChanged) {
            widgetsBuilt = false;
            method_37067();
        }
        // When the size is unchanged and widgets exist, the same widget objects are kept, so text
        // typed into the delay fields is not rebuilt from config.
        if (!widgetsBuilt) {
            buildWidgets();
            widgetsBuilt = true;
        }
        // Runs on every init so the scroll offset is clamped again against the current height.
        relayout();
    }

    private void buildWidgets() {
        // Centers the panel horizontally. With field_22789 = 400, left is 70, fieldX is 70 + 260 -
        // 48 = 282 and labelWidth is 282 - 70 - 8 = 204, which leaves an 8-pixel gap before each
        // field.
        int left = (field_22789 - PANEL_WIDTH) / 2;
        int fieldX = left + PANEL_WIDTH - FIELD_WIDTH;
        int labelWidth = fieldX - left - 8;

        // Set before any widget so that relayout, which runs right after the build, clamps the
        // scroll against the real height.
        contentHeightPixels = computeContentHeight();
        int contentY = 0;

        // Every widget is created with y 0; its real y comes only from relayout through the cy*
        // offset recorded next to it.
        keybindsHeader = new class_7842(left, 0, PANEL_WIDTH, 12,
                class_2561.method_43470(tr("villager_tools.gui.section_keybinds")), field_22793);
        cyKeybindsHeader = contentY;
        contentY += 12 + HEADER_GAP;
        method_37063(keybindsHeader);

        // Clicking arms listening for this binding and relabels the button at once to show the
        // prompt.
        keybindTradesFinder = Button.createButton(0, 0, PANEL_WIDTH, 20, class_2561.method_43470(""), () -> {
            listeningForKey = KeyListening.TRADES_FINDER;
            updateKeybindButtonLabels();
        });
        keybindTradesFinder.method_46421(left);
        cyKey1 = contentY;
        contentY += ROW_HEIGHT;
        method_37063(keybindTradesFinder);

        keybindAutoBuy = Button.createButton(0, 0, PANEL_WIDTH, 20, class_2561.method_43470(""), () -> {
            listeningForKey = KeyListening.AUTO_BUY;
            updateKeybindButtonLabels();
        });
        keybindAutoBuy.method_46421(left);
        cyKey2 = contentY;
        contentY += ROW_HEIGHT;
        method_37063(keybindAutoBuy);

        keybindAutoSell = Button.createButton(0, 0, PANEL_WIDTH, 20, class_2561.method_43470(""), () -> {
            listeningForKey = KeyListening.AUTO_SELL;
            updateKeybindButtonLabels();
        });
        keybindAutoSell.method_46421(left);
        cyKey3 = contentY;
        // The last row of a section also adds SECTION_GAP, which matches the trailing SECTION_GAP
        // in computeContentHeight.
        contentY += ROW_HEIGHT + SECTION_GAP;
        method_37063(keybindAutoSell);

        optionsHeader = new class_7842(left, 0, PANEL_WIDTH, 12,
                class_2561.method_43470(tr("villager_tools.gui.section_options")), field_22793);
        cyOptionsHeader = contentY;
        contentY += 12 + HEADER_GAP;
        method_37063(optionsHeader);

        chatLoggingButton = Button.createButton(0, 0, PANEL_WIDTH, 20, class_2561.method_43470(""), () -> {
            // Only flips the in-memory flag; it is written out by ConfigStorage.saveImmediate when
            // the screen closes.
            VillagerRerollConfig.setChatLoggingEnabled(!VillagerRerollConfig.isChatLoggingEnabled());
            updateChatLoggingButtonLabel();
        });
        chatLoggingButton.method_46421(left);
        cyChatLogging = contentY;
        contentY += ROW_HEIGHT + SECTION_GAP;
        method_37063(chatLoggingButton);

        delaysHeader = new class_7842(left, 0, PANEL_WIDTH, 12, class_2561.method_43470(tr("villager_tools.gui.delays_header")), field_22793);
        cyDelaysHeader = contentY;
        contentY += 12 + HEADER_GAP;
        method_37063(delaysHeader);

        // The 2-pixel gap before the hint and the 10 + 4 after it are the (2 + 10 + 4) term in
        // computeContentHeight.
        int hintGap = 2;
        contentY += hintGap;
        delaysHint = new class_7842(left, 0, labelWidth, 10, class_2561.method_43470(tr("villager_tools.gui.delays_hint")), field_22793);
        cyDelaysHint = contentY;
        contentY += 10 + 4;
        method_37063(delaysHint);

        int delayRowH = 16;
        int delayRowGap = 6;

        delayLabel1 = new class_7842(left, 0, labelWidth, delayRowH, class_2561.method_43470(tr("villager_tools.gui.after_break")), field_22793);
        // The field starts with the current value as text from optionalIntToString, and
        // VillagerRerollConfig's string setter is passed as the callback.
        delayField1 = InputField.create(field_22793, fieldX, 0, FIELD_WIDTH, delayRowH, class_2561.method_43470(tr("villager_tools.gui.placeholder_ticks")),
                ModTranslations.optionalIntToString(VillagerRerollConfig.getWaitAfterBreakTicks()), 4, VillagerRerollConfig::setWaitAfterBreakTicksFromString);
        cyDelay1 = contentY;
        contentY += delayRowH + delayRowGap;
        method_37063(delayLabel1);
        method_37063(delayField1);

        delayLabel2 = new class_7842(left, 0, labelWidth, delayRowH, class_2561.method_43470(tr("villager_tools.gui.after_place")), field_22793);
        delayField2 = InputField.create(field_22793, fieldX, 0, FIELD_WIDTH, delayRowH, class_2561.method_43470(tr("villager_tools.gui.placeholder_ticks")),
                ModTranslations.optionalIntToString(VillagerRerollConfig.getWaitAfterPlaceTicks()), 4, VillagerRerollConfig::setWaitAfterPlaceTicksFromString);
        cyDelay2 = contentY;
        contentY += delayRowH + delayRowGap;
        method_37063(delayLabel2);
        method_37063(delayField2);

        delayLabel3 = new class_7842(left, 0, labelWidth, delayRowH, class_2561.method_43470(tr("villager_tools.gui.wait_trades")), field_22793);
        delayField3 = InputField.create(field_22793, fieldX, 0, FIELD_WIDTH, delayRowH, class_2561.method_43470(tr("villager_tools.gui.placeholder_ticks")),
                ModTranslations.optionalIntToString(VillagerRerollConfig.getWaitForTradesTicks()), 4, VillagerRerollConfig::setWaitForTradesTicksFromString);
        cyDelay3 = contentY;
        contentY += delayRowH + delayRowGap;
        method_37063(delayLabel3);
        method_37063(delayField3);

        delayLabel4 = new class_7842(left, 0, labelWidth, delayRowH, class_2561.method_43470(tr("villager_tools.gui.wait_offers")), field_22793);
        delayField4 = InputField.create(field_22793, fieldX, 0, FIELD_WIDTH, delayRowH, class_2561.method_43470(tr("villager_tools.gui.placeholder_ticks")),
                ModTranslations.optionalIntToString(VillagerRerollConfig.getCheckOffersWaitTicks()), 4, VillagerRerollConfig::setCheckOffersWaitTicksFromString);
        cyDelay4 = contentY;
        contentY += delayRowH + delayRowGap;
        method_37063(delayLabel4);
        method_37063(delayField4);

        delayLabel5 = new class_7842(left, 0, labelWidth, delayRowH, class_2561.method_43470(tr("villager_tools.gui.click_retry")), field_22793);
        delayField5 = InputField.create(field_22793, fieldX, 0, FIELD_WIDTH, delayRowH, class_2561.method_43470(tr("villager_tools.gui.placeholder_ticks")),
                ModTranslations.optionalIntToString(VillagerRerollConfig.getClickRetryIntervalTicks()), 4, VillagerRerollConfig::setClickRetryIntervalTicksFromString);
        cyDelay5 = contentY;
        contentY += delayRowH + delayRowGap + SECTION_GAP;
        method_37063(delayLabel5);
        method_37063(delayField5);

        // Resets config and key bindings and saves, then clears the children and reruns init.
        // Since the size has not changed, clearing widgetsBuilt is what forces the fields to be
        // rebuilt with the default values instead of their old text.
        resetButton = Button.createButton(0, 0, PANEL_WIDTH, 20, class_2561.method_43470(tr("villager_tools.gui.reset_to_default")), () -> {
            VillagerRerollConfig.resetToDefaults();
            VillagerJobRollerClient.resetKeyBindingsToDefaults();
            ConfigStorage.save();
            widgetsBuilt = false;
            this.method_37067();
            this.method_25426();
        });
        resetButton.method_46421(left);
        cyReset = contentY;
        method_37063(resetButton);

        // Runs only after all three keybind buttons and the logging button exist, because both
        // updaters write to every one of them.
        updateKeybindButtonLabels();
        updateChatLoggingButtonLabel();
    }

    /**
     * Clamps the scroll first, so all positions below use a valid offset. With field_22790 = 240,
     * the viewport is 212 and the maximum scroll is 362 - 212 = 150.
     */
    private void relayout() {
        int left = (field_22789 - PANEL_WIDTH) / 2;
        int fieldX = left + PANEL_WIDTH - FIELD_WIDTH;
        int viewportHeight = field_22790 - VIEWPORT_TOP;
        int maxScroll = Math.max(0, contentHeightPixels - viewportHeight);
        scrollOffsetPixels = Math.max(0, Math.min(scrollOffsetPixels, maxScroll));

        setWidgetY(keybindsHeader, cyKeybindsHeader);
        keybindTradesFinder.method_46421(left); keybindTradesFinder.method_46419(screenY(cyKey1));
        keybindAutoBuy.method_46421(left); keybindAutoBuy.method_46419(screenY(cyKey2));
        keybindAutoSell.method_46421(left); keybindAutoSell.method_46419(screenY(cyKey3));

        setWidgetY(optionsHeader, cyOptionsHeader);
        chatLoggingButton.method_46421(left); chatLoggingButton.method_46419(screenY(cyChatLogging));

        setWidgetY(delaysHeader, cyDelaysHeader);
        setWidgetY(delaysHint, cyDelaysHint);
        // Labels sit 2 pixels below their field's top, so the label text lines up with the
        // 16-pixel field.
        setWidgetY(delayLabel1, cyDelay1 + 2);
        delayField1.method_46421(fieldX); delayField1.method_46419(screenY(cyDelay1));
        setWidgetY(delayLabel2, cyDelay2 + 2);
        delayField2.method_46421(fieldX); delayField2.method_46419(screenY(cyDelay2));
        setWidgetY(delayLabel3, cyDelay3 + 2);
        delayField3.method_46421(fieldX); delayField3.method_46419(screenY(cyDelay3));
        setWidgetY(delayLabel4, cyDelay4 + 2);
        delayField4.method_46421(fieldX); delayField4.method_46419(screenY(cyDelay4));
        setWidgetY(delayLabel5, cyDelay5 + 2);
        delayField5.method_46421(fieldX); delayField5.method_46419(screenY(cyDelay5));

        resetButton.method_46421(left); resetButton.method_46419(screenY(cyReset));

        // A widget wholly outside the viewport is not drawn, so it is hidden from clicks too.
        for (class_364 child : method_25396()) {
            if (child instanceof class_339 widget) {
                widget.field_22764 = widget.method_46427() + widget.method_25364() >= VIEWPORT_TOP && widget.method_46427() < field_22790;
            }
        }
    }

    private void setWidgetY(class_7842 widget, int contentY) {
        widget.method_46419(screenY(contentY));
    }

    /**
     * Each button gets one of three labels: empty when its binding is null, the press-any-key
     * prompt when it is the one being listened for, and otherwise its name plus the bound key's
     * text.
     */
    private void updateKeybindButtonLabels() {
        class_304 tradesKey = VillagerJobRollerClient.getVillagerRerollKey();
        class_304 buyKey = VillagerJobRollerClient.getAutoBuyKey();
        class_304 sellKey = VillagerJobRollerClient.getAutoSellKey();
        keybindTradesFinder.method_25355(tradesKey != null
                ? (listeningForKey == KeyListening.TRADES_FINDER ? class_2561.method_43470(tr("villager_tools.gui.press_any_key"))
                : class_2561.method_43470(tr("villager_tools.gui.start_stop_key") + " " + tradesKey.method_16007().getString()))
                : class_2561.method_43470(""));
        keybindAutoBuy.method_25355(buyKey != null
                ? (listeningForKey == KeyListening.AUTO_BUY ? class_2561.method_43470(tr("villager_tools.gui.press_any_key"))
                : class_2561.method_43470(tr("villager_tools.gui.auto_buy_key") + " " + buyKey.method_16007().getString()))
                : class_2561.method_43470(""));
        keybindAutoSell.method_25355(sellKey != null
                ? (listeningForKey == KeyListening.AUTO_SELL ? class_2561.method_43470(tr("villager_tools.gui.press_any_key"))
                : class_2561.method_43470(tr("villager_tools.gui.auto_sell_key") + " " + sellKey.method_16007().getString()))
                : class_2561.method_43470(""));
    }

    private void updateChatLoggingButtonLabel() {
        boolean on = VillagerRerollConfig.isChatLoggingEnabled();
        chatLoggingButton.method_25355(class_2561.method_43470(tr("villager_tools.gui.chat_logging") + " " + (on ? tr("villager_tools.gui.on") : tr("villager_tools.gui.off"))));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // When the content fits, or the pointer is outside the viewport, the event goes to the
        // superclass.
        if (contentHeightPixels <= field_22790 - VIEWPORT_TOP) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        if (mouseY < VIEWPORT_TOP || mouseY >= field_22790) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        int viewportHeight = field_22790 - VIEWPORT_TOP;
        int maxScroll = contentHeightPixels - viewportHeight;
        // A positive vertical amount scrolls toward the top: 1 gives a delta of -25 and -1 gives
        // +25, and the result is clamped to the range 0 through maxScroll.
        int delta = (int) (-verticalAmount * SCROLL_RATE);
        int newScroll = Math.max(0, Math.min(maxScroll, scrollOffsetPixels + delta));
        if (newScroll != scrollOffsetPixels) {
            scrollOffsetPixels = newScroll;
            relayout();
        }
        // The event is consumed even when the offset is already at a limit and nothing moved.
        return true;
    }

    private enum KeyListening {
        NONE, TRADES_FINDER, AUTO_BUY, AUTO_SELL;

        /**
         * Maps the listening state to the client's binding; NONE yields null, so method_25404 then
         * just stops listening.
         */
        class_304 getKeyBinding() {
            switch (this) {
            case TRADES_FINDER:
                return VillagerJobRollerClient.getVillagerRerollKey();
            case AUTO_BUY:
                return VillagerJobRollerClient.getAutoBuyKey();
            case AUTO_SELL:
                return VillagerJobRollerClient.getAutoSellKey();
            default:
                return null;
            }
        }
    }

    // GLFW codes of the left and right shift, control, alt and super keys.
    private static boolean isModifierOnlyKey(int glfwKey) {
        return glfwKey == 340 || glfwKey == 344 || glfwKey == 341 || glfwKey == 345
                || glfwKey == 342 || glfwKey == 346 || glfwKey == 343 || glfwKey == 347;
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        if (listeningForKey != KeyListening.NONE) {
            if (keyInput.comp_4795() == 256) {
                listeningForKey = KeyListening.NONE;
                updateKeybindButtonLabels();
                return true;
            }
            if (isModifierOnlyKey(keyInput.comp_4795())) {
                return true;
            }
            class_304 binding = listeningForKey.getKeyBinding();
            if (binding != null) {
                // Backspace and delete unbind the key.
                class_3675.class_306 pressedKey = (keyInput.comp_4795() == 259 || keyInput.comp_4795() == 261) ? class_3675.field_16237 : class_3675.method_15985(keyInput);
                // After the binding is set, class_304.method_1426 is called. The options are then
                // written, and a failure there is logged without stopping the ConfigStorage.save
                // that follows.
                binding.method_1422(pressedKey);
                class_304.method_1426();
                if (field_22787 != null && field_22787.field_1690 != null) {
                    try {
                        field_22787.field_1690.method_1640();
                    } catch (Exception e) {
                        VillagerJobRollerClient.logWarn("Failed to write options", e);
                    }
                }
                ConfigStorage.save();
            }
            // Listening ends even when the binding was null, so the screen cannot stay stuck
            // waiting for a key.
            listeningForKey = KeyListening.NONE;
            updateKeybindButtonLabels();
            return true;
        }
        return super.method_25404(keyInput);
    }

    @Override
    protected void beforeClose() {
        // Runs at most once per screen instance through the base class guard, and writes
        // everything at once, including the chat-logging toggle.
        ConfigStorage.saveImmediate();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background and title are drawn here instead of by calling super, so children are
        // drawn only by the viewport loop below.
        context.method_25294(0, 0, field_22789, field_22790, backgroundColor());
        context.method_25300(field_22793, tr("villager_tools.gui.menu_settings"), field_22789 / 2, 12, 0xFFFFFFFF);

        int viewportHeight = field_22790 - VIEWPORT_TOP;
        // Child drawing is bracketed by method_44379 over the viewport rectangle and method_44380,
        // using the same visibility test as relayout.
        context.method_44379(0, VIEWPORT_TOP, field_22789, field_22790);
        for (class_364 child : method_25396()) {
            if (child instanceof class_4068 drawable) {
                int childY = child instanceof class_339 widget ? widget.method_46427() : 0;
                // A drawable that is not a class_339 is treated as y 0 with height 20. Since 0 +
                // 20 is less than 28, the test below skips it.
                int childH = child instanceof class_339 widget ? widget.method_25364() : 20;
                if (childY + childH >= VIEWPORT_TOP && childY < field_22790) {
                    drawable.method_25394(context, mouseX, mouseY, delta);
                }
            }
        }
        context.method_44380();

        if (contentHeightPixels > viewportHeight && viewportHeight > 0) {
            int maxScroll = contentHeightPixels - viewportHeight;
            int barX = field_22789 - SCROLLBAR_WIDTH - 4;
            // The thumb height is proportional to the visible share but never less than 24 pixels.
            // With a viewport of 212 and content of 362, it is 44944 / 362 = 124. At scroll 75 of
            // 150, thumbY = 28 + 75 * (212 - 124) / 150 = 72.
            int thumbHeight = Math.max(24, (viewportHeight * viewportHeight) / contentHeightPixels);
            // The long cast keeps the product from overflowing on very tall content.
            int thumbY = VIEWPORT_TOP + (int) ((long) scrollOffsetPixels * (viewportHeight - thumbHeight) / Math.max(1, maxScroll));
            context.method_25294(barX, VIEWPORT_TOP, barX + SCROLLBAR_WIDTH, field_22790, 0xFF404040);
            context.method_25294(barX, thumbY, barX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xFF808080);
        }
    }
}
