/*
 * Builds a paged chest menu showing every registered potion and lets a player collect a selection
 * of up to 36 potions. The constructor sizes the pages at 45 potion slots each, puts navigation
 * and filler panes on the bottom row, fills the pages in order and opens the first. addPotion
 * resolves an item to a Potion through its NBT tag and refreshes a confirm button on every page.
 * Open menus are kept in a static list and found by player. destruct unregisters a menu and starts
 * a two-second cooldown that onCooldown checks.
 */
package me.melrobex.brew.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class PagedInventory {
    /**
     * Cooldown expiry times in ms per player, set by destruct and pruned in onCooldown.
     */
    static Map<Player, Long> cooldown = new HashMap<>();
    static List<PagedInventory> pagedInventories = new ArrayList<>();

    private List<Inventory> inventories;
    private int amount;
    private Player player;
    private int page;
    private boolean switching = false;
    private List<Potion> potionList;

    public PagedInventory(Player player) {
        inventories = new ArrayList<>();

        int size = Potion.getPotions().size();

        // Rounds up: 100 potions give 100 / 45 = 2 and remainder 10, so 3 pages.
        amount = size / 45;

        if (size % 45 != 0) amount++;
        this.player = player;
        this.potionList = new ArrayList<>();
        this.page = 0;
        for (int i = 0; i < amount; i++) {
            // Six rows: slots 0 to 44 hold potions and slots 45 to 53 form the control row.
            Inventory inventory = Bukkit.createInventory(null, 6 * 9, "§4Potions");

            // The first page gets no previous button and the last gets no next button.
            if (i != 0) inventory.setItem(45, Items.LAST_PAGE.getItem());

            if (i + 1 != amount) inventory.setItem(53, Items.NEXT_PAGE.getItem());

            // Filling the rest of the control row keeps firstEmpty, and so addItem, limited to the
            // 45 potion slots.
            for (int x = 45; x < 54; x++) {
                if (inventory.getItem(x) == null) inventory.setItem(x, Items.FILLER_PANE.getItem());
            }
            inventories.add(inventory);
        }
        // Each item goes to the first page with a free slot, so pages fill strictly in order.
        for (Potion potion : Potion.getPotions()) {
            addItem(new ItemBuilder()
                    .withMaterial(potion.getType().getMaterial())
                    .withNBT("Potion", potion.getName()).build());
        }
        player.openInventory(inventories.get(this.page));


        pagedInventories.add(this);
    }

    public void addItem(ItemStack item) {
        Inventory inv = getAvaliableInventory();

        // Thrown only when every page is full.
        if (inv == null) throw new IllegalStateException("All inventories are full");

        inv.addItem(item);
    }

    public Response addPotion(ItemStack item) {
        // An item without the tag gives a null name; equalsIgnoreCase(null) is false, so this
        // lookup also yields NOT_A_POTION.
        Potion potion = Potion.getPotionByName(NBTUtils.getPotion(item));

        if (potion == null) return Response.NOT_A_POTION;
        // The selection holds at most 36 potions; the item is refused, not dropped.
        if (potionList.size() == 36) return Response.FULL;

        potionList.add(potion);

        updateConfirmButton();

        return Response.SUCCESS;
    }

    public List<Potion> getPotionList() {
        return this.potionList;
    }

    /**
     * Slot 49, the middle of the control row, replaces the filler pane there on every page. Its
     * lore lists the current selection.
     */
    private void updateConfirmButton() {
        ItemStack confirm = new ItemBuilder()
                .withMaterial(Material.INK_SACK)
                .withData((short) 10)
                .withName("§aConfirm")
                .withLore(getPrintmadePotionList()).build();
        for (Inventory inventory : this.inventories) {
            inventory.setItem(49, confirm);
        }
    }

    public boolean nextPage() {
        // At the last page nothing changes and false is returned.
        if (this.page == this.inventories.size() - 1) return false;

        page++;

        // The flag is true only while openInventory runs for a page change, so isSwitching tells a
        // page switch apart from a close.
        setSwitching(true);
        this.player.openInventory(inventories.get(page));
        setSwitching(false);
        return true;
    }

    public boolean previousPage() {
        if (page == 0) return false;

        page--;

        setSwitching(true);
        this.player.openInventory(inventories.get(page));
        setSwitching(false);
        return true;
    }

    public void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public boolean isSwitching() {
        return switching;
    }

    /**
     * After this the menu is no longer found by getPagedInventoryByPlayer, and onCooldown reports
     * true for the next 2000 ms.
     */
    public void destruct() {
        pagedInventories.remove(this);
        cooldown.put(this.player, System.currentTimeMillis() + 2000L);
    }

    public static boolean onCooldown(Player player) {

        // Expired entries are removed first, so the map only ever holds running cooldowns.
        cooldown.entrySet().removeIf(entry -> entry.getValue() < System.currentTimeMillis());

        if (cooldown.get(player) == null) return false;
        long time = cooldown.get(player);

        if (time > System.currentTimeMillis()) return true;
        else return false;
    }

    /**
     * Sets the slot on the first page that still has an empty slot.
     */
    public void setItem(int slot, ItemStack item) {
        Inventory inv = getAvaliableInventory();
        if (inv == null) throw new IllegalArgumentException("Inventory null");
        inv.setItem(slot, item);
    }

    /**
     * Returns the first page in list order with an empty slot, or null when all are full.
     */
    private Inventory getAvaliableInventory() {
        for (int i = 0; i < inventories.size(); i++) {
            Inventory inv = inventories.get(i);
            if (inv.firstEmpty() != -1) {
                return inv;
            }
        }
        return null;
    }

    public int getAmount() {
        return this.amount;
    }

    public Player getPlayer() {
        return this.player;
    }

    public int getPage() {
        return this.page;
    }

    /**
     * Same grouping and formatting as the Brew lore list, applied to the current selection.
     */
    private List<String> getPrintmadePotionList() {
        Map<String, Integer> amount = new HashMap<>();
        for (Potion potion : this.potionList) {
            String name = potion.getName();
            if (amount.get(name) == null) {
                amount.put(name, 1);
            } else {
                amount.put(name, amount.get(name) + 1);
            }
        }
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : amount.entrySet()) {
            String name = entry.getKey();
            boolean long_type = name.contains("long");
            boolean strong_type = name.contains("strong");

            String prettyfy = name.replace("long", "").replace("strong", "").replace("_", " ").trim();

            list.add("  §8• §d" + WordUtils.capitalize(prettyfy) + (long_type ? " Ext." : "") + (strong_type ? " II" : "") + " §8(§5" + entry.getValue() + "§8)");

        }
        return list.stream().sorted().collect(Collectors.toList());
    }

    /**
     * Linear search returning the first match, or null when the player has no registered menu.
     */
    public static PagedInventory getPagedInventoryByPlayer(Player player) {
        for (PagedInventory pagedInventory : pagedInventories) {
            if (pagedInventory.getPlayer().equals(player)) return pagedInventory;
        }
        return null;
    }
    /**
     * Possible outcomes of addPotion.
     */
    public enum Response {
        SUCCESS, FULL, NOT_A_POTION;
    }


    /**
     * Each button is built once when the enum loads, and that same ItemStack is placed on every
     * page.
     */
    private enum Items {
        NEXT_PAGE(new ItemBuilder()
                .withMaterial(Material.FEATHER)
                .withLore(Collections.singletonList("§7Goto the next page."))
                .withName("§fNext Page").build()),
        LAST_PAGE(new ItemBuilder()
                .withMaterial(Material.FEATHER)
                .withLore(Collections.singletonList("§7Goto the previous page."))
                .withName("§fPrevious Page").build()),
        FILLER_PANE(new ItemBuilder()
                .withMaterial(Material.STAINED_GLASS_PANE)
                .withData((short) 10)
                .withName(" ")
                .build());

        private ItemStack item;

        Items(ItemStack item) {
            this.item = item;
        }

        public ItemStack getItem() {
            return this.item;
        }
    }
}
