/*
 * Deletes a stored circuit when its sign is broken: for uncancelled breaks seen at MONITOR
 * priority, the sign's coordinates form a "Circuits." config key, whose entry is removed before
 * the player is told.
 */
package de.garmedex;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.util.Vector;

public class PlayerListener implements Listener {
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent e) {
		if (e.getBlock().getState() instanceof Sign) {
			Block b = e.getBlock();
			// Coordinates become doubles, so a sign at 1, 64, -3 gives the key suffix
			// "1.0,64.0,-3.0".
			Vector posi = new Vector(b.getX(), b.getY(), b.getZ());
			if (g.config.contains("Circuits." + posi.toString())) {
				// Setting null removes the key.
				g.config.set("Circuits." + posi.toString(), null);
				e.getPlayer().sendMessage(ChatColor.DARK_GREEN + "Succesfully removed an Advanced Redstone block!");
			}
		}
	}
}
