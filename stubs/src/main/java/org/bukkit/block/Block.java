// Stand-in for the Bukkit API (org.bukkit.block.Block): a block's material, data, sign lines and the redstone power that the server sets on it.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;
	private Material type = Material.AIR;
	private byte data;
	private int power;
	String[] lines = { "", "", "", "" };

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public World getWorld() {
		return world;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public byte getData() {
		return data;
	}

	public void setType(Material type) {
		setTypeId(type.getId());
	}

	public boolean setTypeId(int id) {
		return setTypeIdAndData(id, (byte) 0, true);
	}

	/**
	 * The applyPhysics argument is ignored and no neighbouring block is updated, unlike Bukkit,
	 * which applies physics when it is true.
	 */
	public boolean setTypeIdAndData(int id, byte data, boolean applyPhysics) {
		Material material = Material.getMaterial(id);
		if (material != type) {
			lines = new String[] { "", "", "", "" };
		}
		type = material;
		this.data = data;
		return true;
	}

	public boolean isLiquid() {
		return type == Material.WATER || type == Material.LAVA;
	}

	/**
	 * Nothing drops here, unlike Bukkit, where breaking naturally also drops the block's items.
	 */
	public boolean breakNaturally() {
		setType(Material.AIR);
		return true;
	}

	public BlockState getState() {
		return type == Material.SIGN_POST || type == Material.WALL_SIGN ? new Sign(this) : new BlockState(this);
	}

	public Block getRelative(BlockFace face) {
		return world.getBlockAt(x + face.getModX(), y, z + face.getModZ());
	}

	public int getBlockPower() {
		return power;
	}

	// Not in the Bukkit API: the stand-in server's console sets the power level here.
	public void setBlockPower(int power) {
		this.power = power;
	}

	public int getBlockPower(BlockFace face) {
		return getRelative(face).power;
	}

	public boolean isBlockPowered() {
		for (BlockFace face : BlockFace.values()) {
			if (getBlockPower(face) > 0) {
				return true;
			}
		}
		return false;
	}
}
