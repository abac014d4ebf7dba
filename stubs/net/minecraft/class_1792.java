// Stand-in for net.minecraft.item.Item (no part of the mod). Items are made once per id; the stand-in has
// no game language, so an item's name is its id's path in English words.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1792 {
	static final Map<class_2960, class_1792> BY_ID = new LinkedHashMap<>();
	private final class_2960 id;

	private class_1792(class_2960 id) {
		this.id = id;
	}

	public static class_1792 of(String path) {
		return BY_ID.computeIfAbsent(class_2960.method_60654(path), class_1792::new);
	}

	public class_2561 method_63680() {
		return class_2561.method_43470(class_2960.titleCase(id.method_12832()));
	}
}
