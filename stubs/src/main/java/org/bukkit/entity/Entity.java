// Stand-in for the Bukkit server, written for Hats: something in the world.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {

	Location location;
	boolean dead;

	public Location getLocation() { return location.clone(); }

	public void teleport(Location location) { this.location = location.clone(); }

	// Leaves the world
	public void remove() { dead = true; }

	public boolean isDead() { return dead; }

	public void setInvulnerable(boolean invulnerable) {}

	public void setGravity(boolean gravity) {}
}
