// Stand-in for net.minecraft.village.TradeOfferList (no part of the mod).
package net.minecraft;

import java.util.ArrayList;

public class class_1916 extends ArrayList<class_1914> {
}
