// Stand-in for net.minecraft.client.util.InputUtil (no part of the mod): keys by GLFW code.
package net.minecraft;

public final class class_3675 {
	public enum class_307 {
		field_1668;

		public class_306 method_1447(int code) {
			return new class_306(this, code);
		}
	}

	public record class_306(class_307 type, int code) {
		/** Printable keys show their character (GLFW letter codes are ASCII); others their key name. */
		public class_2561 method_27445() {
			if (code > 32 && code < 127) return class_2561.method_43470(String.valueOf((char) code));
			return class_2561.method_43471(code < 0 ? "key.keyboard.unknown" : "key.keyboard." + code);
		}
	}

	public static final class_306 field_16237 = class_307.field_1668.method_1447(-1);

	public static class_306 method_15985(class_11908 input) {
		return class_307.field_1668.method_1447(input.comp_4795());
	}
}
