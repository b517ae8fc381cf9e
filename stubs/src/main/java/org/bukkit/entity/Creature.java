// Stand-in for the Bukkit server, written for Hats: a creature.
package org.bukkit.entity;

public class Creature extends LivingEntity {
}
