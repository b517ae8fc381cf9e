// Stand-in for the Bukkit server, written for Hats: a command that a plug-in declares.
package org.bukkit.command;

public class Command {

	final String name;

	public Command(String name) { this.name = name; }

	public String getName() { return name; }
}
