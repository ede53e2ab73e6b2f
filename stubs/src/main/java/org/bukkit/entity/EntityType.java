// Stand-in for Bukkit's EntityType: the one type the plugin spawns.
package org.bukkit.entity;

public enum EntityType {
    VILLAGER
}
