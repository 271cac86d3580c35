package de.garmedex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Loads the plug-in from target/classes as the stand-in server does, and drives it with the server's console lines.
class AdvancedRedstoneTest {
	/**
	 * JUnit gives every test a fresh folder, so config.yml, circuits.yml and ChannelLog.txt never
	 * carry over from another test.
	 */
	@TempDir
	File folder;
	/**
	 * Everything the console and the players are told piles up here, so output() checks see every
	 * earlier line of the same test.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	// another plug-in's protection: only alice may break blocks
	public static class Protection implements Listener {
		/**
		 * Sets false for alice, so an earlier handler's cancel of her break is undone.
		 */
		@EventHandler
		public void onBlockBreak(BlockBreakEvent e) {
			e.setCancelled(!e.getPlayer().getName().equals("alice"));
		}
	}

	/**
	 * Only alice and bob get the create permission, so carol stands for a player without it; the
	 * stone blocks sit under the two sign spots used below.
	 */
	private void start() throws Exception {
		server = new Server(folder, new PrintStream(out, true, StandardCharsets.UTF_8));
		enable();
		run("perm alice AdvancedRedstone.create", "perm bob AdvancedRedstone.create", "block 0 64 0 STONE", "block 10 64 0 STONE");
	}

	private void enable() throws Exception {
		PluginManager manager = server.getPluginManager();
		// The path is relative, so the test needs the module folder as working directory and a
		// build that has put the classes and plugin.yml there.
		manager.enablePlugin(manager.loadPlugin(new File("target/classes")));
	}

	private void run(String... lines) {
		for (String line : lines) {
			server.console(line);
		}
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			server.tick();
		}
	}

	private Material type(int x, int y, int z) {
		return server.getWorld("world").getBlockAt(x, y, z).getType();
	}

	private String output() {
		return out.toString(StandardCharsets.UTF_8);
	}

	private String file(String name) throws IOException {
		return Files.readString(new File(folder, "plugins/AdvancedRedstone/" + name).toPath());
	}

	@Test
	void enableWritesConfigAndAClockPulsesAgainAfterRestart() throws Exception {
		start();
		assertTrue(file("config.yml").contains("Version: 0.3"));
		assertTrue(file("config.yml").contains("EnableChannelLogging: true"));
		// The text after the data value is split at bars into the four sign lines: "[adrstone]",
		// "3", "40", "10".
		run("sign alice 0 65 0 0 [adrstone]|3|40|10");
		tick(20);
		server.getPluginManager().disablePlugins();
		// The index entry is x=y=z and the third line: 0, 65, 0 and 40.
		assertTrue(file("circuits.yml").contains("0=65=0=40"));
		enable();
		assertEquals(Material.SIGN_POST, type(0, 65, 0));
		// After the restart the clock is running again and lights on its first tick.
		tick(1);
		assertEquals(Material.REDSTONE_TORCH_ON, type(0, 65, 0));
		server.getPluginManager().disablePlugins();
		// a circuits.yml that can't be read stays as it is
		String unreadable = file("circuits.yml") + "[";
		Files.writeString(new File(folder, "plugins/AdvancedRedstone/circuits.yml").toPath(), unreadable);
		enable();
		// tps being unknown means the plug-in's commands were dropped, which in this server only
		// disablePlugin does, so the plug-in was disabled while enabling.
		run("tps");
		assertTrue(output().endsWith("Unknown command" + System.lineSeparator()));
		server.getPluginManager().disablePlugins();
		assertEquals(unreadable, file("circuits.yml"));
	}

	@Test
	void signCreatesACircuitOrBreaksAndSaysWhy() throws Exception {
		start();
		run("sign alice 0 65 0 0 [adrstone]|3|40|10");
		assertTrue(output().contains("[alice] \u00a72Succesfully created an Advanced Redstone block!"));
		// Vector(0, 65, 0) prints "0.0,65.0,0.0", and the dots of the path split it into the
		// sections 0, "0,65", "0,0" and 0.
		assertEquals(3, g.circuits.getInt("Circuits.0.0,65.0,0.0.type"));
		assertEquals("alice", g.circuits.getString("Circuits.0.0,65.0,0.0.owner"));
		assertEquals(List.of("0=65=0=40"), g.circuits.getStringList("Index.3"));
		// Each one goes at (5, 65, 5), must send its message and leave air there.
		String[][] failures = {
				{ "carol 5 65 5 0 [adrstone]|3|40|10", "[carol] \u00a74You don't have permission!" },
				{ "alice 5 65 5 2 [adrstone]|1|5|", "[alice] \u00a74Invalid angle!" },
				{ "alice 5 65 5 0 [adrstone]|1|five|", "[alice] \u00a74Invalid number!" },
				{ "alice 5 65 5 0 [adrstone]|3|5|10", "[alice] \u00a74Invalid interval!" } };
		for (String[] failure : failures) {
			run("sign " + failure[0]);
			assertTrue(output().contains(failure[1]), failure[1]);
			assertEquals(Material.AIR, type(5, 65, 5), failure[1]);
		}
		assertFalse(g.circuits.contains("Circuits.5.0,65.0,5.0"));
	}

	@Test
	void poweringOneSignOfAChannelPowersTheOther() throws Exception {
		start();
		// Power at (1, 65, 0) reaches its neighbours, among them the first sign at (0, 65, 0).
		run("sign alice 0 65 0 0 [adrstone]|1|5|", "sign alice 10 65 0 0 [adrstone]|1|5|", "power 1 65 0 15");
		assertEquals(Material.REDSTONE_TORCH_ON, type(10, 65, 0));
		run("power 1 65 0 0");
		assertEquals(Material.SIGN_POST, type(10, 65, 0));
		Sign sign = (Sign) server.getWorld("world").getBlockAt(10, 65, 0).getState();
		// Switched off, the other sign is written back with a fourth line "0".
		assertArrayEquals(new String[] { "[adrstone]", "1", "5", "0" }, sign.getLines());
	}

	@Test
	void aSecondOwnerOnAChannelIsLogged() throws Exception {
		start();
		run("sign alice 0 65 0 0 [adrstone]|1|5|", "sign bob 10 65 0 0 [adrstone]|1|5|");
		server.getPluginManager().disablePlugins();
		assertEquals("[Warning] bob uses Channel 5, wich is also in use by alice." + System.lineSeparator(), file("ChannelLog.txt"));
	}

	@Test
	void repeaterPowersTheOppositeSideAfterItsDelay() throws Exception {
		start();
		// The repeater's delay is 4 ticks: the output at (1, 65, 0) changes on the 4th tick after
		// each change of the input at (-1, 65, 0), not the 3rd.
		run("sign alice 0 65 0 0 [adrstone]|2|4|", "power -1 65 0 15");
		tick(3);
		assertEquals(Material.AIR, type(1, 65, 0));
		tick(1);
		assertEquals(Material.REDSTONE_TORCH_ON, type(1, 65, 0));
		run("power -1 65 0 0");
		tick(3);
		assertEquals(Material.REDSTONE_TORCH_ON, type(1, 65, 0));
		tick(1);
		assertEquals(Material.REDSTONE_WIRE, type(1, 65, 0));
	}

	@Test
	void clockPulsesAndIsRemovedWithoutABlockUnderIt() throws Exception {
		start();
		// With 8 and 3 the torch is on for ticks 1 to 3, off for ticks 4 to 8 and on again at tick
		// 9.
		run("sign alice 0 65 0 0 [adrstone]|3|8|3");
		tick(1);
		assertEquals(Material.REDSTONE_TORCH_ON, type(0, 65, 0));
		tick(2);
		assertEquals(Material.REDSTONE_TORCH_ON, type(0, 65, 0));
		tick(1);
		assertEquals(Material.SIGN_POST, type(0, 65, 0));
		tick(4);
		assertEquals(Material.SIGN_POST, type(0, 65, 0));
		tick(1);
		assertEquals(Material.REDSTONE_TORCH_ON, type(0, 65, 0));
		// Without the stone under it, the clock must be dropped from both Circuits and Index
		// within one period of 8 ticks.
		run("block 0 64 0 AIR");
		tick(8);
		assertFalse(g.circuits.contains("Circuits.0.0,65.0,0.0"));
		assertEquals(List.of(), g.circuits.getStringList("Index.3"));
		assertTrue(output().contains("[WARNING] [AdvancedRedstone] Removed circuit at"));
	}

	@Test
	void breakingASignRemovesItsCircuitAndStopsItsClock() throws Exception {
		start();
		run("sign alice 0 65 0 0 [adrstone]|3|8|3");
		tick(5);
		// the same place in another world, and a break that another plug-in cancels, leave the circuit
		server.getPluginManager().callEvent(new BlockBreakEvent(new World("world_nether").getBlockAt(0, 65, 0), server.getPlayer("alice")));
		server.getPluginManager().registerEvents(new Protection(), g.dies);
		// Protection cancels bob's break, so the sign, its index entry and the silence about
		// removal must all stay.
		run("break bob 0 65 0");
		assertEquals(Material.SIGN_POST, type(0, 65, 0));
		assertEquals(List.of("0=65=0=8"), g.circuits.getStringList("Index.3"));
		assertFalse(output().contains("removed"));
		run("break alice 0 65 0");
		assertTrue(output().contains("[alice] \u00a72Succesfully removed an Advanced Redstone block!"));
		assertFalse(g.circuits.contains("Circuits.0.0,65.0,0.0"));
		assertEquals(List.of(), g.circuits.getStringList("Index.3"));
		// A removed clock must not light the now empty spot again.
		tick(20);
		assertEquals(Material.AIR, type(0, 65, 0));
	}

	@Test
	void tpsAnswersAndALowRateIsLoggedEvery3600Ticks() throws Exception {
		start();
		run("tps");
		assertTrue(output().matches("(?s).*\u00a76TPS: \\d.*"));
		// 3570 + 29 = 3599 ticks give no warning; the 3600th tick must give one.
		tick(3570);
		g.tps = 10;
		tick(29);
		assertFalse(output().contains("Your TPS rate is too low"));
		tick(1);
		assertTrue(output().contains("[WARNING] [AdvancedRedstone] Your TPS rate is too low: 10.0"));
	}

	@Test
	void aVersion02ConfigBecomesCircuitsYml() throws Exception {
		File config = new File(folder, "plugins/AdvancedRedstone/config.yml");
		config.getParentFile().mkdirs();
		// as 0.2 wrote it: the circuits in config.yml
		Files.writeString(config.toPath(), String.join("\n", "# You CAN modify this file, but it's NOT recommened!",
				"Circuits:", "  0:", "    0,65:", "      0,0:", "        0:",
				"          world: world", "          wall: false", "          data: 0", "          type: 3", "          arg1: 8", "          arg2: 3",
				"Index:", "  3:", "  - 0=65=0=8", "Version: 0.2", ""));
		// Starting must move the 0.2 circuits into circuits.yml, raise the version to 0.3 and run
		// the clock.
		start();
		assertTrue(file("circuits.yml").contains("0=65=0=8"));
		assertTrue(file("config.yml").contains("Version: 0.3"));
		assertFalse(file("config.yml").contains("Circuits"));
		tick(1);
		assertEquals(Material.REDSTONE_TORCH_ON, type(0, 65, 0));
	}
}
