// Stand-in for the Bukkit API (org.bukkit.Server) and for the Minecraft server that hosts the plug-ins: not the real thing.
// It loads the plug-ins given on its command line, ticks 20 times a second, and carries out console lines
// from standard input between ticks: perm, block, sign, power, break, look, stop, or a plug-in's command (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final World world = new World("world");
	private final Map<String, Player> players = new HashMap<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager;
	private final CommandSender console;

	// folder is the working directory: plug-ins keep their data in its plugins/<name>/
	public Server(File folder, PrintStream out) {
		console = out::println;
		pluginManager = new PluginManager(this, new File(folder, "plugins"));
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Always 25565 in this stub; a real server returns the port it is configured with.
	 */
	public int getPort() {
		return 25565;
	}

	/**
	 * Always 20 in this stub; a real server returns its configured player limit.
	 */
	public int getMaxPlayers() {
		return 20;
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	// a player exists once named
	public Player getPlayer(String name) {
		// Unlike Bukkit, which gives null when no player by that name is online, this creates the
		// player on first lookup and keeps it.
		return players.computeIfAbsent(name, key -> new Player(key, console));
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		Plugin plugin = pluginManager.getCommandPlugin(words[0]);
		if (plugin == null) {
			sender.sendMessage("Unknown command");
			return false;
		}
		return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	// Not in the Bukkit API: one server tick.
	public void tick() {
		scheduler.tick();
	}

	// Not in the Bukkit API: carries out one console line.
	public void console(String line) {
		String[] words = line.trim().split(" ", 7);
		switch (words[0]) {
		case "perm":
			getPlayer(words[1]).permissions.add(words[2]);
			break;
		case "block":
			blockAt(words, 1).setType(Material.valueOf(words[4].toUpperCase()));
			break;
		case "sign":
			placeSign(getPlayer(words[1]), blockAt(words, 2), Byte.parseByte(words[5]), words.length > 6 ? words[6] : "");
			break;
		case "power":
			power(blockAt(words, 1), Integer.parseInt(words[4]));
			break;
		case "break":
			BlockBreakEvent breaking = new BlockBreakEvent(blockAt(words, 2), getPlayer(words[1]));
			pluginManager.callEvent(breaking);
			if (!breaking.isCancelled()) {
				breaking.getBlock().setType(Material.AIR);
			}
			break;
		case "look":
			Block block = blockAt(words, 1);
			String text = block.getType() + " " + block.getData();
			if (block.getState() instanceof Sign sign) {
				text += " " + String.join("|", sign.getLines());
			}
			console.sendMessage(text);
			break;
		default:
			dispatchCommand(console, line);
		}
	}

	private Block blockAt(String[] words, int first) {
		return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
	}

	private void placeSign(Player player, Block block, byte data, String text) {
		block.setTypeIdAndData(Material.SIGN_POST.getId(), data, true);
		// four lines between bars; missing ones are empty
		String[] lines = Arrays.copyOf((text + "|||").split("\\|", -1), 4);
		SignChangeEvent event = new SignChangeEvent(block, player, lines);
		pluginManager.callEvent(event);
		if (block.getType() == Material.SIGN_POST) {
			Sign sign = (Sign) block.getState();
			for (int i = 0; i < 4; i++) {
				sign.setLine(i, event.getLine(i));
			}
			sign.update();
		}
	}

	private void power(Block block, int level) {
		int old = block.getBlockPower();
		block.setBlockPower(level);
		for (BlockFace face : BlockFace.values()) {
			pluginManager.callEvent(new BlockRedstoneEvent(block.getRelative(face), old, level));
		}
	}

	// java -jar <this jar> <plug-in jar or classes folder>...
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		for (String arg : args) {
			server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File(arg)));
		}
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long next = System.nanoTime();
		while (true) {
			server.tick();
			for (String line = lines.poll(); line != null; line = lines.poll()) {
				if (line.trim().equals("stop")) {
					server.getPluginManager().disablePlugins();
					return;
				}
				if (!line.isBlank()) {
					try {
						server.console(line);
					} catch (RuntimeException e) {
						System.out.println("Could not carry out '" + line + "': " + e);
					}
				}
			}
			next += 50_000_000L;
			long wait = next - System.nanoTime();
			if (wait > 0) {
				Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
			}
		}
	}
}
