// Stand-in for NMS EntityVillager.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftVillager;

public class EntityVillager extends Entity {

    public EntityVillager(World world) {
        super(world);
        // NMS builds this lazily in getBukkitEntity.
        bukkitEntity = new CraftVillager(this);
    }
}
