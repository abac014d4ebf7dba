// Stand-in for net.minecraft.client.gui.widget.CheckboxWidget (no part of the mod): onPress toggles it and
// calls the callback.
package net.minecraft;

public final class class_4286 extends class_339 {
	public interface class_8930 {
		void onValueChange(class_4286 checkbox, boolean checked);
	}

	public static final class class_8931 {
		private final class_2561 message;
		private int x, y, maxWidth;
		private boolean checked;
		private class_8930 callback = (box, checked) -> { };

		class_8931(class_2561 message) {
			this.message = message;
		}

		public class_8931 method_54789(int x, int y) {
			this.x = x;
			this.y = y;
			return this;
		}

		public class_8931 method_61131(int maxWidth) {
			this.maxWidth = maxWidth;
			return this;
		}

		public class_8931 method_54794(boolean checked) {
			this.checked = checked;
			return this;
		}

		public class_8931 method_54791(class_8930 callback) {
			this.callback = callback;
			return this;
		}

		public class_4286 method_54788() {
			return new class_4286(this);
		}
	}

	private final class_8930 callback;
	private boolean checked;

	private class_4286(class_8931 b) {
		super(b.x, b.y, b.maxWidth, 17, b.message);
		this.checked = b.checked;
		this.callback = b.callback;
	}

	/**
	 * The text renderer is ignored here; the game's builder keeps it to measure the label for the
	 * widget's width.
	 */
	public static class_8931 method_54787(class_2561 message, class_327 textRenderer) {
		return new class_8931(message);
	}

	public void method_25306() {
		checked = !checked;
		callback.onValueChange(this, checked);
	}
}
