// Stand-in for net.minecraft.util.hit.BlockHitResult (no part of the mod): a block hit, or a miss.
package net.minecraft;

public final class class_3965 extends class_239 {
	final class_2350 side;
	private final class_2338 blockPos;
	private final boolean missed;

	public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
		this(pos, side, blockPos, insideBlock, false);
	}

	class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock, boolean missed) {
		this.side = side;
		this.blockPos = blockPos;
		this.missed = missed;
	}

	public class_2338 method_17777() {
		return blockPos;
	}

	@Override
	public class_240 method_17783() {
		return missed ? class_240.field_1333 : class_240.field_1332;
	}
}
