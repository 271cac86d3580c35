// Stand-in for the Bukkit API (org.bukkit.event.EventPriority): handlers are called from the first of these to the last.
package org.bukkit.event;

/**
 * Bukkit also has LOWEST, LOW, HIGH and HIGHEST.
 */
public enum EventPriority {
	NORMAL, MONITOR
}
