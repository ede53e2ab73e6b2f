// Stand-in for CraftBukkit's CraftItemStack: a Bukkit item backed by an NMS ItemStack, so it keeps its NBT.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack extends ItemStack {
    private final net.minecraft.server.v1_12_R1.ItemStack handle;

    /**
     * Fields copied once; later setItemMeta calls miss the handle that asNMSCopy copies, unlike
     * CraftBukkit, which writes through.
     */
    private CraftItemStack(net.minecraft.server.v1_12_R1.ItemStack handle) {
        super(handle.getItem().getType());
        setDurability(handle.getItem().getDurability());
        setItemMeta(handle.getItem().getItemMeta());
        this.handle = handle;
    }

    public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack item) {
        if (item instanceof CraftItemStack) return ((CraftItemStack) item).handle.copy();
        return new net.minecraft.server.v1_12_R1.ItemStack(item, null);
    }

    public static CraftItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack item) {
        return new CraftItemStack(item.copy());
    }

    @Override
    public String toString() {
        return handle.getTag() == null ? super.toString() : super.toString() + " " + handle.getTag();
    }
}
