/*
 * Deletes the stored circuit record when a player breaks a block that holds one and tells the
 * player it was removed.
 */
package de.garmedex;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.util.Vector;

public class PlayerListener implements Listener {
   /**
    * MONITOR priority with ignoreCancelled means this runs only for breaks that actually go
    * through, after other handlers have decided.
    */
   @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
   public void onBlockBreak(BlockBreakEvent event){
       Block block = event.getBlock();
       Vector posi = new Vector(block.getX(),block.getY(),block.getZ());
       // The record key holds only x, y and z, so the stored world name must also match before the
       // break is treated as the circuit's.
       if(g.config.contains("Circuits." + posi.toString()) && block.getWorld().getName().equals(g.config.getString("Circuits." + posi.toString() + ".world"))) {
           CircuitBlock cblock = new CircuitBlock(block.getX() + "=" + block.getY() + "=" + block.getZ() + "=" + g.config.getInt("Circuits." + posi.toString() + ".arg1"));
           cblock.remove();
           event.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Succesfully removed an Advanced Redstone block!");
       }
   }
}
