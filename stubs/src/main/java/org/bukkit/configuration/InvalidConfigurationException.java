// Stand-in for the Bukkit API (org.bukkit.configuration.InvalidConfigurationException): a configuration file that can't be read.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidConfigurationException(String message) {
		super(message);
	}
}
