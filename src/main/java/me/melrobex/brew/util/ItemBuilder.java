/*
 * Collects an item's material, data value, display name, lore, flags and string tags through
 * chained setters, and build() turns them into one Bukkit ItemStack. Meta is applied first on a
 * plain stack. Only when tags were added does build pass the stack through the server's item
 * class, using the methods resolved once in the static block, and return the copy that carries the
 * tags. Setters only store values, so they may be called in any order or repeated, with the last
 * call winning, before build.
 */
package me.melrobex.brew.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the menu and potion items. NBT strings are written through the v1_12_R1 classes, found by
 * reflection; NBTUtils reads them back through the same handles.
 */
public class ItemBuilder {
    /**
     * Resolved once per class load and shared by every builder.
     */
    static final Method asNMSCopy;
    static final Method asBukkitCopy;
    static final Method getOrCreateTag;
    static final Method setString;
    static final Method getString;

    static {
        try {
            Class<?> craftItemStack = Class.forName("org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack");
            Class<?> nmsItemStack = Class.forName("net.minecraft.server.v1_12_R1.ItemStack");
            Class<?> compound = Class.forName("net.minecraft.server.v1_12_R1.NBTTagCompound");
            asNMSCopy = craftItemStack.getMethod("asNMSCopy", ItemStack.class);
            asBukkitCopy = craftItemStack.getMethod("asBukkitCopy", nmsItemStack);
            getOrCreateTag = nmsItemStack.getMethod("getOrCreateTag");
            setString = compound.getMethod("setString", String.class, String.class);
            getString = compound.getMethod("getString", String.class);
        } catch (ReflectiveOperationException e) {
            // A missing class or method fails class initialization; after that, every later use of
            // ItemBuilder in the same JVM throws NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Material material;
    private short data;
    private String name;
    private List<String> lore;
    /**
     * Starts empty so addItemFlags never receives null when withFlags is not called.
     */
    private ItemFlag[] flags = {};
    /**
     * Keeps tags in the order they were added; a repeated key keeps its place but takes the newest
     * value.
     */
    private final Map<String, String> nbt = new LinkedHashMap<>();

    public ItemBuilder withMaterial(Material material) {
        this.material = material;
        return this;
    }

    public ItemBuilder withData(short data) {
        this.data = data;
        return this;
    }

    public ItemBuilder withName(String name) {
        this.name = name;
        return this;
    }

    public ItemBuilder withLore(List<String> lore) {
        this.lore = lore;
        return this;
    }

    public ItemBuilder withFlags(ItemFlag... flags) {
        this.flags = flags;
        return this;
    }

    public ItemBuilder withNBT(String key, String value) {
        nbt.put(key, value);
        return this;
    }

    /**
     * Returns the item without its NBT, and prints the stack trace, if a reflective call fails.
     */
    public ItemStack build() {
        ItemStack item = new ItemStack(material);
        item.setDurability(data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        meta.addItemFlags(flags);
        item.setItemMeta(meta);
        // With no tags, the reflective round trip is skipped entirely.
        if (nbt.isEmpty()) return item;
        try {
            Object nmsItem = asNMSCopy.invoke(null, item);
            Object compound = getOrCreateTag.invoke(nmsItem);
            for (Map.Entry<String, String> entry : nbt.entrySet()) {
                setString.invoke(compound, entry.getKey(), entry.getValue());
            }
            // The tags live on the server stack, so only the stack made from it here carries them.
            return (ItemStack) asBukkitCopy.invoke(null, nmsItem);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return item;
    }
}
