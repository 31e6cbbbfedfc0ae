// Stand-in of Paper's Listener.
package org.bukkit.event;

public interface Listener {
}
