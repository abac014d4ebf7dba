// Stand-in for net.minecraft.world.RaycastContext (no part of the mod): a ray's start and end.
package net.minecraft;

public final class class_3959 {
	public enum class_3960 { field_17559 }

	public enum class_242 { field_1348 }

	final class_243 start;
	final class_243 end;

	public class_3959(class_243 start, class_243 end, class_3960 shapeType, class_242 fluidHandling, class_1297 entity) {
		// Shape type, fluid handling and entity are dropped; the game's raycast uses them.
		this.start = start;
		this.end = end;
	}
}
