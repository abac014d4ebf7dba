// Stand-in for net.minecraft.block.Blocks (no part of the mod): air and the 13 job-site blocks.
package net.minecraft;

public final class class_2246 {
	public static final class_2248 field_10124 = new class_2248("air");
	public static final class_2248 field_16328 = new class_2248("barrel");
	public static final class_2248 field_16333 = new class_2248("blast_furnace");
	public static final class_2248 field_10333 = new class_2248("brewing_stand");
	public static final class_2248 field_16336 = new class_2248("cartography_table");
	public static final class_2248 field_10593 = new class_2248("cauldron");
	public static final class_2248 field_17563 = new class_2248("composter");
	public static final class_2248 field_16331 = new class_2248("fletching_table");
	public static final class_2248 field_16337 = new class_2248("grindstone");
	public static final class_2248 field_16330 = new class_2248("lectern");
	public static final class_2248 field_10083 = new class_2248("loom");
	public static final class_2248 field_16329 = new class_2248("smithing_table");
	public static final class_2248 field_16334 = new class_2248("smoker");
	public static final class_2248 field_16335 = new class_2248("stonecutter");
}
