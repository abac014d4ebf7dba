// Stand-in for net.minecraft.screen.slot.SlotActionType (no part of the mod).
package net.minecraft;

public enum class_1713 { field_7794 }
