// Stand-in for net.minecraft.util.hit.HitResult (no part of the mod).
package net.minecraft;

public abstract class class_239 {
	public enum class_240 { field_1333, field_1332 }

	public abstract class_240 method_17783();
}
