package me.melrobex.brew.util;

import net.minecraft.server.v1_12_R1.Entity;
import net.minecraft.server.v1_12_R1.EntityTypes;
import net.minecraft.server.v1_12_R1.EntityVillager;

public class NMSUtils {

    private NMSUtils() {

    }

    /**
     * Puts the custom class into the entity-type registry under name, with the id of type. With
     * override, the vanilla name of type resolves to the custom class too.
     */
    public static void registerEntity(String name, Type type, Class<? extends Entity> custom, boolean override) {
        EntityTypes.register(type.getId(), name, custom);
        if (override) EntityTypes.register(type.getId(), type.getName(), custom);
    }

    public enum Type {
        VILLAGER(120, "villager", EntityVillager.class);

        private int id;
        private String name;
        private Class<? extends Entity> nmsClass;

        Type(int id, String name, Class<? extends Entity> nmsClass) {
            this.id = id;
            this.name = name;
            this.nmsClass = nmsClass;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public Class<? extends Entity> getNMSClass() {
            return this.nmsClass;
        }
    }
}
