// Stand-in for NMS Entity: a numbered entity of a world, with a custom name and a position.
package net.minecraft.server.v1_12_R1;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;

public abstract class Entity {
    public final World world;
    public double locX, locY, locZ;
    public float yaw, pitch;
    protected CraftEntity bukkitEntity;
    int id;
    private String customName;

    public Entity(World world) {
        this.world = world;
    }

    public int getId() {
        return id;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setLocation(double x, double y, double z, float yaw, float pitch) {
        this.locX = x;
        this.locY = y;
        this.locZ = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public CraftEntity getBukkitEntity() {
        return bukkitEntity;
    }

    public void die() {
        // NMS only flags the entity dead for later removal; here it leaves the list at once.
        world.entityList.remove(this);
    }
}
