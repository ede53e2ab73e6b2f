// Stand-in for Bukkit's Material: the item types the plugin uses, and AIR for an empty slot.
package org.bukkit;

public enum Material {
    AIR, FEATHER, INK_SACK, STAINED_GLASS_PANE, POTION, SPLASH_POTION, LINGERING_POTION
}
