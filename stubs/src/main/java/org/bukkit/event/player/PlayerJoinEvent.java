// Stand-in for the Bukkit server, written for Hats: a player joins.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent {

	final Player subject;

	public PlayerJoinEvent(Player subject) { this.subject = subject; }

	public Player getPlayer() { return subject; }
}
