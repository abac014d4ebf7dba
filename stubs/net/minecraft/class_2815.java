// Stand-in for net.minecraft.network.packet.c2s.play.CloseHandledScreenC2SPacket (no part of the mod).
package net.minecraft;

public record class_2815(int syncId) implements class_2596<Object> {
}
