/*
 * Handles two Bukkit events for sign-based circuits. On sign creation, a sign whose first line is
 * "[adrstone]" is checked for permission, data value and numeric lines, then stored through
 * CircuitBlock.safe; a type 3 sign gets a repeating pulse task and a type 1 sign is checked for
 * channel clashes. On a redstone change at a stored sign, type 1 mirrors its power onto every
 * other sign on the same channel and type 2 places or clears a torch beside it after a delay.
 * State shared between events lives in g.circuits under the Circuits, Index, Channels and
 * Repeaters keys.
 */
package de.garmedex;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.util.Vector;

public class BlockListener implements Listener {

	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		// Only the first line is matched case-insensitively; the other lines are parsed as they
		// stand.
		if(e.getLines()[0].equalsIgnoreCase("[adrstone]")) {
			// Either the type-specific permission, such as AdvancedRedstone.create.3, or the
			// general one is enough; on failure the sign is broken and drops as an item.
			if (!e.getPlayer().hasPermission("AdvancedRedstone.create."+e.getLines()[1]) && !e.getPlayer().hasPermission("AdvancedRedstone.create")) {
				e.getBlock().breakNaturally();
				e.getPlayer().sendMessage(ChatColor.DARK_RED+"You don't have permission!");
				return;
			}else {
				byte data = e.getBlock().getData();
				// Only these four data values are accepted; any other value breaks the sign.
				if(!(data == 0 || data== 4 || data == 8 || data == 12)) {
					e.getPlayer().sendMessage(ChatColor.DARK_RED+"Invalid angle!");
					e.getBlock().breakNaturally();
					return;
				}
				int type;
				int arg1;
				int arg2;
				try {
					type = Integer.parseInt(e.getLine(1));
					arg1 = Integer.parseInt(e.getLine(2));
					// An empty fourth line means arg2 is 0, but an empty second or third line
					// throws NumberFormatException and the sign is rejected.
					if(e.getLine(3).equals("")) {
						arg2 = 0;
					}else {
						arg2 = Integer.parseInt(e.getLine(3));
					}
				} catch (NumberFormatException ex) {
					e.getPlayer().sendMessage(ChatColor.DARK_RED+"Invalid number!");
					e.getBlock().breakNaturally();
					return;
				}
				// For type 3, arg1 is the repeat period and arg2 the on-time, both in server
				// ticks; arg1 must be positive and at least arg2, so 20 and 5 pass while 5 and 20
				// fail.
				if(type == 3 && (arg1 <= 0 || arg1 < arg2)) {
					e.getPlayer().sendMessage(ChatColor.DARK_RED+"Invalid interval!");
					e.getBlock().breakNaturally();
					return;
				}
				CircuitBlock newMod = new CircuitBlock(e.getBlock() , type, arg1, arg2, e.getPlayer().getName());
				// The record is written first because the type 1 search below reads the type back
				// from Circuits and scans Index lists that now include this sign.
				newMod.safe(g.circuits);
				if(newMod.getType() == 3) {
					// Starting at once and then every arg1 ticks, the sign turns into a powered
					// torch, and a delayed task restores it arg2 ticks later.
					int taskid = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(g.dies, new Runnable(){
						public void run() {
							newMod.setPowered(true);
							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(g.dies, new Runnable(){
								public void run(){
									newMod.setPowered(false);
								}
							}, newMod.getArg2());
						}
					}, 0l, newMod.getArg1());
					// The task id is kept so CircuitBlock.remove can cancel the pulse.
					g.circuits.set("Circuits."+newMod.getPos().toString()+".taskid", taskid);
				}
				if(newMod.getType() == 1) {
					Vector posi = newMod.getPos();
					List<String> matches = (List<String>) g.circuits.getList("Index." + g.circuits.getInt("Circuits."+posi.toString()+ ".type"));
					for(int i = 0; i < matches.size(); i++) {
						String match = matches.get(i);
						CircuitBlock matchBlock = new CircuitBlock(match);
						// The location test skips the new sign's own entry; only a different owner
						// on the same channel is logged, so reuse by one owner is silent.
						if(matchBlock.getArg1() == newMod.getArg1() && !matchBlock.getBlock().getLocation().equals(newMod.getBlock().getLocation()) && !matchBlock.getOwner().equals(newMod.getOwner())){
							try {
								g.flog.write("[Warning] " +newMod.getOwner()+" uses Channel " + newMod.getArg1() + ", wich is also in use by "+matchBlock.getOwner()+".");
								g.flog.append(System.getProperty("line.separator"));
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
				e.getPlayer().sendMessage(ChatColor.DARK_GREEN+"Succesfully created an Advanced Redstone block!");
			}
		}
	}

	@EventHandler
	public void onBlockRedstone(BlockRedstoneEvent e) {
		if(e.getBlock().getState() instanceof Sign) {
			// The key must match the one safe builds from integer block coordinates.
			Vector toFind = new Vector(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ());
			if(g.circuits.contains("Circuits."+toFind.toString())) {
				CircuitBlock cblock = new CircuitBlock(e.getBlock(),g.circuits.getInt("Circuits."+toFind.toString()+".type"), g.circuits.getInt("Circuits."+toFind.toString()+".arg1"), g.circuits.getInt("Circuits."+toFind.toString()+".arg2"), g.circuits.getString("Circuits."+toFind.toString()+".owner"));
				final BlockFace powered;
				final BlockFace toPower;
				switch(cblock.getType()) {
				case 1:
					int channel = cblock.getArg1();
					// The stored channel flag gives edge detection: if it already equals the
					// sign's power state, nothing changes and the event is ignored.
					if(g.circuits.getBoolean("Channels."+channel) && e.getBlock().isBlockPowered()) {
						return;
					}else if(!g.circuits.getBoolean("Channels."+channel) && !e.getBlock().isBlockPowered()) {
						return;
					}
					if(e.getNewCurrent() > 0) {
						g.circuits.set("Channels."+channel, true);
					}else {
						g.circuits.set("Channels."+channel, false);
					}
					List<String> matches = (List<String>) g.circuits.getList("Index." + g.circuits.getInt("Circuits."+toFind.toString()+ ".type"));
					for(int i = 0; i < matches.size(); i++) {
						String match = matches.get(i);
						CircuitBlock matchBlock = new CircuitBlock(match);
						// Every other sign on the channel, whoever owns it, becomes a torch while
						// this one is powered and is restored to a sign otherwise.
						if(matchBlock.getArg1() == cblock.getArg1() && !matchBlock.getBlock().getLocation().equals(cblock.getBlock().getLocation())) {
							if(e.getBlock().isBlockPowered()) {
								matchBlock.setPowered(true);
							}else {
								matchBlock.setPowered(false);
							}
						}
					}
					break;
				case 2:
					// Repeaters holds one flag per sign and gives the same edge detection as the
					// channel flag.
					if(g.circuits.getBoolean("Repeaters."+cblock.getPos()) && e.getBlock().isBlockPowered()) {
						return;
					}else if(!g.circuits.getBoolean("Repeaters."+cblock.getPos()) && !e.getBlock().isBlockPowered()) {
						return;
					}
					// On a rising edge, the first powered side is found and the opposite side gets
					// a torch after arg1 ticks; powered from EAST, the torch goes on the WEST
					// face.
					if(e.getBlock().isBlockPowered()) {
						powered = cblock.getPoweredFace();
						if(powered == null) {
							return;
						}
						toPower = findToPower(powered);
						if(toPower == null) {
							return;
						}
						g.circuits.set("Repeaters."+cblock.getPos(), true);
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(g.dies, new Runnable(){
							public void run() {
								cblock.setBlockFacePowered(toPower, true);
							}
						}, cblock.getArg1());
					}else{
						// On a falling edge, the neighbour holding a lit torch is turned back into
						// redstone wire after the same delay.
						g.circuits.set("Repeaters."+cblock.getPos(), false);
						powered = cblock.getTorchFace();
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(g.dies, new Runnable(){
							public void run() {
								cblock.setBlockFacePowered(powered, false);
							}
						}, cblock.getArg1());
					}
					break;
				// Type 3 ignores redstone because its own task drives it.
				case 3:
					break;
				}
			}
		}
	}
	/**
	 * Maps each horizontal face to its opposite and returns null for any other face, which makes
	 * the repeater give up.
	 */
	private BlockFace findToPower(BlockFace powered) {
		if(powered == BlockFace.EAST) {
			return BlockFace.WEST;
		}else if(powered == BlockFace.WEST) {
			return BlockFace.EAST;
		}else if(powered == BlockFace.NORTH) {
			return BlockFace.SOUTH;
		}else if(powered == BlockFace.SOUTH) {
			return BlockFace.NORTH;
		}
		return null;
	}
}
