// Stand-in for the Bukkit API (org.bukkit.Bukkit): the one running Server, reached statically.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
}
