// Stand-in for net.minecraft.text.Text (no part of the mod). It keeps its string; a translatable text keeps
// its key, since the stand-in has no game language.
package net.minecraft;

public interface class_2561 {
	String getString();

	static class_5250 method_43470(String string) {
		return new class_5250(string);
	}

	static class_5250 method_43471(String key) {
		return new class_5250(key);
	}
}
