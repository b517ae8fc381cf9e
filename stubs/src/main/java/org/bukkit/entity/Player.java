// Stand-in for the Bukkit server, written for Hats: a player, who types commands and is told messages.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender {

	final String name;
	boolean op;
	public final List<String> messages = new ArrayList<>();

	public Player(String name) { this.name = name; }

	public String getName() { return name; }

	// As an offline-mode server makes it, the same after a restart
	public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

	public boolean isOnline() { return Bukkit.getOnlinePlayers().contains(this); }

	public boolean isOp() { return op; }

	public void setOp(boolean op) { this.op = op; }

	/**
	 * Ops get even "default: false" permissions here; Bukkit withholds them.
	 */
	public boolean hasPermission(String permission) { return op || Bukkit.getServer().grants(permission); }

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(name + ": " + message);
	}
}
