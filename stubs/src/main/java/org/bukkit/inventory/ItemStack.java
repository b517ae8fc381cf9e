// Stand-in for the Bukkit server, written for Hats: an item.
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {

	final Material type;
	short durability;

	public ItemStack(Material type) { this.type = type; }

	public Material getType() { return type; }

	public void setDurability(short durability) { this.durability = durability; }
}
