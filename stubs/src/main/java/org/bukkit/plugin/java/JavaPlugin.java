// Stand-in for the Bukkit API (org.bukkit.plugin.java.JavaPlugin): a plug-in's data folder, config.yml and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private String name;
	private String version;
	private File dataFolder;
	private File configFile;
	private Logger logger;
	private FileConfiguration config;

	// Not in the Bukkit API: the stand-in server's loader hands the plug-in its place here.
	public final void init(Server server, String name, String version, File dataFolder) {
		this.server = server;
		this.name = name;
		this.version = version;
		this.dataFolder = dataFolder;
		this.configFile = new File(dataFolder, "config.yml");
		this.logger = new Logger(name, null) {
			@Override
			public void log(LogRecord record) {
				server.getConsoleSender().sendMessage("[" + record.getLevel() + "] [" + getName() + "] " + record.getMessage());
				if (record.getThrown() != null) {
					record.getThrown().printStackTrace();
				}
			}
		};
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	@Override
	public void reloadConfig() {
		// No config.yml bundled in the plug-in's jar is added as defaults here, unlike Bukkit,
		// whose reloadConfig sets that resource as the defaults.
		config = new YamlConfiguration();
		if (configFile.exists()) {
			try {
				config.load(configFile);
			} catch (IOException | InvalidConfigurationException e) {
				logger.log(Level.SEVERE, "Could not load " + configFile, e);
			}
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Could not save " + configFile, e);
		}
	}

	@Override
	public String toString() {
		return name + " v" + version;
	}
}
