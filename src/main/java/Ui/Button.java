package Ui;

import net.minecraft.class_2561;
import net.minecraft.class_4185;

/**
 * Button helpers shared by the pages.
 */
public final class Button {
    /**
     * With the 40-pixel footer, a 240-high screen puts Done at y = 240 - 40 + (40 - 20) / 2 = 210.
     */
    private static final int DONE_WIDTH = 200;
    private static final int DONE_HEIGHT = 20;
    /** The pages keep a 40-pixel strip below their lists; Done sits in the middle of it. */
    private static final int FOOTER_HEIGHT = 40;

    /**
     * The press handler drops the button it is given, so callers pass a plain Runnable.
     */
    public static class_4185 createButton(int x, int y, int width, int height, class_2561 text, Runnable onPress) {
        return class_4185.method_46430(text, button -> onPress.run()).method_46434(x, y, width, height).method_46431();
    }

    public static class_4185 createDone(int screenWidth, int screenHeight, class_2561 text, Runnable onPress) {
        int y = screenHeight - FOOTER_HEIGHT + (FOOTER_HEIGHT - DONE_HEIGHT) / 2;
        return createButton(screenWidth / 2 - DONE_WIDTH / 2, y, DONE_WIDTH, DONE_HEIGHT, text, onPress);
    }
}
