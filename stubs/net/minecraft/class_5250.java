// Stand-in for net.minecraft.text.MutableText (no part of the mod): a string and an optional colour.
package net.minecraft;

public final class class_5250 implements class_2561 {
	private final String string;
	class_124 formatting;

	class_5250(String string) {
		this.string = string;
	}

	@Override
	public String getString() {
		return string;
	}

	public class_5250 method_27692(class_124 formatting) {
		this.formatting = formatting;
		return this;
	}
}
