// Stand-in for net.minecraft.client.gui.widget.TextFieldWidget (no part of the mod): text, a length cap,
// a placeholder and a listener that setText calls. Typing is setText with the new text.
package net.minecraft;

import java.util.function.Consumer;

public final class class_342 extends class_339 {
	private String text = "";
	private int maxLength = 32;
	private Consumer<String> listener;
	class_2561 placeholder;

	public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
	}

	public void method_1880(int maxLength) {
		// Unlike the game, this leaves a longer current text uncut.
		this.maxLength = maxLength;
	}

	public void method_1852(String text) {
		this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
		if (listener != null) listener.accept(this.text);
	}

	public void method_1863(Consumer<String> listener) {
		this.listener = listener;
	}

	public void method_47404(class_2561 placeholder) {
		this.placeholder = placeholder;
	}
}
