// Stand-in for net.minecraft.network.packet.c2s.play.SelectMerchantTradeC2SPacket (no part of the mod).
package net.minecraft;

public record class_2863(int tradeId) implements class_2596<Object> {
}
