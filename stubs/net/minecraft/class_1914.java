// Stand-in for net.minecraft.village.TradeOffer (no part of the mod): costs, result and uses.
package net.minecraft;

import java.util.Optional;

public final class class_1914 {
	private final class_1799 firstBuy;
	private final class_1799 secondBuy;
	private final class_1799 sell;
	private final int maxUses;
	private int uses;

	public class_1914(class_1799 firstBuy, class_1799 secondBuy, class_1799 sell, int maxUses) {
		this.firstBuy = firstBuy;
		this.secondBuy = secondBuy;
		this.sell = sell;
		this.maxUses = maxUses;
	}

	/**
	 * Returns the cost as stored, while the game adjusts it by demand and special price.
	 */
	public class_1799 method_19272() {
		return firstBuy;
	}

	public Optional<class_9306> method_57557() {
		return secondBuy.method_7960() ? Optional.empty() : Optional.of(new class_9306(secondBuy));
	}

	public class_1799 method_8250() {
		return sell;
	}

	public int method_8249() {
		return uses;
	}

	public int method_8248() {
		return maxUses;
	}

	public void method_8244() {
		uses++;
	}
}
