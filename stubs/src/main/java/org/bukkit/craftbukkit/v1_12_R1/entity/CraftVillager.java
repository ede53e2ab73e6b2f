// Stand-in for CraftBukkit's CraftVillager.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;

public class CraftVillager extends CraftLivingEntity implements Villager {

    /**
     * No CraftServer argument, unlike CraftBukkit's constructor.
     */
    public CraftVillager(net.minecraft.server.v1_12_R1.EntityVillager handle) {
        super(handle);
    }

    @Override
    public EntityType getType() {
        return EntityType.VILLAGER;
    }
}
