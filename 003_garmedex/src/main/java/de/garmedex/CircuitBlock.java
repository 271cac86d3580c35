/*
 * Stores one redstone sign circuit: its block, type and two integer arguments. It is built either
 * from a live block plus values or from an index string "x=y=z=arg1" that is completed from
 * g.config. safe() writes the record under "Circuits.<position>" and appends the index string
 * under "Index.<type>". remove() reverses both, and for clocks and repeaters it also cancels the
 * stored task or clears the repeater flag. setPowered swaps the sign for a redstone torch and
 * back. The face helpers find or change the four horizontal neighbours that repeaters use.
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

@SuppressWarnings("deprecation")
public class CircuitBlock {
    private Block block;
    private int type;
    private int arg1;
    private int arg2;
	private boolean wall;
    /**
     * The block's data value is taken at construction and only used when safe() writes it out.
     */
    private byte data;
    public CircuitBlock(Block derBlock, int uType, int uArg1, int uArg2){
        block = derBlock;
        type = uType;
        arg1 = uArg1;
        arg2 = uArg2;
        data = block.getData();
    }
    /**
     * Parses an index entry, e.g. "10=64=-3=5" gives x 10, y 64, z -3 and arg1 5. World, type and
     * arg2 are then read from the stored record, so that record must already exist in g.config.
     */
    public CircuitBlock(String e){
        String[] eArray = e.split("=");
        double x = Integer.parseInt(eArray[0]);
        double y = Integer.parseInt(eArray[1]);
        double z = Integer.parseInt(eArray[2]);
        arg1 = Integer.parseInt(eArray[3]);
        Vector findVec = new Vector(x,y,z);
        block = new Location(Bukkit.getWorld(g.config.getString("Circuits." + findVec.toString() + ".world")),x,y,z).getBlock();
        arg2 = g.config.getInt("Circuits." + findVec.toString() + ".arg2");
        type = g.config.getInt("Circuits." + findVec.toString() + ".type");
    }
    public int getType(){
        return type;
    }
    public int getArg1(){
        return arg1;
    }
    public int getArg2(){
        return arg2;
    }
    public Block getBlock(){
        return block;
    }
    @SuppressWarnings("unchecked")
    public void safe(FileConfiguration config){
        Vector posi = new Vector(block.getX(),block.getY(),block.getZ());
        if(config.contains("Index." + type)){
            List<String> list = (List<String>) config.getList("Index." + type);
            // The index entry for a block at 10, 64, -3 with arg1 5 is "10=64=-3=5". It is
            // appended to any list already stored for this type.
            list.add(block.getX() + "=" + block.getY() + "=" + block.getZ() + "=" + arg1);
            config.set("Index." + type, list);
        } else {
            List<String> list = new ArrayList<String>();
            list.add(block.getX() + "=" + block.getY() + "=" + block.getZ() + "=" + arg1);
            config.set("Index." + type, list);
        }
        config.set("Circuits." + posi.toString() +".world", block.getWorld().getName());
        // The flag records whether the sign hangs on a wall or stands on a post.
        if(block.getType() == Material.WALL_SIGN)
        	wall = true;
        else
        	wall = false;
        config.set("Circuits." + posi.toString() + ".wall", wall);
        config.set("Circuits." + posi.toString() + ".data", data);
        config.set("Circuits." + posi.toString() + ".type", type);
        config.set("Circuits." + posi.toString() + ".arg1", arg1);
        config.set("Circuits." + posi.toString() + ".arg2", arg2);
    }
    /**
     * Only horizontal sides are checked, in a fixed order, so the first powered one wins when
     * several are powered.
     */
    public BlockFace getPoweredFace(){
        if(block.getBlockPower(BlockFace.NORTH) > 0)
            return BlockFace.NORTH;
        else if(block.getBlockPower(BlockFace.SOUTH) > 0)
            return BlockFace.SOUTH;
        else if(block.getBlockPower(BlockFace.EAST) > 0)
            return BlockFace.EAST;
        else if(block.getBlockPower(BlockFace.WEST) > 0)
            return BlockFace.WEST;
        else
            return null;
    }
    public Vector getPos(){
        Vector temp = new Vector(block.getX(),block.getY(),block.getZ());
        return temp;
    }
    /**
     * Maps faces to fixed offsets: EAST is z-1, NORTH is x-1, WEST is z+1, SOUTH is x+1. Any other
     * face returns null.
     */
    private Block findLoc(Block block,BlockFace face){
        if(face == BlockFace.EAST)
            return block.getLocation().add(0,0,-1).getBlock();
        else if(face == BlockFace.NORTH)
            return block.getLocation().add(-1,0,0).getBlock();
        else if(face == BlockFace.WEST)
            return block.getLocation().add(0,0,1).getBlock();
        else if(face == BlockFace.SOUTH)
            return block.getLocation().add(1,0,0).getBlock();
        else
            return null;
    }
    public void setBlockFacePowered(BlockFace face, boolean powered){

        Block changeblock = findLoc(block,face);
        if(powered)
            changeblock.setType(Material.REDSTONE_TORCH_ON);
        else
            changeblock.setType(Material.REDSTONE_WIRE);

    }
    /**
     * Uses the same offsets as findLoc, so the face returned leads findLoc back to the torch.
     * Example: input from EAST gives WEST, and the torch goes at z+1. Later this finds the torch
     * at z+1 and returns WEST, and findLoc clears z+1 again.
     */
    public BlockFace getTorchFace(){
        if(block.getLocation().add(0,0,-1).getBlock().getType() == Material.REDSTONE_TORCH_ON)
            return BlockFace.EAST;
        else if(block.getLocation().add(-1,0,0).getBlock().getType() == Material.REDSTONE_TORCH_ON)
            return BlockFace.NORTH;
        else if(block.getLocation().add(0,0,1).getBlock().getType() == Material.REDSTONE_TORCH_ON)
            return BlockFace.WEST;
        else if(block.getLocation().add(1,0,0).getBlock().getType() == Material.REDSTONE_TORCH_ON)
            return BlockFace.SOUTH;
        else
            return null;
    }
    /**
     * Before any change, the circuit's record is deleted if the block below is not solid, is air,
     * or is liquid.
     */
    public void setPowered(boolean powered) {
        // The circuit is removed if the block under the sign can't hold it
        if (!block.getLocation().add(0, -1, 0).getBlock().getType().isBlock()) { // Is the block under the sign a block (made sure this is checked first)
            g.log.warning("Removed circuit at " + block.getLocation().toString() + " because of invalid block under the sign.");
            remove();
            return;
        } else if (block.getLocation().add(0, -1, 0).getBlock().getTypeId() == 0) { // checks if the block isn't Air
            g.log.warning("Removed circuit at " + block.getLocation().toString() + " because of invalid block under the sign.");
            remove();
            return;
        } else if (block.getLocation().add(0, -1, 0).getBlock().isLiquid()) { // checks if the block isn't water/lava
            g.log.warning("Removed circuit at " + block.getLocation().toString() + " because of invalid block under the sign.");
            remove();
            return;
        }
        if (powered) {
            // Powered means the sign itself is replaced by a lit redstone torch. The stored record
            // stays, keyed by position.
            block.setType(Material.REDSTONE_TORCH_ON);
        } else {
            block.setTypeId(1);
            // Restores a standing sign with data 0 and physics applied. If the block then is not a
            // sign, the text is not written.
            block.setTypeIdAndData(Material.SIGN_POST.getId(), (byte) 0, true);
            if (!(block.getState() instanceof Sign))
                return;
            Sign signus = (Sign) block.getState();
            // The four lines are rewritten in creation format so the block reads again as the same
            // "[adrstone]" circuit.
            signus.setLine(0, "[adrstone]");
            signus.setLine(1, String.valueOf(type));
            signus.setLine(2, String.valueOf(arg1));
            signus.setLine(3, String.valueOf(arg2));
            signus.update();
        }
    }
    /**
     * Does nothing if no record exists at this position. The index entry is rebuilt from the
     * stored arg1, not the field, so it matches what safe() wrote.
     */
    public void remove(){
        Vector posi = new Vector(block.getX(),block.getY(),block.getZ());
        if(g.config.contains("Circuits." + posi.toString())){
        	List<String> matches = g.config.getStringList("Index." + g.config.getInt("Circuits." + posi.toString() + ".type"));
            for(int i=0;i < matches.size();i++)
                if(matches.get(i).equals(block.getX() + "=" + block.getY() + "=" + block.getZ() + "=" + g.config.getInt("Circuits." + posi.toString() + ".arg1")))
                    matches.remove(i);
            g.config.set("Index." + g.config.getInt("Circuits." + posi.toString() + ".type"), matches);
            // Clocks have their repeating task cancelled by the stored id, and repeaters have
            // their on/off flag cleared.
            if(g.config.getInt("Circuits." + posi.toString() + ".type") == 3)
                Bukkit.getScheduler().cancelTask(g.config.getInt("Circuits." + posi.toString() + ".taskid"));
            else if(g.config.getInt("Circuits." + posi.toString() + ".type") == 2)
                g.config.set("Repeaters." + posi.toString(),null);
            // Setting the section to null deletes the whole record, including world, args and task
            // id.
            g.config.set("Circuits." + posi.toString(), null);
        }
    }
}
