// Stand-in for net.minecraft.client.font.TextRenderer (no part of the mod): nothing renders.
package net.minecraft;

public final class class_327 {
}
