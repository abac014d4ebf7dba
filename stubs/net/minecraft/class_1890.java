// Stand-in for net.minecraft.enchantment.EnchantmentHelper (no part of the mod): a stack's enchantments
// (a book's stored ones).
package net.minecraft;

public final class class_1890 {
	public static class_9304 method_57532(class_1799 stack) {
		return stack.enchantments;
	}

	public static void method_57530(class_1799 stack, class_9304 enchantments) {
		stack.enchantments = enchantments;
	}
}
