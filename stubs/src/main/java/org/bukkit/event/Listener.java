// Stand-in for the Bukkit server, written for Hats: whatever takes events.
package org.bukkit.event;

public interface Listener {
}
