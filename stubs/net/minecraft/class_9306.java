// Stand-in for net.minecraft.village.TradedItem (no part of the mod): a trade's cost stack.
package net.minecraft;

public record class_9306(class_1799 comp_2427) {
}
