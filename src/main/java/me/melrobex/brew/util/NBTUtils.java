/*
 * Reads an item's "Potion" string tag through reflective handles held by ItemBuilder and strips a
 * "minecraft:" prefix; a failed reflective call is printed and yields null.
 */
package me.melrobex.brew.util;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.inventory.ItemStack;

public class NBTUtils {

    private NBTUtils() {

    }

    public static String getPotion(ItemStack item) {
        try {
            Object itemstack = ItemBuilder.asNMSCopy.invoke(null, item);
            Object compound = ItemBuilder.getOrCreateTag.invoke(itemstack);

            return ((String) ItemBuilder.getString.invoke(compound, "Potion")).replace("minecraft:", "");
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
