// Stand-in for the Bukkit server, written for Hats: static access to the one running Server.
package org.bukkit;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Bukkit {

	static Server server;

	public static Server getServer() { return server; }

	public static CommandSender getConsoleSender() { return server.getConsoleSender(); }

	public static List<Player> getOnlinePlayers() { return server.players; }

	public static List<World> getWorlds() { return Arrays.asList(server.world); }

	/**
	 * Only an exact, case-insensitive match counts; Bukkit also returns a player whose name starts
	 * with the given text.
	 */
	public static Player getPlayer(String name) {
		for (Player p : server.players) if (p.getName().equalsIgnoreCase(name)) return p;
		return null;
	}

	public static Player getPlayer(UUID id) {
		for (Player p : server.players) if (p.getUniqueId().equals(id)) return p;
		return null;
	}
}
