// Stand-in for net.minecraft.screen.sync.ItemStackHash (HashedStack; no part of the mod).
package net.minecraft;

public final class class_10938 {
	public static final class_10938 field_58176 = new class_10938();
}
