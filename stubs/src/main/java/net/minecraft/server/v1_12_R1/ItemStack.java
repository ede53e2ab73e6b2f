// Stand-in for NMS ItemStack: a Bukkit item with its NBT tag.
package net.minecraft.server.v1_12_R1;

public class ItemStack {
    /**
     * NMS stacks hold an Item and a count, not a Bukkit stack.
     */
    private final org.bukkit.inventory.ItemStack item;
    private NBTTagCompound tag;

    public ItemStack(org.bukkit.inventory.ItemStack item, NBTTagCompound tag) {
        this.item = item;
        this.tag = tag;
    }

    public org.bukkit.inventory.ItemStack getItem() {
        return item;
    }

    public NBTTagCompound getTag() {
        return tag;
    }

    public NBTTagCompound getOrCreateTag() {
        if (tag == null) tag = new NBTTagCompound();
        return tag;
    }

    public ItemStack copy() {
        return new ItemStack(item, tag == null ? null : tag.copy());
    }
}
