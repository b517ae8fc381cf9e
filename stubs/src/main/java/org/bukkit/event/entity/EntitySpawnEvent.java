// Stand-in for the Bukkit server, written for Hats: an entity spawns.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntitySpawnEvent {

	final Entity subject;

	public EntitySpawnEvent(Entity subject) { this.subject = subject; }

	public Entity getEntity() { return subject; }
}
