package de.garmedex;

import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;

/*
 * Holds shared variables for the plugin
 */

public class g {
	
	//important classes
	public static Logger log;
	public static FileConfiguration config;
	public static Plugin dies;
	
	//tps meter stuff
	public static float tps;
	/**
	 * Ticks between meter runs, two seconds at the normal 20 TPS.
	 */
	public static int interval = 40;
}
