// Stand-in for net.minecraft.util.math.BlockPos (no part of the mod): a block cell.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
	@Override
	public String toString() {
		return "BlockPos{x=" + method_10263 + ", y=" + method_10264 + ", z=" + method_10260 + "}";
	}

	public class_2338 method_10062() {
		return this;
	}

	public class_2338 method_10074() {
		return new class_2338(method_10263, method_10264 - 1, method_10260);
	}
}
