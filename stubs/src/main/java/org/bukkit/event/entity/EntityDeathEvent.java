// Stand-in for the Bukkit server, written for Hats: an entity dies.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityDeathEvent {

	final LivingEntity subject;

	public EntityDeathEvent(LivingEntity subject) { this.subject = subject; }

	public LivingEntity getEntity() { return subject; }
}
