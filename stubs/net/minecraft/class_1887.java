// Stand-in for net.minecraft.enchantment.Enchantment (no part of the mod). Enchantments are data in the
// game; here they hold nothing, and a name is the id's path in English words plus the level in roman numerals.
package net.minecraft;

public final class class_1887 {
	private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

	public static class_2561 method_8179(class_6880<class_1887> entry, int level) {
		String name = class_2960.titleCase(entry.method_40230().get().method_29177().method_12832());
		// Level 1 is never shown here; the game shows it unless the maximum level is 1.
		if (level > 1) name += " " + (level <= ROMAN.length ? ROMAN[level - 1] : String.valueOf(level));
		return class_2561.method_43470(name);
	}
}
