package Ui;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_342;

/**
 * Text field helper shared by the pages.
 */
public final class InputField {
    /**
     * The listener is set after the first text, so building a row does not write the value it
     * shows back into the config.
     */
    public static class_342 create(class_327 textRenderer, int x, int y, int width, int height, class_2561 placeholder,
                                   String text, int maxLength, Consumer<String> onChange) {
        class_342 field = new class_342(textRenderer, x, y, width, height, placeholder);
        field.method_1880(maxLength);
        field.method_1852(text);
        field.method_47404(placeholder);
        // Set last, so onChange fires only on later edits. The length limit and starting text
        // above never reach it.
        field.method_1863(onChange);
        return field;
    }
}
