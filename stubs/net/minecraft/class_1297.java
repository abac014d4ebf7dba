// Stand-in for net.minecraft.entity.Entity (no part of the mod): a position.
package net.minecraft;

public class class_1297 {
	double x, y, z;

	public class_1297(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	public double method_5707(class_243 v) {
		class_243 d = new class_243(x, y, z).method_1020(v);
		return d.method_1026(d);
	}
}
