// Stand-in for the Bukkit server, written for Hats: whoever is told a message, a player or the console.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
