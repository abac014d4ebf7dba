// Stand-in for net.minecraft.client.gui.screen.Screen (no part of the mod): size, children, and the calls
// the game makes (init, close, key press, scroll). It draws nothing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4068 {
	private static final int KEY_ESCAPE = 256;
	private final List<class_364> children = new ArrayList<>();
	protected final class_2561 title;
	protected class_310 field_22787;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;

	protected class_437(class_2561 title) {
		this.title = title;
	}

	public final void method_25423(class_310 client, int width, int height) {
		this.field_22787 = client;
		this.field_22789 = width;
		this.field_22790 = height;
		this.field_22793 = client.field_1772;
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public void method_25432() {
	}

	public boolean method_25422() {
		return true;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_364 child : children) {
			if (child instanceof class_4068 drawable) drawable.method_25394(context, mouseX, mouseY, delta);
		}
	}

	protected <T extends class_364 & class_4068> T method_37063(T child) {
		children.add(child);
		return child;
	}

	protected void method_37067() {
		children.clear();
	}

	public List<? extends class_364> method_25396() {
		return children;
	}

	/**
	 * Always false here; the game's screen passes the scroll to the child under the pointer.
	 */
	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	/**
	 * Only Escape is handled; the game's screen also moves focus on Tab and passes other keys to
	 * the focused child.
	 */
	public boolean method_25404(class_11908 input) {
		if (input.comp_4795() == KEY_ESCAPE && method_25422()) {
			method_25419();
			return true;
		}
		return false;
	}
}
