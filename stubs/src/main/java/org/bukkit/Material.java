// Stand-in of Paper's Material: the kinds that the plug-in and the console host use.
package org.bukkit;

public enum Material {
    AIR, CLOCK, COPPER_INGOT, BUNDLE, SHULKER_BOX, OAK_DOOR, CHEST, STONE;

    public boolean isAir() {
        return this == AIR;
    }
}
