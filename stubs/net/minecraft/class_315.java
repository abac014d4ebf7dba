// Stand-in for net.minecraft.client.option.GameOptions (no part of the mod). The options file is the
// game's, so writing it does nothing here.
package net.minecraft;

public final class class_315 {
	public void method_1640() {
	}
}
