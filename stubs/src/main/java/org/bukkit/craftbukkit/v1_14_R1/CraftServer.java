// Stand-in for the Bukkit server, written for Hats: a 1.14 server, told apart by its package.
package org.bukkit.craftbukkit.v1_14_R1;

import java.io.File;

import org.bukkit.Server;

public class CraftServer extends Server {

	public CraftServer(File folder) { super(folder); }
}
