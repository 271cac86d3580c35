/*
 * Plugin entry point. onEnable registers both listeners, fills the shared g fields, saves the
 * configuration, then restarts the on/off task for every stored type-3 circuit. onDisable saves
 * the configuration and cancels all tasks.
 */
package de.garmedex;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class adrstone extends JavaPlugin {
	public void onEnable(){
		getServer().getPluginManager().registerEvents(new BlockListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		g.log = getLogger();
		// g.config and g.dies must be set before the loop below, because CircuitBlock(String)
		// reads g.config and the tasks are scheduled under g.dies.
		g.config = getConfig();
		g.config.options().header("You CAN modify this file, but it's NOT recommened!");
		saveConfig();
		g.dies = this;
		// Scheduled tasks do not survive a restart, so each stored clock is rebuilt from its index
		// entry and rescheduled with its period and on-time.
		if(g.config.contains("Index.3")){
			List<String> index = g.config.getStringList("Index.3");
			for(int i=0;i<index.size();i++){
				final CircuitBlock cblock = new CircuitBlock(index.get(i));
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
			    }, 0L, cblock.getArg1());
			    // The new task id replaces the old one so that remove() cancels the task now
			    // running.
			    g.config.set("Circuits." + cblock.getPos().toString() + ".taskid", taskid);
			}
		}
		g.log.info(this.toString() + " enabled!");
	}
	public void onDisable(){
		saveConfig();
		// Cancelling every task stops all clock tasks and any pending on/off switches.
		Bukkit.getScheduler().cancelAllTasks();
		g.log.info(this.toString() + " disabled!");
	}
}
