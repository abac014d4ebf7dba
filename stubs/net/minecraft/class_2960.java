// Stand-in for net.minecraft.util.Identifier (no part of the mod): a namespace and a path.
package net.minecraft;

public record class_2960(String method_12836, String method_12832) {
	/** "ns:path", or "minecraft:path" when no namespace is given. */
	public static class_2960 method_60654(String id) {
		// Unlike the game, no characters are checked here; the game throws on an invalid
		// identifier.
		int colon = id.indexOf(':');
		return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
	}

	@Override
	public String toString() {
		return method_12836 + ":" + method_12832;
	}

	// English name from a path, for the stand-in's items and enchantments: "enchanted_book" -> "Enchanted Book".
	static String titleCase(String path) {
		StringBuilder sb = new StringBuilder();
		for (String word : path.split("_")) {
			if (word.isEmpty()) continue;
			if (sb.length() > 0) sb.append(' ');
			sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}
}
