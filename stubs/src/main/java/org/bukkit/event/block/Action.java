// Stand-in of Paper's Action: the one click the console host makes.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
