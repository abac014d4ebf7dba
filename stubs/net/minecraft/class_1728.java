// Stand-in for net.minecraft.screen.MerchantScreenHandler (no part of the mod): a sync id, the offers and
// the selected trade.
package net.minecraft;

public final class class_1728 {
	public final int field_7763;
	private final class_1916 offers;
	int recipeIndex = -1;

	public class_1728(int syncId, class_1916 offers) {
		this.field_7763 = syncId;
		this.offers = offers;
	}

	public int method_37421() {
		// Always 0 here; the game counts this revision up on each change.
		return 0;
	}

	public class_1916 method_17438() {
		return offers;
	}

	public void method_7650(int index) {
		recipeIndex = index;
	}
}
