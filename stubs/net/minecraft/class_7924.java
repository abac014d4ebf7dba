// Stand-in for net.minecraft.registry.RegistryKeys (no part of the mod): the two registries the mod reads.
package net.minecraft;

public final class class_7924 {
	private static final class_2960 ROOT = class_2960.method_60654("root");
	public static final class_5321<class_2378<class_1792>> field_41197 = new class_5321<>(ROOT, class_2960.method_60654("item"));
	public static final class_5321<class_2378<class_1887>> field_41265 = new class_5321<>(ROOT, class_2960.method_60654("enchantment"));
}
