// Stand-in for CraftBukkit's CraftLivingEntity.
package org.bukkit.craftbukkit.v1_12_R1.entity;

public abstract class CraftLivingEntity extends CraftEntity {
    private boolean removeWhenFarAway = true;

    public CraftLivingEntity(net.minecraft.server.v1_12_R1.Entity handle) {
        super(handle);
    }

    public void setRemoveWhenFarAway(boolean remove) {
        // Only stored here; CraftBukkit hands the flag on to the NMS entity.
        this.removeWhenFarAway = remove;
    }
}
