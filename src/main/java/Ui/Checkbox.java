/*
 * Wraps the checkbox builder in one static call, so a page gets a checkbox from its text,
 * position, width, starting state and a Boolean callback.
 */
package Ui;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4286;

/**
 * Checkbox helper shared by the pages.
 */
public final class Checkbox {
    public static class_4286 create(class_327 textRenderer, int x, int y, int width, class_2561 text, boolean checked,
                                    Consumer<Boolean> onChange) {
        // The change callback drops the widget argument and hands only the new checked state to
        // onChange.
        return class_4286.method_54787(text, textRenderer)
                .method_54789(x, y)
                .method_61131(width)
                .method_54794(checked)
                .method_54791((box, now) -> onChange.accept(now))
                .method_54788();
    }
}
