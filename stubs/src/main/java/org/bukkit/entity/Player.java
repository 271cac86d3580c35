// Stand-in for the Bukkit API (org.bukkit.entity.Player): a name and the permissions granted to it; its messages reach the console.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final CommandSender console;
	// Not in the Bukkit API: filled by the stand-in server's console line `perm`.
	public final Set<String> permissions = new HashSet<>();

	public Player(String name, CommandSender console) {
		this.name = name;
		this.console = console;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		console.sendMessage("[" + name + "] " + message);
	}
}
