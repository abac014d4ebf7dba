// Stand-in for net.minecraft.util.Formatting (no part of the mod): the colour the mod uses.
package net.minecraft;

public enum class_124 {
	field_1060("GREEN");

	final String colourName;

	class_124(String colourName) {
		this.colourName = colourName;
	}
}
