// Stand-in for the Bukkit server, written for Hats: the materials that its hats are made of, by 1.12 id or by 1.13+ name.
package org.bukkit;

public enum Material {

	/**
	 * 1.12 and 1.14 names share this one enum, so either server finds both kinds; each real
	 * version knows only its own.
	 */
	SKULL_ITEM(397), TNT(46), FLINT_AND_STEEL(259), JUKEBOX(84), GOLD_RECORD(2256), GREEN_RECORD(2257), RECORD_3(2258),
	IRON_SWORD(267), COAL_ORE(16), WOOD_PICKAXE(270), REDSTONE_ORE(73), IRON_PICKAXE(257), DIAMOND_ORE(56),
	DIAMOND_PICKAXE(278), FISHING_ROD(346), LOG(17), LEAVES(18), GLASS(20), DIAMOND(264), EYE_OF_ENDER(381), BANNER(425),
	TRAPPED_CHEST(146), ENCHANTMENT_TABLE(116), REDSTONE(331),
	DRAGON_HEAD(true), IRON_ORE(true), OAK_LOG(true), OAK_LEAVES(true), WHITE_BANNER(true), BLUE_BANNER(true),
	RED_BANNER(true), CHEST(true), ENCHANTING_TABLE(true),
	MUSIC_DISC_CAT(false), MUSIC_DISC_BLOCKS(false), MUSIC_DISC_WAIT(false), WOODEN_PICKAXE(false), ENDER_EYE(false);

	final int id;
	final boolean block;

	Material(int id) {
		this.id = id;
		this.block = id < 256;
	}

	Material(boolean block) {
		this.id = -1;
		this.block = block;
	}

	public boolean isBlock() { return block; }

	public static Material getMaterial(int id) {
		for (Material m : values()) if (m.id == id) return m;
		return null;
	}

	public static Material getMaterial(String name) {
		for (Material m : values()) if (m.name().equals(name)) return m;
		return null;
	}
}
