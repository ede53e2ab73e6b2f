// Stand-in for Bukkit's Entity; CraftEntity implements it.
package org.bukkit.entity;

public interface Entity {
    EntityType getType();

    String getCustomName();
}
