// Stand-in for net.minecraft.world.World (no part of the mod): block states by position (air elsewhere),
// a list of entities and the registries. Nothing renders and nothing ticks.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class class_1937 {
	private static final double RAY_STEP = 0.05;
	private final Map<class_2338, class_2680> states = new HashMap<>();
	public final List<class_1297> entities = new ArrayList<>();
	private final class_5455 registries;

	public class_1937(class_5455 registries) {
		this.registries = registries;
	}

	public class_2680 method_8320(class_2338 pos) {
		return states.getOrDefault(pos, class_2246.field_10124.method_9564());
	}

	public void method_8501(class_2338 pos, class_2680 state) {
		states.put(pos, state);
	}

	public class_5455 method_30349() {
		return registries;
	}

	/** Walks from start to end in small steps; the first cell that is not air is the hit (its face is not worked out: the mod reads none). */
	public class_3965 method_17742(class_3959 ctx) {
		class_243 delta = ctx.end.method_1020(ctx.start);
		int steps = (int) Math.ceil(Math.sqrt(delta.method_1026(delta)) / RAY_STEP);
		for (int i = 0; i <= steps; i++) {
			class_243 p = ctx.start.method_1019(delta.method_1021((double) i / steps));
			class_2338 cell = new class_2338((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351), (int) Math.floor(p.field_1350));
			if (!method_8320(cell).method_27852(class_2246.field_10124)) {
				return new class_3965(p, class_2350.field_11036, cell, false);
			}
		}
		// A miss has a null block position here; the game's miss holds the cell at the end point.
		return new class_3965(ctx.end, class_2350.field_11036, null, false, true);
	}

	public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
		List<T> out = new ArrayList<>();
		for (class_1297 e : entities) {
			if (type.isInstance(e) && box.contains(e.x, e.y, e.z) && predicate.test(type.cast(e))) {
				out.add(type.cast(e));
			}
		}
		return out;
	}
}
