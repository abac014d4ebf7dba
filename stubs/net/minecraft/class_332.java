// Stand-in for net.minecraft.client.gui.DrawContext (no part of the mod): it draws nothing, the renderer
// is not rebuilt.
package net.minecraft;

public final class class_332 {
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
	}

	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
	}

	public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
	}

	public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
	}

	public void method_44379(int x1, int y1, int x2, int y2) {
	}

	public void method_44380() {
	}
}
