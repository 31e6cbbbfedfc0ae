// Stand-in of Paper's BlockState.
package org.bukkit.block;

public interface BlockState {
}
