// Stand-in for net.minecraft.entity.player.PlayerInventory (no part of the mod): 41 slots (0-8 hotbar,
// 40 off-hand) and the selected hotbar slot.
package net.minecraft;

import java.util.Arrays;

public final class class_1661 {
	private final class_1799[] stacks = new class_1799[41];
	private int selectedSlot;

	public class_1661() {
		Arrays.fill(stacks, class_1799.field_8037);
	}

	public int method_67532() {
		return selectedSlot;
	}

	public void method_61496(int slot) {
		// No range check here; the game throws for a slot outside 0-8.
		selectedSlot = slot;
	}

	public class_1799 method_5438(int slot) {
		return stacks[slot];
	}

	public void method_5447(int slot, class_1799 stack) {
		stacks[slot] = stack;
	}
}
