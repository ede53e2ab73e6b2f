// Stand-in for NMS EntityTypes: the entity-type registry, each name with its id and class.
package net.minecraft.server.v1_12_R1;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EntityTypes {
    private static final Map<String, Class<? extends Entity>> classes = new LinkedHashMap<>();
    private static final Map<String, Integer> ids = new HashMap<>();

    static {
        register(120, "villager", EntityVillager.class);
    }

    public static void register(int id, String name, Class<? extends Entity> type) {
        classes.put(name, type);
        ids.put(name, id);
    }

    /** The first name the class was registered under, or null. */
    public static String getName(Class<? extends Entity> type) {
        for (Map.Entry<String, Class<? extends Entity>> entry : classes.entrySet()) {
            if (entry.getValue() == type) return entry.getKey();
        }
        return null;
    }

    public static int getId(String name) {
        return ids.get(name);
    }
}
