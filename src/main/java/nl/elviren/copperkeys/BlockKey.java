/*
 * Names a block by its world's name and three coordinates; of() reads them from a live block, and
 * encode() and decode() turn them into semicolon-separated text and back.
 */
package nl.elviren.copperkeys;

import org.bukkit.block.Block;

/** A block's place, the key of the lock store's maps, encoded as "world;x;y;z". */
record BlockKey(String world, int x, int y, int z) {
    static BlockKey of(Block block) {
        return new BlockKey(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
    }

    String encode() {
        return world + ";" + x + ";" + y + ";" + z;
    }

    static BlockKey decode(String encoded) {
        // The limit -1 keeps trailing empty fields, so "w;1;2;" gives four parts and then fails in
        // parseInt, as any non-number does with NumberFormatException, itself an
        // IllegalArgumentException; a world name holding ";" fails the count.
        String[] parts = encoded.split(";", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("Malformed block key: " + encoded);
        }
        return new BlockKey(parts[0], Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }
}
