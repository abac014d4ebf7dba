/*
 * Shows the main menu as four stacked buttons, each opening a sub-screen with this screen as its
 * parent, with a title drawn over the background. The buttons are created once and kept across
 * re-inits of the same size: the children are cleared, the same four objects are added back and
 * moved to freshly computed positions. A size change discards them so they are created again.
 * While the screen has no positive size, init does nothing and render falls back to a translated
 * title string.
 */
package pages.settings;

import Ui.Button;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import pages.auto_buy.VillagerRerollAutoBuyScreen;
import pages.auto_sell.VillagerRerollAutoSellScreen;
import pages.trades_finder.VillagerRerollEnchantsScreen;

public class VillagerRerollMenuScreen extends VillagerRerollScreen {

    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int OFFSET_0 = 0;
    /**
     * The jump from 0 to 44 leaves an extra 22-pixel gap after the first button; the later buttons
     * are spaced 22 apart.
     */
    private static final int OFFSET_1 = 44;
    private static final int OFFSET_2 = 66;
    private static final int OFFSET_3 = 88;
    private static final int BASE_Y_MIN = 20;

    private int lastW = -1;
    private int lastH = -1;
    private class_4185 enchantsBtn;
    private class_4185 autoBuyBtn;
    private class_4185 autoSellBtn;
    private class_4185 settingsBtn;
    private class_2561 titleText;

    public VillagerRerollMenuScreen(class_437 parent) {
        super(class_2561.method_43470("§6[VJT]§r"), parent);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        if (field_22789 <= 0 || field_22790 <= 0)
            return;

        boolean sizeChanged = lastW != field_22789 || lastH != field_22790;
        lastW = field_22789;
        lastH = field_22790;
        int buttonX = field_22789 / 2 - BUTTON_WIDTH / 2;
        // Centers the block of buttons vertically but never above y 20. A height of 240 gives 120
        // - 44 - 24 = 52, while a height of 100 gives -18, which is raised to 20.
        int baseY = Math.max(BASE_Y_MIN, field_22790 / 2 - OFFSET_3 / 2 - 24);

        // Setting the buttons to null makes the creation branch below run again for the new size.
        if (sizeChanged) {
            method_37067();
            enchantsBtn = null;
            autoBuyBtn = null;
            autoSellBtn = null;
            settingsBtn = null;
        }

        // enchantsBtn being null marks that none of the four exist, since they are always created
        // and nulled together.
        if (enchantsBtn == null) {
            titleText = class_2561.method_43470(tr("villager_tools.gui.title"));
            enchantsBtn = Button.createButton(buttonX, baseY + OFFSET_0, BUTTON_WIDTH, BUTTON_HEIGHT,
                    class_2561.method_43470(tr("villager_tools.gui.menu_enchants")),
                    () -> {
                        // Each sub-screen receives this screen as its parent, so its close path
                        // returns here.
                        if (field_22787 != null)
                            field_22787.method_1507(new VillagerRerollEnchantsScreen(this));
                    });
            autoBuyBtn = Button.createButton(buttonX, baseY + OFFSET_1, BUTTON_WIDTH, BUTTON_HEIGHT,
                    class_2561.method_43470(tr("villager_tools.gui.menu_auto_buy")),
                    () -> {
                        if (field_22787 != null)
                            field_22787.method_1507(new VillagerRerollAutoBuyScreen(this));
                    });
            autoSellBtn = Button.createButton(buttonX, baseY + OFFSET_2, BUTTON_WIDTH, BUTTON_HEIGHT,
                    class_2561.method_43470(tr("villager_tools.gui.menu_auto_sell")),
                    () -> {
                        if (field_22787 != null)
                            field_22787.method_1507(new VillagerRerollAutoSellScreen(this));
                    });
            settingsBtn = Button.createButton(buttonX, baseY + OFFSET_3, BUTTON_WIDTH, BUTTON_HEIGHT,
                    class_2561.method_43470(tr("villager_tools.gui.menu_settings")),
                    () -> {
                        if (field_22787 != null)
                            field_22787.method_1507(new VillagerRerollConfigScreen(this));
                    });
            method_37063(enchantsBtn);
            method_37063(autoBuyBtn);
            method_37063(autoSellBtn);
            method_37063(settingsBtn);
        } else {
            // Clearing before adding back keeps the same four buttons from being added twice.
            method_37067();
            method_37063(enchantsBtn);
            method_37063(autoBuyBtn);
            method_37063(autoSellBtn);
            method_37063(settingsBtn);
            enchantsBtn.method_46421(buttonX);
            enchantsBtn.method_46419(baseY + OFFSET_0);
            autoBuyBtn.method_46421(buttonX);
            autoBuyBtn.method_46419(baseY + OFFSET_1);
            autoSellBtn.method_46421(buttonX);
            autoSellBtn.method_46419(baseY + OFFSET_2);
            settingsBtn.method_46421(buttonX);
            settingsBtn.method_46419(baseY + OFFSET_3);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Super fills the background first, so the title drawn afterwards appears on top.
        super.method_25394(context, mouseX, mouseY, delta);
        if (titleText != null) {
            context.method_27534(field_22793, titleText, field_22789 / 2, 12, 0xFFFFAA00);
        } else {
            context.method_25300(field_22793, tr("villager_tools.gui.title"), field_22789 / 2, 12, 0xFFFFAA00);
        }
    }
}
