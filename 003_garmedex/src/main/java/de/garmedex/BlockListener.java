package de.garmedex;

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
    public void onSignChange(SignChangeEvent event){
        if(event.getLines()[0].equalsIgnoreCase("[adrstone]")){
            if(event.getPlayer().hasPermission("AdvancedRedstone.create." + event.getLines()[1]) || event.getPlayer().hasPermission("AdvancedRedstone.create")){
                int arg2;
                if(event.getLine(3) == null || event.getLine(3).isEmpty())
                    arg2 = 0;
                else
                    arg2 = Integer.parseInt(event.getLine(3));
                CircuitBlock newMod = new CircuitBlock(event.getBlock(), Integer.parseInt(event.getLine(1)), Integer.parseInt(event.getLine(2)),arg2);
                // Saving comes before the type-3 check so that remove() finds a stored record to
                // delete if the clock is rejected.
                newMod.safe(g.config);
                if(newMod.getType() == 3){
                    // arg1 is the clock period and arg2 is the on-time, both in ticks, so the
                    // on-time may not exceed the period. For example, 10 and 20 is rejected, the
                    // sign drops as an item and its record is removed.
                    if(newMod.getArg1() < newMod.getArg2()){
                        event.getBlock().breakNaturally();
                        newMod.remove();
                        return;
                    }
                    final CircuitBlock cblock = newMod;
                    // With arg1 = 20 and arg2 = 5, the block powers at tick 0, unpowers at tick 5,
                    // and powers again at tick 20.
                    int taskid = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(g.dies, new Runnable(){
                        @Override
                        public void run() {
                        	cblock.setPowered(true);
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(g.dies, new Runnable(){
								@Override
								public void run() {
									cblock.setPowered(false);
								}              	
                            }, cblock.getArg2());
                        }
                    }, 0L, newMod.getArg1());
                    // The id is stored under the circuit's position so that remove() can cancel
                    // this exact task later.
                    g.config.set("Circuits." + cblock.getPos().toString() + ".taskid", taskid);
                }
                event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Succesfully created an Advanced Redstone block!");
            } else {
                // Without either permission the sign is broken, so no unauthorised marker sign
                // stays in the world.
                event.getBlock().breakNaturally();
                event.getPlayer().sendMessage(ChatColor.DARK_RED + "You don't have permission!");
            }
        }
    }
    @SuppressWarnings({"deprecation", "unchecked"})
    @EventHandler
    public void onBlockRedstone(BlockRedstoneEvent event){
        if(event.getBlock().getState() instanceof Sign){
            Vector toFind = new Vector(event.getBlock().getX(), event.getBlock().getY(), event.getBlock().getZ());
            // Only signs with a stored record are handled, and type and args come from g.config
            // rather than from the sign text.
            if(g.config.contains("Circuits." + toFind.toString())){
                final CircuitBlock cblock = new CircuitBlock(event.getBlock(), g.config.getInt("Circuits." + toFind.toString() + ".type"), g.config.getInt("Circuits." + toFind.toString() + ".arg1"), g.config.getInt("Circuits." + toFind.toString() + ".arg2"));
                switch(cblock.getType()){
                    case 1: // Channel Block
                        int channel = cblock.getArg1();
                        // The stored channel flag is compared with the block's current power, so
                        // an event that would not change the channel's state is ignored.
                        if(g.config.getBoolean("Channels." + channel) && event.getBlock().isBlockPowered())
                        	return; // If the Channel is already powered and the Block is powered too, then it will return (Waste of power)
                        else if(!g.config.getBoolean("Channels." + channel) && !event.getBlock().isBlockPowered())
                        	return; // Same as above
                        if(event.getNewCurrent() > 0)
                            g.config.set("Channels." + channel, true);
                        else
                            g.config.set("Channels." + channel, false);
                        // This is the index list for this block's stored type, with entries
                        // "x=y=z=arg1". Each entry whose channel matches, other than this sign
                        // itself, is rebuilt and switched to match.
                        List<String> matches = (List<String>) g.config.getList("Index." + g.config.getInt("Circuits." + toFind.toString() + ".type"));
                        for(int i=0;i<matches.size();i++){
                            String match = matches.get(i);
                            CircuitBlock matchBlock = new CircuitBlock(match);
                            if(matchBlock.getArg1() == cblock.getArg1() && !(matchBlock.getBlock().getLocation().equals(cblock.getBlock().getLocation())))
                                if(event.getBlock().isBlockPowered())
                                    matchBlock.setPowered(true);
                                else
                                    matchBlock.setPowered(false);
                        }
                    	break;
                    case 2: // Repeater
                        // A per-position flag works like the channel flag: an event whose power
                        // matches the recorded state is ignored.
                        if(g.config.getBoolean("Repeaters." + cblock.getPos()) && event.getBlock().isBlockPowered())
                            return;
                        else if(!g.config.getBoolean("Repeaters." + cblock.getPos()) && !event.getBlock().isBlockPowered())
                            return;
                        if(event.getBlock().isBlockPowered()){
                            // The input side is the first powered side, checked in the order
                            // north, south, east, west. With no powered side, nothing changes and
                            // the flag stays as it was.
                            BlockFace powered = cblock.getPoweredFace();
                            if(powered == null)
                                return;
                            final BlockFace toPower = findToPower(powered);
                            if(toPower == null)
                                return;
                            // The flag is set now, before the delayed task runs, so events during
                            // the delay see the repeater as already on.
                            g.config.set("Repeaters." + cblock.getPos(), true);
                            // arg1 is the delay in ticks before the torch appears next to the
                            // sign.
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(g.dies, new Runnable(){
                                @Override
                                public void run() {
                                    cblock.setBlockFacePowered(toPower,true);
                                	}              	
                            }, cblock.getArg1());
                        } else {
                            g.config.set("Repeaters." + cblock.getPos(), false);
                            // The off path finds the side from the torch already placed, not from
                            // the input, so it clears the same block the on path set.
                            final BlockFace powered = cblock.getTorchFace();
                            Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(g.dies, new Runnable(){
                                @Override
                                public void run() {
                                    cblock.setBlockFacePowered(powered,false);
                                }              	
                            }, cblock.getArg1());
                        }
                    	break;
                    default:
                        break;
                }

            }
        }
    }
    /**
     * Returns the opposite horizontal side. Up, down and any other face give null, and the caller
     * then does nothing.
     */
    private BlockFace findToPower(BlockFace powered){
        if(powered == BlockFace.EAST)
            return BlockFace.WEST;
        else if(powered == BlockFace.WEST)
            return BlockFace.EAST;
        else if(powered == BlockFace.NORTH)
            return BlockFace.SOUTH;
        else if(powered == BlockFace.SOUTH)
            return BlockFace.NORTH;
        else
            return null;
    }

}
