// Stand-in for the Bukkit API (org.bukkit.Material): the materials that the plug-in and the console use, with their ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), WATER(8), LAVA(10), REDSTONE_WIRE(55), SIGN_POST(63), WALL_SIGN(68), REDSTONE_TORCH_ON(76);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	// ids below 256 are blocks, the others items
	public boolean isBlock() {
		return id < 256;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
