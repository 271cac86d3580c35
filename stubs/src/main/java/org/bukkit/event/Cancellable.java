// Stand-in for the Bukkit API (org.bukkit.event.Cancellable): an event that a handler can cancel, so that it doesn't happen.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
