// Stand-in for the Bukkit server, written for Hats: marks the methods of a listener that take events.
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * No priority or ignoreCancelled here.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
}
