// Stand-in of Paper's BlockStateMeta: a shulker box's state, going in and out as copies.
package org.bukkit.inventory.meta;

import org.bukkit.block.BlockState;
import org.bukkit.block.ShulkerBox;

public class BlockStateMeta extends ItemMeta {
    private ShulkerBox state = new ShulkerBox();

    public BlockState getBlockState() {
        return state.copy();
    }

    public void setBlockState(BlockState blockState) {
        state = ((ShulkerBox) blockState).copy();
    }
}
