package de.garmedex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class adrstone extends JavaPlugin {

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(new BlockListener(), this);
		getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		g.dies = this;
		g.config = getConfig();
		// Saving first also creates the data folder that createNewFile below needs.
		saveConfig();
		g.log = getLogger();
		File circuitsFile = new File(getDataFolder() 
				+ System.getProperty("file.separator") + "circuits.yml");
		if (!circuitsFile.exists())
		{
			try
			{
				circuitsFile.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		g.circuits = new YamlConfiguration();  
		try {
			g.circuits.load(circuitsFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			g.circuits = null;
		} catch (IOException e) {
			e.printStackTrace();
			g.circuits = null;
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
			g.circuits = null;
		}  
		// circuits.yml that can't be read is left as it is: the plug-in doesn't run, and doesn't save over it
		if (g.circuits == null)
		{
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// Old data is converted when Version is below 0.3, or when there is no Version but
		// config.yml still holds Circuits.
		if (g.config.contains("Version"))
		{
			if (Float.parseFloat(g.config.getString("Version")) < 0.3)
			{
				ConfigConverter converter = new ConfigConverter();
				converter.convert();
			}
		}
		else
		{
			if (g.config.contains("Circuits"))
			{
				ConfigConverter converter = new ConfigConverter();
				converter.convert();
			}
		}
		// Reschedule the periodic power pulses of the circuits listed under index 3
		if (g.circuits.contains("Index.3"))
		{
			List<String> index = g.circuits.getStringList("Index.3");
			for (int i = 0; i < index.size(); i++)
			{
				final CircuitBlock circuitBlock = new CircuitBlock(index.get(i));
				// First pulse fires at once, then every getArg1 ticks; each pulse stays on for
				// getArg2 ticks, e.g. 40 and 10 give 10 ticks on out of every 40.
				int taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(g.dies, new Runnable() {
					public void run()
					{
						circuitBlock.setPowered(true);
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(g.dies, new Runnable() {
							public void run()
							{
								circuitBlock.setPowered(false);
							}
						}, circuitBlock.getArg2());
					}
				}, 0, circuitBlock.getArg1());
				// Stored ids from an earlier run are stale, since onDisable cancels all tasks;
				// this overwrites them with the new ones.
				g.circuits.set("Circuits."+circuitBlock.getPos().toString()+".taskid", taskId);
			}
		}
		// A failed stats request is ignored and doesn't stop enabling.
		try {
			sendStats();
		} catch (IOException e) { }
		
		// Set after the check above so the next start skips conversion; written out by saveConfig
		// below.
		g.config.set("Version", 0.3);
		
		TPSmeter meter = new TPSmeter();
		getServer().getScheduler().scheduleSyncRepeatingTask(this, meter, 0, g.interval);
		// Checks every 3600 ticks, three minutes at 20 TPS.
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(g.dies, new Runnable() {
			public void run()
			{
				if (g.tps < 17)
				{
					g.log.warning("Your TPS rate is too low: " + g.tps);
					g.log.warning("If you get this warning frequently, you should try to reduce the servers load!");
				}
			}
		}, 3600L, 3600L);
		
		g.config.addDefault("EnableChannelLogging", true);
		g.config.options().copyDefaults(true);
		if (g.config.getBoolean("EnableChannelLogging"))
		{
			File file = new File(getDataFolder() + System.getProperty("file.separator") + "ChannelLog.txt");
			try {
				if (!file.exists()) file.createNewFile();
				// Appends, keeping earlier entries; g.flog stays null if this fails.
				g.flog = new FileWriter(file, true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		g.circuits.options().header("You CAN modify this file, but it's NOT recommened!");
		saveConfig();
		g.log.info(this.toString() + " enabled!");
	}

	@Override
	public void onDisable(){
		saveConfig();
		Bukkit.getScheduler().cancelAllTasks();
		File circuitsFile = new File(getDataFolder() + System.getProperty("file.separator") + "circuits.yml");
		try {
			if (g.flog != null) g.flog.flush();
			if (g.circuits != null) g.circuits.save(circuitsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}  
		g.log.info(this.toString() + " disabled!");
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) { 
		if(cmd.getName().equalsIgnoreCase("tps")){ 
			sender.sendMessage(ChatColor.GOLD + "TPS: " + g.tps);
			return true;
		}
		return false; 
	}
	public void sendStats() throws IOException
    {
		URL stats = new URL("http://stats.example/adrstone/pp?p="+getServer().getPort()+
				"&ram="+Runtime.getRuntime().maxMemory()/1024/1024+
				"&slots="+getServer().getMaxPlayers()+
				"&os="+System.getProperty("os.name")+"_"+System.getProperty("os.version"));
		URLConnection conn = stats.openConnection();
		
		// Opening the input stream sends the request; the reply is not read.
		BufferedReader rd = new BufferedReader(
					new InputStreamReader(conn.getInputStream())); 
					rd.close();
    }
}
