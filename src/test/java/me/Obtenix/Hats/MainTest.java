/*
 * Drives the Hats plug-in from start to finish. Each test starts it from target/classes, joins
 * players and types /hats lines as them. It also spawns or kills creatures and ticks the
 * scheduler. It then checks what players were told, what reached standard output, the saved
 * config.yml, and the armor stands and their helmets in the world. The fields server and plugin
 * hold whatever start made last, and every helper goes through them or through Bukkit's static
 * server, so each test must call start before anything else.
 */
package me.Obtenix.Hats;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_14_R1.CraftServer;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Each test runs the plug-in in the stand-in server of stubs/, over a new server folder
public class MainTest {

	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Receives all standard output while a test runs, so console.toString() holds what the plug-in
	 * and the players printed.
	 */
	final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Kept so that restoreConsole can give back System.out, which is global to the JVM, after each
	 * test.
	 */
	final PrintStream stdout = System.out;
	Server server;
	JavaPlugin plugin;

	/**
	 * Autoflush pushes each println into the buffer before a test reads it.
	 */
	@Before public void captureConsole() { System.setOut(new PrintStream(console, true)); }

	@After public void restoreConsole() { System.setOut(stdout); }

	/**
	 * Names in online join before load calls onEnable, so they are already online when the plug-in
	 * starts, as after a reload.
	 */
	void start(Server server, String... online) throws Exception {
		this.server = server;
		for (String name : online) server.join(name);
		// Reads plugin.yml and the compiled classes from target/classes, relative to the working
		// directory, so the main code must be built there first.
		plugin = server.load(new File("target/classes"));
	}

	/**
	 * A CraftServer is the 1.14 server; tests that want 1.12 pass a plain Server instead.
	 */
	void start() throws Exception { start(new CraftServer(folder.getRoot())); }

	Player join(String name, boolean op) {
		Player player = server.join(name);
		player.setOp(op);
		return player;
	}

	String type(Player player, String line) {
		// Cleared first so the reply holds only what this line caused; other players' lists keep
		// growing.
		player.messages.clear();
		server.dispatch(player, line);
		// Messages are joined by newlines, so a test can match across several with contains or a
		// (?s) pattern.
		return String.join("\n", player.messages);
	}

	void tick(int ticks) { for (int i = 0; i < ticks; i++) server.tick(); }

	/**
	 * Server.load puts the data folder at plugins/ plus the name in plugin.yml, so this path holds
	 * only while that name is Hats.
	 */
	File configFile() { return new File(folder.getRoot(), "plugins/Hats/config.yml"); }

	List<ArmorStand> stands() {
		List<ArmorStand> stands = new ArrayList<>();
		// getEntities drops dead entities first, so removed stands are not counted.
		for (Entity e : Bukkit.getWorlds().get(0).getEntities()) if (e instanceof ArmorStand) stands.add((ArmorStand) e);
		return stands;
	}

	List<Material> helmets() {
		List<Material> helmets = new ArrayList<>();
		for (ArmorStand stand : stands()) helmets.add(stand.getHelmet().getType());
		return helmets;
	}

	// Spawns creatures and returns those that got a hat. With SpawningRate 5, one in 5 does: none of 100 has odds 0.8^100 (2e-10)
	List<Creature> spawnCreatures(int count) {
		World world = Bukkit.getWorlds().get(0);
		List<Creature> hatted = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			int before = world.getEntities().size();
			// Creatures stand ten blocks apart along x, so the stands of one creature can be told
			// apart by x within 1.
			Creature creature = world.spawn(new Location(world, i * 10, 64, 0, 0, 0), Creature.class);
			// The count grows by more than the creature only when its spawn event added stands:
			// with 5 entities before, 6 means no hat and 7 or more means a hat.
			if (world.getEntities().size() > before + 1) hatted.add(creature);
		}
		return hatted;
	}

	void assertAt(Entity entity, double x, double y, double z) {
		Location l = entity.getLocation();
		assertArrayEquals(new double[] { x, y, z }, new double[] { l.getX(), l.getY(), l.getZ() }, 1e-3);
	}

	@Test public void firstStartWritesThe114BaseConfigAndRegistersEveryHat() throws Exception {
		start();
		assertTrue(console.toString().contains("Detected 1.14 api"));
		FileConfiguration config = FileConfiguration.load(configFile());
		assertEquals(Arrays.asList("TNT;0.0;0.0;0.0", "FLINT_AND_STEEL;0.0;0.5;0.2"), config.getStringList("Hats.Danger.armorstands"));
		assertEquals(Arrays.asList(true, false, 5, true), Arrays.asList(config.isSet("DebugMsg"), config.getBoolean("DebugMsg"),
				config.getInt("SpawningRate"), config.getBoolean("HatsOnEntities")));
		Player alice = join("Alice", true);
		type(alice, "/hats give Alice all");
		assertEquals(15, alice.messages.size()); // one for each of the 14 hats, then the giver's
	}

	@Test public void the112BaseConfigHasNumericIdsWithDurabilityAndTheSettings() throws Exception {
		start(new Server(folder.getRoot()));
		assertTrue(console.toString().contains("Detected 1.12 api"));
		FileConfiguration config = FileConfiguration.load(configFile());
		// 425 is BANNER in the Material table, and the number after the colon is durability, so
		// equipping this hat shows three BANNER helmets.
		assertEquals(Arrays.asList("425:15;0.0;0.2;0.2", "425:12;0.5;0.2;0.2", "425:1;-0.5;0.2;0.2"), config.getStringList("Hats.FrenchFlag.armorstands"));
		assertTrue(config.isSet("DebugMsg") && config.getInt("SpawningRate") == 5 && config.getBoolean("HatsOnEntities"));
		Player alice = join("Alice", true);
		type(alice, "/hats give Alice FrenchFlag");
		type(alice, "/hats equip FrenchFlag");
		assertEquals(Arrays.asList(Material.BANNER, Material.BANNER, Material.BANNER), helmets());
	}

	@Test public void laterStartKeepsTheConfigAndLoadsSavedCollectionsOfExistingHats() throws Exception {
		start();
		// Disabling first lets onDisable do its save, so the edits below are the last write before
		// the restart.
		server.disable();
		FileConfiguration config = FileConfiguration.load(configFile());
		config.set("DebugMsg", true);
		config.set("Hats.Danger.armorstands", Arrays.asList("TNT;0.0;0.0;0.0"));
		// Bob is offline here; his id equals the one the server gives him on join because it comes
		// from the name alone. Gone is not a hat in the config.
		config.set("PlayerHats", Arrays.asList(new Player("Bob").getUniqueId() + ":Danger;Gone;"));
		config.save(configFile());
		// Alice is online before the plug-in loads and must still come up with no hats.
		start(new CraftServer(folder.getRoot()), "Alice");
		assertTrue(console.toString().contains("Loaded hats \u00a76Danger;Gone;"));
		// The edited hat list survives the start, so a later start keeps the file instead of
		// writing the base config again.
		assertEquals(Arrays.asList("TNT;0.0;0.0;0.0"), FileConfiguration.load(configFile()).getStringList("Hats.Danger.armorstands"));
		assertTrue(type(Bukkit.getPlayer("Alice"), "/hats").contains("You don't have any hat"));
		Player bob = join("Bob", false);
		String collection = type(bob, "/hats");
		// Only hats that still exist in the config are loaded, so Gone is dropped from Bob's
		// collection.
		assertTrue(collection.contains("Danger") && !collection.contains("Gone"));
		type(bob, "/hats equip Danger");
		assertEquals(Arrays.asList(Material.TNT), helmets());
	}

	@Test public void stopSavesCollectionsAndRemovesHatsThatSurviveARestart() throws Exception {
		start();
		plugin.getConfig().set("DebugMsg", true);
		plugin.saveConfig();
		Player alice = join("Alice", true);
		type(alice, "/hats give Alice Danger");
		type(alice, "/hats equip Danger");
		Creature creature = spawnCreatures(100).get(0);
		server.disable();
		assertTrue(console.toString().contains("Saved hats"));
		assertEquals(Arrays.asList(alice.getUniqueId() + ":Danger;"), FileConfiguration.load(configFile()).getStringList("PlayerHats"));
		// Disabling removed every armor stand in the world, both Alice's and the creature's.
		assertTrue(stands().isEmpty());
		assertTrue(creature.isDead());
		start();
		// Alice rejoins as a non-op on a new server and still owns Danger, read back from
		// PlayerHats.
		assertTrue(type(join("Alice", false), "/hats").contains("Danger"));
	}

	@Test public void aJoiningPlayerHasAnEmptyCollectionAndNoHat() throws Exception {
		start();
		Player bob = join("Bob", false);
		assertTrue(type(bob, "/hats").contains("You don't have any hat"));
		tick(2);
		assertTrue(stands().isEmpty());
	}

	@Test public void aPlayerSeesHisOwnCollection() throws Exception {
		start();
		Player bob = join("Bob", false);
		type(join("Alice", true), "/hats give Bob Danger");
		assertTrue(type(bob, "/hats").matches("(?s).*Here is your collection.*Danger.*"));
	}

	@Test public void anOpSeesAnotherPlayersCollection() throws Exception {
		start();
		Player alice = join("Alice", true);
		join("Bob", false);
		assertTrue(type(alice, "/hats Bob").contains("Bob doesn't have any hat"));
		type(alice, "/hats give Bob Danger");
		assertTrue(type(alice, "/hats Bob").matches("(?s).*collection  of Bob.*Danger.*"));
	}

	@Test public void giveAddsAHatOrAllAndTellsBoth() throws Exception {
		start();
		Player alice = join("Alice", true), bob = join("Bob", false);
		assertTrue(type(alice, "/hats give Bob Danger").contains("Bob received the hat : \u00a76Danger"));
		assertTrue(bob.messages.get(0).contains("You received the hat : \u00a76Danger"));
		assertTrue(type(alice, "/hats give Bob all").contains("Bob received all hats"));
		// Splitting on " / " gives 14 parts only if all 14 hats are listed between 13 separators.
		assertEquals(14, type(bob, "/hats").split(" / ").length);
	}

	@Test public void removeTakesAWornHatOffAndThenAllHats() throws Exception {
		start();
		Player alice = join("Alice", true), bob = join("Bob", false);
		type(alice, "/hats give Bob all");
		type(bob, "/hats equip Danger");
		tick(2);
		// Danger wears two stands, one for TNT and one for FLINT_AND_STEEL.
		assertEquals(2, stands().size());
		assertTrue(type(alice, "/hats remove Bob Danger").contains("Bob lost the hat : \u00a76Danger"));
		// Joined because Bob's list holds several messages, from the give and from the removal.
		assertTrue(String.join("", bob.messages).contains("You lost the hat : \u00a76Danger"));
		tick(2);
		assertTrue(stands().isEmpty());
		assertTrue(type(alice, "/hats remove Bob all").contains("Bob lost all his hats"));
		assertTrue(type(bob, "/hats").contains("You don't have any hat"));
	}

	@Test public void anEquippedHatFollowsThePlayersEyesWhileOnlineUntilNone() throws Exception {
		start();
		Player alice = join("Alice", true);
		type(alice, "/hats give Alice Danger");
		assertTrue(type(alice, "/hats equip Danger").contains("You equiped the hat : \u00a76Danger"));
		assertEquals(Arrays.asList(Material.TNT, Material.FLINT_AND_STEEL), helmets());
		alice.teleport(new Location(Bukkit.getWorlds().get(0), 10, 64, 10, 0, 0));
		tick(2);
		assertAt(stands().get(0), 10, 65.22, 10); // a block sits 0.4 under the eyes
		server.quit(alice);
		tick(2);
		assertTrue(stands().isEmpty());
		alice = join("Alice", true);
		// Rejoining puts the worn hat's two stands back at once, before any tick.
		assertEquals(2, stands().size());
		type(alice, "/hats equip none");
		tick(2);
		assertTrue(stands().isEmpty());
		// Alice owns only Danger, so equipping another hat is refused.
		assertTrue(type(alice, "/hats equip Jewel").contains("You don't have this hat."));
	}

	@Test public void anItemStandsByTheRightUpAndForwardOffsets() throws Exception {
		start();
		Player alice = join("Alice", true);
		alice.teleport(new Location(Bukkit.getWorlds().get(0), 0, 64, 0, 90, 0)); // looking towards -x, so right is -z
		type(alice, "/hats give Alice Painful");
		type(alice, "/hats equip Painful"); // IRON_SWORD;0.3;-0.3;0.2
		tick(2);
		// Eyes are at 64 + 1.62 = 65.62. The sword is an item, not a block, so it sits 0.8 under
		// them, and up -0.3 lowers it further. Facing -x, forward 0.2 gives x -0.2 and right 0.3
		// gives z -0.3.
		assertAt(stands().get(0), -0.2, 65.62 - 0.8 - 0.3, -0.3);
	}

	@Test public void testShowsLocationEyeLocationAndEyeHeight() throws Exception {
		start();
		Player alice = join("Alice", false);
		type(alice, "/hats test");
		// Exactly three messages: the location, the eye location and the eye height, which is 1.62
		// here.
		assertEquals(Arrays.asList(alice.getLocation().toString(), alice.getEyeLocation().toString(), "1.62"), alice.messages);
	}

	@Test public void debugRemovesArmorStandsAndHattedCreatures() throws Exception {
		start();
		Player alice = join("Alice", true);
		type(alice, "/hats give Alice Danger");
		type(alice, "/hats equip Danger");
		Creature creature = spawnCreatures(100).get(0);
		ArmorStand other = Bukkit.getWorlds().get(0).spawn(alice.getLocation(), ArmorStand.class);
		assertTrue(type(alice, "/hats debug").contains("effectu"));
		// The stand that the test itself spawned, which carries no hat, is the only one left.
		assertEquals(Arrays.asList(other), stands());
		assertTrue(creature.isDead());
	}

	@Test public void creaturesGetRandomHatsOnlyWithHatsOnEntities() throws Exception {
		start();
		List<Creature> hatted = spawnCreatures(100);
		assertTrue(hatted.size() > 0 && hatted.size() < 50); // one in 5: 50 or more has odds under 1e-10
		tick(2);
		double x = hatted.get(0).getLocation().getX(); // its stands rose from its feet (y 64) to its eyes, less their offsets
		// Among the stands within 1 block of that creature's x, the lowest must be above 64.3.
		assertTrue(stands().stream().filter(s -> Math.abs(s.getLocation().getX() - x) < 1).mapToDouble(s -> s.getLocation().getY()).min().getAsDouble() > 64.3);
		hatted.get(0).remove(); // despawns
		tick(2);
		// Once the creature is gone and two ticks pass, the plug-in no longer keeps it in its
		// EntitiesWithHats map.
		assertFalse(((Main) plugin).EntitiesWithHats.containsKey(hatted.get(0)));
		// Changed in memory only, without saveConfig, so this passes only if the plug-in reads the
		// live setting at each spawn.
		plugin.getConfig().set("HatsOnEntities", false);
		assertTrue(spawnCreatures(100).isEmpty());
	}

	@Test public void killingAHattedCreatureGivesItsHatToTheKiller() throws Exception {
		start();
		Player alice = join("Alice", false);
		Creature creature = spawnCreatures(100).get(0);
		int stands = stands().size();
		// kill records Alice as the killer, then fires EntityDeathEvent.
		creature.kill(alice);
		assertTrue(alice.messages.get(0).contains("You received the hat"));
		assertTrue(type(alice, "/hats").contains("Here is your collection"));
		tick(2);
		// After the ticks, some of the dead creature's stands are gone.
		assertTrue(stands().size() < stands);
	}

	@Test public void withoutPermissionsOrOpCommandsAreRefused() throws Exception {
		start();
		Player alice = join("Alice", true), bob = join("Bob", false);
		type(alice, "/hats give Alice Danger");
		type(alice, "/hats equip Danger");
		// Bob is not an op, so give and remove need a permission that plugin.yml does not grant by
		// default.
		assertEquals("\u00a7cYou don't have permission.", type(bob, "/hats give Bob all"));
		assertEquals("\u00a7cYou don't have permission.", type(bob, "/hats remove Alice all"));
		// Viewing another player's collection and running debug answer Bob with nothing at all.
		assertEquals("", type(bob, "/hats Alice"));
		assertEquals("", type(bob, "/hats debug"));
		// Bob's refused commands left Alice's two stands in place.
		assertEquals(2, stands().size());
	}
}
