// Stand-in for net.minecraft.client.gui.screen.ingame.MerchantScreen (no part of the mod).
package net.minecraft;

public final class class_492 extends class_437 {
	private final class_1728 handler;

	public class_492(class_1728 handler, class_2561 title) {
		super(title);
		this.handler = handler;
	}

	public class_1728 method_17577() {
		return handler;
	}
}
