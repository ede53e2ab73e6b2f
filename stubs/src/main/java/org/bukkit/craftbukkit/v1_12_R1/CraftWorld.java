// Stand-in for CraftBukkit's CraftWorld: the Bukkit side of an NMS World, and the items dropped in it.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
    private final String name;
    private final net.minecraft.server.v1_12_R1.World handle = new net.minecraft.server.v1_12_R1.World(this);
    private final List<ItemStack> drops = new ArrayList<>();

    public CraftWorld(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public net.minecraft.server.v1_12_R1.World getHandle() {
        return handle;
    }

    @Override
    public List<Entity> getEntities() {
        List<Entity> entities = new ArrayList<>();
        for (net.minecraft.server.v1_12_R1.Entity entity : handle.entityList) entities.add(entity.getBukkitEntity());
        return entities;
    }

    @Override
    public void dropItemNaturally(Location location, ItemStack item) {
        // Only records and logs the item; unlike CraftBukkit, no item entity is spawned, so
        // nothing joins the world's entity list.
        drops.add(item);
        Bukkit.getLogger().info("Dropped " + item + " at " + location);
    }

    public List<ItemStack> getDrops() {
        return drops;
    }
}
