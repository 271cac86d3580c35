// Stand-in for the Bukkit API (org.bukkit.plugin.Plugin).
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's Plugin also declares getServer, getDescription and isEnabled.
 */
public interface Plugin {
	File getDataFolder();

	FileConfiguration getConfig();

	void reloadConfig();

	Logger getLogger();

	void onEnable();

	void onDisable();

	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
