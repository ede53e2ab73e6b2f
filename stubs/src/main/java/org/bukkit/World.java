// Stand-in for Bukkit's World; CraftWorld implements it.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    List<Entity> getEntities();

    void dropItemNaturally(Location location, ItemStack item);
}
