// Stand-in of Paper's World.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        // Repeated coordinates return one shared Block instance, unlike Paper.
        return blocks.computeIfAbsent(List.of(x, y, z), at -> new Block(this, x, y, z));
    }
}
