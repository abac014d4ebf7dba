// Stand-in for net.minecraft.registry.Registry (no part of the mod): values by id.
package net.minecraft;

import java.util.Map;
import java.util.Optional;

public final class class_2378<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final Map<class_2960, T> byId;

	public class_2378(class_5321<? extends class_2378<T>> key, Map<class_2960, T> byId) {
		this.key = key;
		this.byId = byId;
	}

	public Optional<class_5321<T>> method_29113(T value) {
		return byId.entrySet().stream().filter(e -> e.getValue() == value).findFirst()
				.map(e -> class_5321.method_29179(key, e.getKey()));
	}

	public boolean method_10250(class_2960 id) {
		return byId.containsKey(id);
	}
}
