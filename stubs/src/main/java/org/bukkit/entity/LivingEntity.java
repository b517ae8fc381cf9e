// Stand-in for the Bukkit server, written for Hats: an entity that has eyes and can be killed.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.entity.EntityDeathEvent;

public class LivingEntity extends Entity {

	Player killer;

	public Location getEyeLocation() { return getLocation().add(0, getEyeHeight(), 0); }

	/**
	 * Fixed here; real heights vary by entity.
	 */
	public double getEyeHeight() { return 1.62; }

	public Player getKiller() { return killer; }

	public void setCanPickupItems(boolean canPickup) {}

	// Dies by the hand of a player (or of nobody), then EntityDeathEvent fires
	public void kill(Player killer) {
		this.killer = killer;
		remove();
		Bukkit.getServer().getPluginManager().callEvent(new EntityDeathEvent(this));
	}
}
