// Stand-in for Bukkit's ItemStack: type, data value and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
    }

    /** Type, data value, name and lore, as the console shows them. */
    @Override
    public String toString() {
        String text = type + ":" + durability;
        if (meta.getDisplayName() != null) text += " \"" + meta.getDisplayName() + "\"";
        return meta.getLore() == null ? text : text + " " + meta.getLore();
    }
}
