// Stand-in for the Bukkit API (org.bukkit.plugin.PluginManager) and the server's plug-in loader:
// loads a plug-in from a jar or a classes folder by its plugin.yml, and passes events to its listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private record Handler(Plugin plugin, Listener listener, Method method) {
	}

	private final Server server;
	private final File folder;
	private final List<Plugin> plugins = new ArrayList<>();
	private final Map<String, Plugin> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();

	public PluginManager(Server server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	// file is a plug-in jar, or a folder that holds plugin.yml and the classes
	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		String name = String.valueOf(description.get("name"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(String.valueOf(description.get("main"))).getDeclaredConstructor().newInstance();
		plugin.init(server, name, String.valueOf(description.get("version")), new File(folder, name));
		if (description.get("commands") instanceof Map<?, ?> declared) {
			for (Object command : declared.keySet()) {
				commands.put(command.toString().toLowerCase(), plugin);
			}
		}
		plugins.add(plugin);
		return plugin;
	}

	public void enablePlugin(Plugin plugin) {
		// Unlike Bukkit, a plug-in already enabled is enabled again, and an exception from
		// onEnable isn't caught.
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		// Bukkit also cancels the plug-in's scheduled tasks and keeps it listed; here its tasks
		// keep running.
		if (plugins.remove(plugin)) {
			plugin.onDisable();
			commands.values().removeIf(owner -> owner == plugin);
			handlers.removeIf(handler -> handler.plugin() == plugin);
		}
	}

	public void disablePlugins() {
		// Goes in load order, whereas Bukkit disables plug-ins in reverse load order.
		for (Plugin plugin : new ArrayList<>(plugins)) {
			disablePlugin(plugin);
		}
	}

	// Not in the Bukkit API: the plug-in whose plugin.yml declares the command, or null.
	public Plugin getCommandPlugin(String command) {
		return commands.get(command.toLowerCase());
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Public methods only; Bukkit also registers a listener's non-public handler methods.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new Handler(plugin, listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Event event) {
		for (Handler handler : new ArrayList<>(handlers)) {
			if (!handler.method().getParameterTypes()[0].isInstance(event)
					|| handler.method().getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
				continue;
			}
			try {
				handler.method().invoke(handler.listener(), event);
			} catch (InvocationTargetException | IllegalAccessException e) {
				Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
				handler.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + handler.plugin(), cause);
			}
		}
	}
}
