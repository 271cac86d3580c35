// Stand-in for the Bukkit API (org.bukkit.block.BlockFace): the four sides, as offsets in x and z.
package org.bukkit.block;

public enum BlockFace {
	NORTH(-1, 0), EAST(0, -1), SOUTH(1, 0), WEST(0, 1);

	private final int modX;
	private final int modZ;

	BlockFace(int modX, int modZ) {
		this.modX = modX;
		this.modZ = modZ;
	}

	public int getModX() {
		return modX;
	}

	public int getModZ() {
		return modZ;
	}
}
