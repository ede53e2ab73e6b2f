// Stand-in for NMS NBTTagCompound: the string tags an item carries.
package net.minecraft.server.v1_12_R1;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {
    private final Map<String, String> strings = new LinkedHashMap<>();

    public void setString(String key, String value) {
        strings.put(key, value);
    }

    /** An absent key reads as "", as in Minecraft. */
    public String getString(String key) {
        return strings.getOrDefault(key, "");
    }

    public NBTTagCompound copy() {
        NBTTagCompound copy = new NBTTagCompound();
        copy.strings.putAll(strings);
        return copy;
    }

    @Override
    public String toString() {
        return strings.toString();
    }
}
