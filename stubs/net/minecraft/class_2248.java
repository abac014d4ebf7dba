// Stand-in for net.minecraft.block.Block (no part of the mod): a block with one state and its item.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2248 {
	// Block items: which block an item places.
	static final Map<class_1792, class_2248> BY_ITEM = new HashMap<>();
	private final class_1792 item;
	private final class_2680 defaultState = new class_2680(this);

	class_2248(String path) {
		this.item = class_1792.of(path);
		BY_ITEM.put(item, this);
	}

	public class_1792 method_8389() {
		return item;
	}

	public class_2680 method_9564() {
		return defaultState;
	}
}
