/*
 * Holds static fields shared across the plugin's code; only interval gets a starting value (40),
 * the others stay null or zero until assigned elsewhere.
 */
package de.garmedex;

import java.io.FileWriter;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

public class g {
	public static Logger log;
	public static FileConfiguration config;
	public static Plugin dies;
	public static float tps;
	public static int interval = 40;
	public static FileWriter flog;
	public static FileConfiguration circuits;
}
