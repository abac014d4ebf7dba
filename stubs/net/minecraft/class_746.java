// Stand-in for net.minecraft.client.network.ClientPlayerEntity (no part of the mod): a position, where it
// looks, an inventory, and chat printed to standard output as "[CHAT] ..." (kept in messages too).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_746 extends class_1297 {
	private static final double EYE_HEIGHT = 1.62;
	private final class_1661 inventory = new class_1661();
	private final float pitch, yaw;
	public final List<String> messages = new ArrayList<>();

	public class_746(double x, double y, double z, float pitch, float yaw) {
		super(x, y, z);
		this.pitch = pitch;
		this.yaw = yaw;
	}

	public class_243 method_33571() {
		return new class_243(x, y + EYE_HEIGHT, z);
	}

	public class_243 method_5828(float tickDelta) {
		double p = Math.toRadians(pitch), yw = Math.toRadians(-yaw);
		return new class_243(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
	}

	public class_1661 method_31548() {
		return inventory;
	}

	public class_1799 method_6079() {
		return inventory.method_5438(40);
	}

	/**
	 * overlay is ignored; the game shows such a message above the hotbar, not in chat.
	 */
	public void method_7353(class_2561 message, boolean overlay) {
		class_124 colour = message instanceof class_5250 m ? m.formatting : null;
		String line = (colour != null ? "[" + colour.colourName + "] " : "") + message.getString();
		messages.add(line);
		System.out.println("[CHAT] " + line);
	}
}
