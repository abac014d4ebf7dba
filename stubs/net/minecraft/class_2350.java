// Stand-in for net.minecraft.util.math.Direction (no part of the mod): the one face the mod names.
package net.minecraft;

public enum class_2350 {
	field_11036(0, 1, 0);

	final int dx, dy, dz;

	class_2350(int dx, int dy, int dz) {
		this.dx = dx;
		this.dy = dy;
		this.dz = dz;
	}
}
