// Stand-in for net.minecraft.client.MinecraftClient (no part of the mod). The host builds it with a world,
// a player and the player's connection; setScreen removes the old screen and sizes the new one (480x270).
package net.minecraft;

public final class class_310 {
	private static final int WIDTH = 480, HEIGHT = 270;
	private static class_310 instance;
	public final class_746 field_1724;
	public final class_1937 field_1687;
	public final class_636 field_1761 = new class_636(this);
	public final class_315 field_1690 = new class_315();
	public final class_327 field_1772 = new class_327();
	private final class_634 networkHandler = new class_634(this);
	public class_437 field_1755;

	public class_310(class_1937 world, class_746 player) {
		this.field_1687 = world;
		this.field_1724 = player;
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public class_634 method_1562() {
		return networkHandler;
	}

	public void method_1507(class_437 screen) {
		if (field_1755 != null) field_1755.method_25432();
		field_1755 = screen;
		if (screen != null) screen.method_25423(this, WIDTH, HEIGHT);
	}
}
