// Stand-in for the Bukkit server, written for Hats: an armor stand, that holds an item as its helmet.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class ArmorStand extends LivingEntity {

	ItemStack helmet;

	/**
	 * These settings store nothing here.
	 */
	public void setBasePlate(boolean basePlate) {}

	public void setArms(boolean arms) {}

	public void setVisible(boolean visible) {}

	public void setSmall(boolean small) {}

	public void setMarker(boolean marker) {}

	public void setHelmet(ItemStack helmet) { this.helmet = helmet; }

	public ItemStack getHelmet() { return helmet; }
}
