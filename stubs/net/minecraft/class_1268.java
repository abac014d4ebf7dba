// Stand-in for net.minecraft.util.Hand (no part of the mod).
package net.minecraft;

public enum class_1268 { field_5808, field_5810 }
