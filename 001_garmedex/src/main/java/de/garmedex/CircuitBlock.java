/*
 * Represents one stored sign circuit, built either from a live sign and its parsed lines or from
 * an index string plus the fields stored under Circuits. safe records the sign twice, as an
 * "x=y=z=arg1" entry in the Index list for its type and as a Circuits section keyed by position;
 * remove deletes both and also clears the type's scheduled task or repeater flag. Output works by
 * swapping blocks: setPowered turns the sign itself into a torch and back, while
 * setBlockFacePowered changes a neighbour, using the same face-to-offset map as getTorchFace.
 */
package de.garmedex;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.util.Vector;

public class CircuitBlock {
	private Block block;
	private int type;
	private int arg1;
	private int arg2;
	private boolean wall;
	/**
	 * Block data captured at construction and used later to rebuild the sign after it has been
	 * replaced by a torch.
	 */
	private byte data;
	private String player;

	public CircuitBlock(Block derBlock, int uType, int uArg1, int uArg2,String owner) {
		this.block = derBlock;
		this.type = uType;
		this.arg1 = uArg1;
		this.arg2 = uArg2;
		// Read now because setPowered replaces the block and has no other record of the sign's
		// data afterwards.
		this.data = this.block.getData();
		this.player = owner;
	}

	// Index entries have the form x=y=z=arg1
	public CircuitBlock(String encoded) {
		// The coordinates are parsed as ints and widened to double, so the Vector key matches
		// getPos; "10=64=-3=5" looks up "Circuits.10.0,64.0,-3.0" with arg1 5.
		String[] parts = encoded.split("=");
		double x = Integer.parseInt(parts[0]);
		double y = Integer.parseInt(parts[1]);
		double z = Integer.parseInt(parts[2]);
		this.arg1 = Integer.parseInt(parts[3]);
		Vector findVec = new Vector(x, y, z);
		// The world name comes from the stored section, and the block is fetched from that world
		// in its current state.
		this.block = new Location(Bukkit.getWorld(g.circuits.getString("Circuits."+findVec.toString()+".world")), x,y,z).getBlock();
		this.arg2 = g.circuits.getInt("Circuits."+findVec.toString()+".arg2");
		this.type = g.circuits.getInt("Circuits."+findVec.toString()+".type");
		this.player = g.circuits.getString("Circuits."+findVec.toString()+".owner");
		this.data = (byte) g.circuits.getInt("Circuits."+findVec.toString()+".data");
	}

	public int getType() {
		return type;
	}
	public int getArg1() {
		return arg1;
	}
	public int getArg2() {
		return arg2;
	}
	public Block getBlock() {
		return block;
	}
	public String getOwner() {
		return player;
	}
	public void safe(FileConfiguration config) { 
		Vector posi = new Vector(this.block.getX(), this.block.getY(), this.block.getZ());
		if(config.contains("Index."+this.type)) {
			List<String> list = (List<String>) config.getList("Index."+this.type);
			// This entry format is the one the string constructor parses and remove matches.
			list.add(block.getX()+"="+block.getY()+"="+block.getZ()+"="+arg1);
			config.set("Index."+this.type, list);
		}else {
			List<String> list = new ArrayList<String>();
			list.add(block.getX()+"="+block.getY()+"="+block.getZ()+"="+arg1);
			config.set("Index."+this.type, list);
		}
		config.set("Circuits."+posi.toString()+".world", block.getWorld().getName());
		config.set("Circuits."+posi.toString()+".owner", player);
		// Records whether the sign sits on a wall next to the other fields.
		if(block.getType() == Material.WALL_SIGN) {
			wall = true;
		}else {
			wall = false;
		}
		config.set("Circuits."+posi.toString()+".wall", wall);
		config.set("Circuits."+posi.toString()+".data", data);
		config.set("Circuits."+posi.toString()+".type", type);
		config.set("Circuits."+posi.toString()+".arg1", arg1);
		config.set("Circuits."+posi.toString()+".arg2", arg2);
	}
	/**
	 * Sides are checked in the fixed order north, south, east, west; if both south and east are
	 * powered, SOUTH is returned.
	 */
	public BlockFace getPoweredFace() {
		if(this.block.getBlockPower(BlockFace.NORTH) > 0) {
			return BlockFace.NORTH;
		}else if(this.block.getBlockPower(BlockFace.SOUTH) > 0) {
			return BlockFace.SOUTH;
		}else if(this.block.getBlockPower(BlockFace.EAST) > 0) {
			return BlockFace.EAST;
		}else if(this.block.getBlockPower(BlockFace.WEST) > 0) {
			return BlockFace.WEST;
		}
		return null;
	}
	public Vector getPos() {
		return new Vector(this.block.getX(), this.block.getY(), this.block.getZ());
	}
	/**
	 * EAST means z-1, NORTH x-1, WEST z+1 and SOUTH x+1; getTorchFace uses the same offsets, so a
	 * face it returns leads back to the torch block.
	 */
	private Block findLoc(Block block, BlockFace face) {
		if(face == BlockFace.EAST) {
			return block.getLocation().add(0,0,-1).getBlock();
		}else if(face == BlockFace.NORTH) {
			return block.getLocation().add(-1,0,0).getBlock();
		}else if(face == BlockFace.WEST) {
			return block.getLocation().add(0,0,1).getBlock();
		}else if(face == BlockFace.SOUTH) {
			return block.getLocation().add(1,0,0).getBlock();
		}
		return null;
	}
	/**
	 * Counts from 0 to 4 how many horizontal sides currently carry power.
	 */
	public int getActiveFaceCount() {
		int count = 0;
		if(this.block.getBlockPower(BlockFace.NORTH) > 0) {
			count++;
		}
		if(this.block.getBlockPower(BlockFace.SOUTH) > 0) {
			count++;
		}
		if(this.block.getBlockPower(BlockFace.EAST) > 0) {
			count++;
		}
		if(this.block.getBlockPower(BlockFace.WEST) > 0) {
			count++;
		}
		return count;
	}
	/**
	 * Whatever is in the neighbouring block is replaced: a lit torch when powering, redstone wire
	 * when not.
	 */
	public void setBlockFacePowered(BlockFace face, boolean powered) {
		Block changeblock = findLoc(block, face);
		if(powered) {
			changeblock.setType(Material.REDSTONE_TORCH_ON);
		}else {
			changeblock.setType(Material.REDSTONE_WIRE);
		}
	}
	/**
	 * Returns the first neighbour, tried in the order EAST, NORTH, WEST, SOUTH, that holds a lit
	 * torch, or null if none does.
	 */
	public BlockFace getTorchFace() {
		if(block.getLocation().add(0, 0, -1).getBlock().getType() == Material.REDSTONE_TORCH_ON) {
			return BlockFace.EAST;
		}else if(block.getLocation().add(-1, 0, 0).getBlock().getType() == Material.REDSTONE_TORCH_ON) {
			return BlockFace.NORTH;
		}else if(block.getLocation().add(0, 0, 1).getBlock().getType() == Material.REDSTONE_TORCH_ON) {
			return BlockFace.WEST;
		}else if(block.getLocation().add(1, 0, 0).getBlock().getType() == Material.REDSTONE_TORCH_ON) {
			return BlockFace.SOUTH;
		}
		return null;
	}
	public void setPowered(boolean powered) {
		// The block below must be solid, not type id 0 and not liquid; otherwise the circuit is
		// deleted and nothing is placed.
		if(!block.getLocation().add(0, -1, 0).getBlock().getType().isBlock()) {
			g.log.warning("Removed circuit at "+block.getLocation().toString()+" because of invalid block under the sign.");
			this.remove();
			return;
		}else if(block.getLocation().add(0, -1, 0).getBlock().getTypeId() == 0) {
			g.log.warning("Removed circuit at "+block.getLocation().toString()+" because of invalid block under the sign.");
			this.remove();
			return;
		}else if(block.getLocation().add(0, -1, 0).getBlock().isLiquid()) {
			g.log.warning("Removed circuit at "+block.getLocation().toString()+" because of invalid block under the sign.");
			this.remove();
			return;
		}
		
		if(powered) {
			this.block.setType(Material.REDSTONE_TORCH_ON);
		}else{
			// The block is first given type id 1 and then rebuilt with the saved data, physics on;
			// the new sign is blank, so its lines are written again below.
			this.block.setTypeId(1);
			this.block.setTypeIdAndData(63, this.data, true);
			// If the placement did not result in a sign, the lines are left unwritten.
			if(!(block.getState() instanceof Sign)) {
				return;
			}
			Sign signus = (Sign) block.getState();
			signus.setLine(0,"[adrstone]");
			signus.setLine(1,String.valueOf(this.type));
			signus.setLine(2,String.valueOf(this.arg1));
			signus.setLine(3,String.valueOf(this.arg2));
			signus.update();
		}
	}
	public void remove () {
		Vector posi = new Vector(this.block.getX(), this.block.getY(), this.block.getZ());
		if(!g.circuits.contains("Circuits."+posi.toString())){
			return;
		}else{
			// The type is read from the stored section rather than the field, and every lookup
			// here runs before the section is deleted.
			List<String> matches = g.circuits.getStringList("Index."+ g.circuits.getInt("Circuits."+posi.toString()+".type"));
			for(int i = 0; i < matches.size(); i++) {
				// The entry is matched against the stored arg1 so it agrees with what safe wrote.
				if(matches.get(i).equals(block.getX()+"="+block.getY()+"="+block.getZ()+"="+g.circuits.getInt("Circuits."+posi.toString()+".arg1"))) {
					matches.remove(i);
				}
			}
			g.circuits.set("Index."+ g.circuits.getInt("Circuits."+posi.toString()+".type"), matches);
			if(g.circuits.getInt("Circuits."+posi.toString()+".type") == 3) {
				// The task id saved when a type 3 sign was created stops its pulse.
				Bukkit.getScheduler().cancelTask(g.circuits.getInt("Circuits."+posi.toString()+".taskid"));
			}else if(g.circuits.getInt("Circuits."+posi.toString()+".type") == 2) {
				g.circuits.set("Repeaters."+posi.toString(), null);
			}
			g.circuits.set("Circuits."+posi.toString(), null);
			return;
		}
	}
}
