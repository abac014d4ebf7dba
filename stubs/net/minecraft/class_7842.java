// Stand-in for net.minecraft.client.gui.widget.TextWidget (no part of the mod): a label.
package net.minecraft;

public final class class_7842 extends class_339 {
	public class_7842(int x, int y, int width, int height, class_2561 message, class_327 textRenderer) {
		super(x, y, width, height, message);
	}
}
