// Stand-in for net.minecraft.item.Items (no part of the mod): the items the mod and the host use.
package net.minecraft;

public final class class_1802 {
	public static final class_1792 field_8598 = class_1792.of("enchanted_book");
	public static final class_1792 field_8687 = class_1792.of("emerald");
	public static final class_1792 field_8407 = class_1792.of("paper");
	public static final class_1792 field_8529 = class_1792.of("book");
}
