// Stand-in for the Bukkit server, written for Hats: the one world and its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntitySpawnEvent;

public class World {

	final List<Entity> entities = new ArrayList<>();

	public List<Entity> getEntities() {
		entities.removeIf(Entity::isDead);
		return new ArrayList<>(entities);
	}

	public <T extends Entity> T spawn(Location location, Class<T> type) {
		T entity;
		try {
			// Makes any type with a no-argument constructor; Bukkit throws for Creature itself.
			entity = type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
		entity.teleport(location);
		entities.add(entity);
		Bukkit.getServer().getPluginManager().callEvent(new EntitySpawnEvent(entity));
		return entity;
	}

	public String toString() { return "world"; }
}
