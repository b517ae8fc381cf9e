// Stand-in for the Bukkit server, written for Hats: a 1.12 server with one world, its players and one plug-in.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	final File folder;
	final World world = new World();
	final List<Player> players = new ArrayList<>();
	final CommandSender console = message -> System.out.println(message);
	PluginManager pluginManager = new PluginManager();
	BukkitScheduler scheduler = new BukkitScheduler();
	Map<String, Object> description;
	JavaPlugin plugin;

	public Server(File folder) {
		this.folder = folder;
		Bukkit.server = this;
	}

	public PluginManager getPluginManager() { return pluginManager; }

	public BukkitScheduler getScheduler() { return scheduler; }

	public CommandSender getConsoleSender() { return console; }

	// Loads the plug-in of a jar or classes folder by its plugin.yml, and enables it
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.dataFolder = new File(folder, "plugins/" + description.get("name"));
		// onLoad is never called here; Bukkit calls it before onEnable.
		plugin.onEnable();
		return plugin;
	}

	// Disables the plug-in: its listeners and tasks go with it
	public void disable() {
		plugin.onDisable();
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
	}

	public Player join(String name) {
		Player player = new Player(name);
		player.teleport(new Location(world, 0, 64, 0, 0, 0));
		world.entities.add(player);
		players.add(player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		players.remove(player);
		player.remove();
	}

	// Hands a command line such as "/hats give Alice all" to the plug-in that declares the command
	public void dispatch(Player player, String line) {
		String[] words = line.substring(1).split(" +");
		if (((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
			plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else player.sendMessage("Unknown command");
	}

	// A permission that plugin.yml declares "default: true" belongs to every player
	public boolean grants(String permission) {
		Object p = ((Map<?, ?>) description.get("permissions")).get(permission);
		// A "default: not op" permission gives false here, while Bukkit grants it to non-ops.
		return p instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) p).get("default"));
	}

	public void tick() { scheduler.tick(); }
}
