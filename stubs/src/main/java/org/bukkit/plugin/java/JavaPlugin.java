// Stand-in for the Bukkit server, written for Hats: a plug-in, with its config.yml in its data folder.
package org.bukkit.plugin.java;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {

	public File dataFolder;
	FileConfiguration config;

	public Server getServer() { return Bukkit.getServer(); }

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/**
	 * Unlike Bukkit, no defaults from the jar's config.yml.
	 */
	public void reloadConfig() { config = FileConfiguration.load(new File(dataFolder, "config.yml")); }

	public void saveConfig() { getConfig().save(new File(dataFolder, "config.yml")); }

	public void onEnable() {}

	public void onDisable() {}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
}
