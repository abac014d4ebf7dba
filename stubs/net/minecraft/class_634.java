// Stand-in for net.minecraft.client.network.ClientPlayNetworkHandler (no part of the mod). It keeps the
// packets sent, in order, and answers as the server would, just enough: a trade selection sets the open
// handler's recipe index, and a quick-move click on the result slot uses the selected offer once.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_634 {
	private static final short RESULT_SLOT = 2;
	private final class_310 client;
	public final List<class_2596<?>> sent = new ArrayList<>();

	public class_634(class_310 client) {
		this.client = client;
	}

	public void method_52787(class_2596<?> packet) {
		sent.add(packet);
		if (!(client.field_1755 instanceof class_492 screen)) return;
		class_1728 handler = screen.method_17577();
		if (packet instanceof class_2863 select) {
			handler.method_7650(select.tradeId());
		} else if (packet instanceof class_2813 click && click.syncId() == handler.field_7763
				&& click.slot() == RESULT_SLOT && click.actionType() == class_1713.field_7794) {
			class_1916 offers = handler.method_17438();
			if (handler.recipeIndex >= 0 && handler.recipeIndex < offers.size()) {
				class_1914 offer = offers.get(handler.recipeIndex);
				if (offer.method_8249() < offer.method_8248()) offer.method_8244();
			}
		}
	}
}
