/*
 * Runs a server plugin that registers block and player listeners, publishes its logger, config and
 * itself through static fields of g, and schedules a repeating power pulse for each circuit listed
 * under Index.3, storing each task id under that circuit's position. It also sends host stats over
 * HTTP, starts a TPS meter with a check that warns below 17, and answers the tps command.
 * Disabling saves the config and cancels scheduled tasks.
 */
package de.garmedex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class adrstone extends JavaPlugin {
	
	@Override
	public void onEnable() {
		
		//register events
		getServer().getPluginManager().registerEvents(new BlockListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		
		//shared state
		g.log = getLogger();
		g.config = getConfig();
		g.config.options().header("You CAN modify this file, but it's NOT recommened!");
		saveConfig();
		// Set before the loop below, which passes g.dies to the scheduler.
		g.dies = this;
		
		//schedule stored circuits
		if(g.config.contains("Index.3")){
		List<String> index = g.config.getStringList("Index.3");
		for (int i = 0; i < index.size(); i++) { 
			final CircuitBlock cblock = new CircuitBlock(index.get(i));
			// Starts now and repeats every getArg1() ticks; each run powers the block and unpowers
			// it getArg2() ticks later, e.g. arg1 40 and arg2 10 gives on at ticks 0 and 40, off
			// at tick 10.
			int taskid = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(g.dies, new Runnable() {
				public void run(){
					cblock.setPowered(true);
					Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(g.dies, new Runnable() {
						public void run() {
							cblock.setPowered(false);
						}
					}, cblock.getArg2());
				}
			}, 0, cblock.getArg1());
			g.config.set("Circuits." + cblock.getPos().toString() + ".taskid", taskid);
		}
		}
		
		// An IOException from the stats request is ignored, so enabling goes on.
		try {
			sendStats();
		} catch (IOException e) {
			
		}
		
		//store version
		g.config.set("Version", 0.2);
		
		//tps checker
		TPSmeter meter = new TPSmeter();
		getServer().getScheduler().scheduleSyncRepeatingTask(this, meter, 0, g.interval);
		// Reads g.tps every 3600 ticks, first after 3600.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(g.dies, new Runnable() {
			public void run() {
				if(g.tps < 17){
				g.log.warning("Your TPS rate is too low: " + g.tps);
				g.log.warning("If you get ths\u00eds warning frequently, you should try to reduce the servers load!");
				}
			}
		}, 3600, 3600);
		
		//done
		g.log.info(this.toString() + " enabled!");
	}
	
	@Override
	public void onDisable() {
		saveConfig();
		Bukkit.getScheduler().cancelAllTasks();
		g.log.info(this.toString() + " disabled!");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(cmd.getName().equalsIgnoreCase("tps")){
			sender.sendMessage(ChatColor.GOLD + "TPS: " + g.tps);
			return true;
		}
		
		return false;
	}
	
	public void sendStats() throws IOException {
		// Max heap is turned from bytes into MiB by two divisions by 1024.
		URL stats = new URL("http://stats.plugin-host.example/adrstone/pp?ram=" + ( Runtime.getRuntime().maxMemory() / 1024 / 1024)  + "&slots=" + getServer().getMaxPlayers() + "&os=" + System.getProperty("os.name") + "_" + System.getProperty("os.version"));
		URLConnection connection = stats.openConnection();
		// The reader is closed without reading the response.
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		reader.close();
	}
}
