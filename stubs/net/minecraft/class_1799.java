// Stand-in for net.minecraft.item.ItemStack (no part of the mod): an item, a count and, for books, the
// stored enchantments.
package net.minecraft;

public final class class_1799 {
	public static final class_1799 field_8037 = new class_1799(null, 0);
	private final class_1792 item;
	private int count;
	class_9304 enchantments = class_9304.EMPTY;

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean method_7960() {
		return item == null || count <= 0;
	}

	public class_1792 method_7909() {
		// Null for the empty stack here; the game gives air for any empty stack.
		return item;
	}

	public int method_7947() {
		return count;
	}

	public void method_7934(int amount) {
		count -= amount;
	}

	public boolean method_31574(class_1792 other) {
		return !method_7960() && item == other;
	}

	public class_2561 method_7964() {
		return item == null ? class_2561.method_43470("Air") : item.method_63680();
	}
}
