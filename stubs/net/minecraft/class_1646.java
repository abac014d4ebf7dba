// Stand-in for net.minecraft.entity.passive.VillagerEntity (no part of the mod). No AI and no movement:
// it holds its offers, its job site, and the trade rolls the host hands it. It loses its offers when its
// job site is broken and takes the next roll when the block is placed again (see class_636).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_1646 extends class_1297 {
	public class_1916 offers = new class_1916();
	public final Deque<class_1916> rolls = new ArrayDeque<>();
	public final class_2338 jobSite;

	public class_1646(double x, double y, double z, class_2338 jobSite) {
		super(x, y, z);
		this.jobSite = jobSite;
	}
}
