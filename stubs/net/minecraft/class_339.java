// Stand-in for net.minecraft.client.gui.widget.ClickableWidget (no part of the mod): position, size, visibility
// and message (the width only lays out what is drawn); it draws nothing.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
	private int x, y;
	private final int height;
	private class_2561 message;
	// visible: the game neither draws nor clicks a hidden widget; the stand-in has no mouse.
	public boolean field_22764 = true;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.height = height;
		this.message = message;
	}

	public void method_46421(int x) {
		this.x = x;
	}

	public void method_46419(int y) {
		this.y = y;
	}

	public int method_46427() {
		return y;
	}

	public int method_25364() {
		return height;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public class_2561 method_25369() {
		return message;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
	}
}
