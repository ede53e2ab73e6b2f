// Stand-in for CraftBukkit's CraftEntity: the Bukkit side of an NMS Entity.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import org.bukkit.entity.Entity;

public abstract class CraftEntity implements Entity {
    private final net.minecraft.server.v1_12_R1.Entity handle;

    public CraftEntity(net.minecraft.server.v1_12_R1.Entity handle) {
        this.handle = handle;
    }

    public net.minecraft.server.v1_12_R1.Entity getHandle() {
        return handle;
    }

    @Override
    public String getCustomName() {
        return handle.getCustomName();
    }
}
