package me.melrobex.brew.util;

import net.minecraft.server.v1_12_R1.Entity;
import net.minecraft.server.v1_12_R1.EntityTypes;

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
        VILLAGER(120, "villager");

        private int id;
        private String name;

        Type(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
