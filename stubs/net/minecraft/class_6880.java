// Stand-in for net.minecraft.registry.entry.RegistryEntry (no part of the mod): a registered value's key.
package net.minecraft;

import java.util.Optional;

public final class class_6880<T> {
	private final class_5321<T> key;

	public class_6880(class_5321<T> key, T value) {
		this.key = key;
	}

	public Optional<class_5321<T>> method_40230() {
		return Optional.of(key);
	}
}
