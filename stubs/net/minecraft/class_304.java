// Stand-in for net.minecraft.client.option.KeyBinding (no part of the mod). Every binding made is kept;
// a key press counts one press for each binding bound to that key, and wasPressed takes one.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_304 {
	public record class_11900(class_2960 id) {
		public static final class_11900 field_62556 = new class_11900(class_2960.method_60654("misc"));
	}

	private static final List<class_304> ALL = new ArrayList<>();
	private final class_3675.class_306 defaultKey;
	private class_3675.class_306 boundKey;
	private int timesPressed;

	/**
	 * The translation key and category are not kept here.
	 */
	public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
		this.defaultKey = type.method_1447(code);
		this.boundKey = defaultKey;
		ALL.add(this);
	}

	public static void method_1420(class_3675.class_306 key) {
		for (class_304 binding : ALL) {
			if (binding.boundKey.equals(key)) binding.timesPressed++;
		}
	}

	// The stand-in finds bindings by scanning ALL, so there is no key map to rebuild.
	public static void method_1426() {
	}

	public boolean method_1436() {
		if (timesPressed == 0) return false;
		timesPressed--;
		return true;
	}

	public class_3675.class_306 method_1429() {
		return defaultKey;
	}

	public void method_1422(class_3675.class_306 key) {
		boundKey = key;
	}

	public class_2561 method_16007() {
		return boundKey.method_27445();
	}
}
