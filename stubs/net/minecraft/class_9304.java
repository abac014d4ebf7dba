// Stand-in for net.minecraft.component.type.ItemEnchantmentsComponent (no part of the mod): enchantments with levels.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Set;

public final class class_9304 {
	static final class_9304 EMPTY = new class_9304(new Object2IntLinkedOpenHashMap<>());
	private final Object2IntMap<class_6880<class_1887>> levels;

	public class_9304(Object2IntMap<class_6880<class_1887>> levels) {
		this.levels = levels;
	}

	public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
		return levels.object2IntEntrySet();
	}

	public int method_57536(class_6880<class_1887> entry) {
		return levels.getInt(entry);
	}
}
