// Stand-in for net.minecraft.network.packet.Packet (no part of the mod).
package net.minecraft;

public interface class_2596<T> {
}
