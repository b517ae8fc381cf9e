// Stand-in for the Bukkit server, written for Hats: something in the world.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;

public class Entity {

	Location location;
	boolean dead;
	final Set<String> tags = new HashSet<>();

	public Location getLocation() { return location.clone(); }

	public void teleport(Location location) { this.location = location.clone(); }

	// Leaves the world
	public void remove() { dead = true; }

	public boolean isDead() { return dead; }

	// This world has no chunks to unload: only a dead entity is gone
	public boolean isValid() { return !dead; }

	public boolean addScoreboardTag(String tag) { return tags.add(tag); }

	public Set<String> getScoreboardTags() { return tags; }

	/**
	 * Both setters below store nothing here.
	 */
	public void setInvulnerable(boolean invulnerable) {}

	public void setGravity(boolean gravity) {}
}
