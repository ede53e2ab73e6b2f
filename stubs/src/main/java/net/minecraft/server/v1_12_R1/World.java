// Stand-in for NMS World: its entities, numbered from 1 as they are added.
package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;

public class World {
    public final List<Entity> entityList = new ArrayList<>();
    private final CraftWorld world;
    private int lastId;

    public World(CraftWorld world) {
        this.world = world;
    }

    public CraftWorld getWorld() {
        return world;
    }

    public boolean addEntity(Entity entity, SpawnReason reason) {
        // NMS takes ids from one counter shared by all worlds.
        entity.id = ++lastId;
        entityList.add(entity);
        String type = EntityTypes.getName(entity.getClass());
        // NMS logs no spawn line.
        Bukkit.getLogger().info("Spawned " + type + " (type " + EntityTypes.getId(type) + ") #" + entity.id + " \"" + entity.getCustomName() + "\" at "
                + world.getName() + " " + entity.locX + " " + entity.locY + " " + entity.locZ);
        return true;
    }
}
