// Stand-in for Fabric API's KeyBindingHelper (no part of the mod): every class_304 is already kept by the
// stand-in KeyBinding, so registering hands it back.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
	/**
	 * Fabric API throws on a binding registered twice; this stub just returns it.
	 */
	public static class_304 registerKeyBinding(class_304 keyBinding) {
		return keyBinding;
	}
}
