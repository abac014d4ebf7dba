// Stand-in for net.minecraft.client.gui.Element (no part of the mod).
package net.minecraft;

public interface class_364 {
}
