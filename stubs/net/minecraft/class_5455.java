// Stand-in for net.minecraft.registry.DynamicRegistryManager (no part of the mod): the world's item
// registry (every stand-in item) and its enchantment registry (what the host puts in it).
package net.minecraft;

import java.util.Map;

public final class class_5455 {
	private final class_2378<class_1792> items = new class_2378<>(class_7924.field_41197, class_1792.BY_ID);
	private final class_2378<class_1887> enchantments;

	public class_5455(Map<class_2960, class_1887> enchantments) {
		this.enchantments = new class_2378<>(class_7924.field_41265, enchantments);
	}

	@SuppressWarnings("unchecked")
	public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) {
		if ((Object) key == class_7924.field_41197) return (class_2378<E>) items;
		if ((Object) key == class_7924.field_41265) return (class_2378<E>) enchantments;
		throw new IllegalStateException("Missing registry: " + key);
	}
}
