/*
 * Moves the stored circuits: config.yml is renamed to circuits.yml, replacing any existing file of
 * that name, and the plugin config is reloaded. g.circuits is then loaded from the renamed file,
 * with load errors only printed, and both configs are marked Version 0.3.
 */
package de.garmedex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;

public class ConfigConverter {
	public void convert() {
		File oldFile = new File(g.dies.getDataFolder() + System.getProperty("file.separator") +"config.yml");
		File newFile = new File(g.dies.getDataFolder() + System.getProperty("file.separator") + "circuits.yml");
		if(newFile.exists()){
			newFile.delete();
		}
		oldFile.renameTo(newFile);
		g.dies.reloadConfig();
		g.config = g.dies.getConfig();
		try {
			g.circuits.load(newFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidConfigurationException e) {
			e.printStackTrace();
		}
		g.config.set("Version", 0.3);
		g.circuits.set("Version", 0.3);
	}
}
