/*
 * Drives the merchant interaction. Right-clicking a villager with the merchant name opens a
 * "Virtual Brewer" view of the player's brew, or a PagedInventory potion shop when the player has
 * none. Clicks in either inventory, told apart by title, are cancelled and become actions:
 * claiming potions, paging, picking potions, or paying and starting a Brew. Open brewer views are
 * tracked in openVirtualBrewers so a repeating task can refresh their status item each second.
 * Closing a brewer view puts non-ops on a 3.5-second cooldown.
 */
package me.melrobex.brew.listen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.melrobex.brew.Brewery;
import me.melrobex.brew.util.Brew;
import me.melrobex.brew.util.ItemBuilder;
import me.melrobex.brew.util.PagedInventory;
import me.melrobex.brew.util.Potion;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class BrewListener implements Listener {

    private String prefix = ChatColor.DARK_GRAY + "[" + ChatColor.DARK_PURPLE + "Brewery" + ChatColor.DARK_GRAY + "] " + ChatColor.WHITE + "\u00bb " + ChatColor.GRAY;
    private Brewery main;
    /**
     * Cooldown expiry time in milliseconds per player; isOnCooldown prunes entries that have
     * passed.
     */
    private Map<Player, Long> cooldown = new HashMap<>();
    /**
     * One open view per brew; opening the brewer again replaces the stored inventory.
     */
    private Map<Brew, Inventory> openVirtualBrewers = new HashMap<>();

    public BrewListener(Brewery main) {
        this.main = main;
        // Started in the constructor, so the refresh timer runs for as long as the plugin does.
        updateVirtualBrewers();
    }

    // Refreshes the status item of every open virtual brewer once a second
    private void updateVirtualBrewers() {
       new BukkitRunnable() {
            @Override
            public void run() {
                for (Map.Entry<Brew, Inventory> entry : openVirtualBrewers.entrySet()) {
                    Brew brew = entry.getKey();
                    Inventory inv = entry.getValue();
                    if (brew == null || inv == null) {
                        // cancel() stops the repeating task itself, so after a null entry no open
                        // view is refreshed again.
                        this.cancel();
                        break;
                    }
                    // Slot 4 is the centre of the 9-slot view built by getCurrent, where the
                    // status item sits.
                    inv.setItem(4, getPotionItem(brew));
                }
            }
        }.runTaskTimer(main, 0, 20);
    }

    @EventHandler(ignoreCancelled = true)
    public void onInteract(PlayerInteractEntityEvent e) {
        if (e.getRightClicked() == null) return;
        Entity clicked = e.getRightClicked();
        if (clicked.getType() != EntityType.VILLAGER) return;
        // Any villager carrying this name matches, ignoring case, not only PotionMerchant
        // entities.
        if (clicked.getCustomName() == null || !clicked.getCustomName().equalsIgnoreCase(main.getMerchantName())) return;
        // Cancelling keeps the vanilla trading window from opening.
        e.setCancelled(true);
        Player player = e.getPlayer();
        // Ops skip this cooldown, but the PagedInventory cooldown below applies to them too.
        if (isOnCooldown(player) && !player.isOp()) {
            player.sendMessage(prefix + ChatColor.RED + "You're currently on cooldown.");
            return;
        }

        Brew brew = Brew.getBrew(player.getUniqueId());
        if (brew != null) {
            // A fresh inventory is built on each open and then tracked so the timer refreshes it.
            Inventory inv = getCurrent(brew);
            player.openInventory(inv);
            openVirtualBrewers.put(brew, inv);
            return;
        }
        if (PagedInventory.onCooldown(player)) {
            player.sendMessage(prefix + ChatColor.RED + "You're currently on cooldown.");
            return;
        }

        new PagedInventory(player);
    }

    public boolean isOnCooldown(Player player) {
        // Drops expired entries first. Example: a close at time t sets t+3500; at t+3600 the entry
        // is removed and the result is false.
        cooldown.entrySet().removeIf(entry -> entry.getValue() < System.currentTimeMillis());
        if (cooldown.get(player) ==null) return false;
        long time = cooldown.get(player);
        // An entry whose expiry equals the current time counts as no cooldown.
        if (time > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        Inventory inv = e.getClickedInventory();
        if (inv == null) return;
        // Both inventories are recognised only by their titles, so they must match the titles used
        // in getCurrent and PagedInventory.
        if (!inv.getTitle().equals(ChatColor.DARK_RED + "Potions") && !inv.getTitle().equals(ChatColor.DARK_PURPLE + "Virtual Brewer"))
            return;
        Player player = (Player) e.getWhoClicked();
        // Cancelled before any branch, so items cannot be taken out of either view.
        e.setCancelled(true);
        int slot = e.getSlot();
        if (inv.getTitle().equals(ChatColor.DARK_PURPLE + "Virtual Brewer")) {
            Brew brew = Brew.getBrew(player.getUniqueId());
            player.closeInventory();
            if (brew == null) {
                player.sendMessage(prefix + ChatColor.RED + "You currently do not have a brew.");
                return;
            }
            // A brew with nothing finished yet cannot be claimed.
            if (brew.getFinished() <= 0) {
                player.sendMessage(prefix + ChatColor.RED + "You have nothing to claim yet.");
                return;
            }
            // When no time remains, the brew is claimed, dropped from the tracked views and
            // removed. Otherwise the finished potions are claimed and the brew keeps running.
            if (brew.getTime() <= 0) {
                brew.claim();
                openVirtualBrewers.remove(brew);
                brew.remove();
                player.updateInventory();
                return;
            }
                brew.claim();
                player.sendMessage(prefix + ChatColor.GRAY + "Claiming potions...");
                player.updateInventory();
            return;
        }

        PagedInventory pagedInventory = PagedInventory.getPagedInventoryByPlayer(player);
        if (pagedInventory == null) {
            player.closeInventory();
            return;
        }
        // Shop layout: slot 45 goes back a page, 49 confirms (only when an ink sack is there), 53
        // goes forward, and any other slot picks a potion.
        switch (slot) {
            case 45:
                pagedInventory.previousPage();
                break;
            case 49:
                if (e.getCurrentItem().getType() != Material.INK_SACK) return;
                double cost = 0;
                // Sums the price of every selected potion; picks priced 10.0 and 2.5 cost 12.5.
                for (Potion potion : pagedInventory.getPotionList()) cost+=potion.getPrice();
                double balance = getMoney(player);

                // Ops are neither checked for funds nor charged.
                if (cost > balance && !player.isOp()) {
                    player.sendMessage(prefix + ChatColor.RED + "Insufficient funds. " + ChatColor.DARK_GRAY
                    + "(" + ChatColor.DARK_RED + "$" + cost + ChatColor.DARK_GRAY + ")");
                    return;
                }
                // The withdrawal result is not checked before the brew is created.
                if (!player.isOp()) withdraw(player, cost);

                new Brew(player.getUniqueId(), pagedInventory.getPotionList());
                player.closeInventory();
                player.sendMessage(prefix + ChatColor.GREEN + "Successfully created brew.");
                break;
            case 53:
                pagedInventory.nextPage();
                break;
            default:
                ItemStack current = e.getCurrentItem();
                // Material names POTION, SPLASH_POTION and LINGERING_POTION all pass this check;
                // other items are ignored.
                if (!current.getType().name().contains("POTION")) return;
                pagedInventory.addPotion(current);
                break;
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        Player player = (Player) e.getPlayer();
        Inventory inv = e.getInventory();
        if (inv.getTitle().equals(ChatColor.DARK_PURPLE + "Virtual Brewer")) {
            Brew brew = Brew.getBrew(player.getUniqueId());
            openVirtualBrewers.remove(brew);
            // Starts the 3.5-second cooldown that isOnCooldown checks on the next merchant click.
            if (!player.isOp()) cooldown.put(player, System.currentTimeMillis() + 3500);
            return;
        }

        PagedInventory pagedInventory = PagedInventory.getPagedInventoryByPlayer(player);
        if (pagedInventory != null) {
            // isSwitching is true while paging swaps the view, so a close caused by a page change
            // keeps the shop state.
            if (!pagedInventory.isSwitching()) {
                pagedInventory.destruct();
            }
        }
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        PagedInventory inv = PagedInventory.getPagedInventoryByPlayer(player);
        if (inv != null) {
            // Clears the player's shop state when they leave with a shop open.
            inv.destruct();
            Brew brew = Brew.getBrew(player.getUniqueId());
            if (brew == null) return;
            openVirtualBrewers.remove(brew);
        }
    }

    /**
     * Builds the 9-slot view whose title onClick and onClose test for. Its item matches
     * getPotionItem, which the timer uses to replace it each second.
     */
    private Inventory getCurrent(Brew brew) {
        Inventory inv = Bukkit.createInventory(null, 9, ChatColor.DARK_PURPLE + "Virtual Brewer");
        List<String> lore = new ArrayList<>();
        lore.add(" " + ChatColor.WHITE + "- " + ChatColor.GOLD + "Time: " + ChatColor.WHITE + brew.estimatedTime());
        lore.add(" " + ChatColor.WHITE + "- " + ChatColor.GOLD + "Brewed: " + ChatColor.WHITE + brew.getFinished() + ChatColor.GRAY + "/" + ChatColor.WHITE + brew.getAmount());
        lore.add(" " + ChatColor.WHITE + "- " + ChatColor.GOLD + "Queue: " + ChatColor.WHITE);
        for (String s : brew.getPrintmadePotionList()) lore.add(s);

        ItemStack potion = new ItemBuilder()
                .withMaterial(Material.POTION)
                .withFlags(ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ATTRIBUTES)
                .withName(ChatColor.DARK_PURPLE + "Currently Brewing...")
                .withLore(lore).build();
        inv.setItem(4, potion);

        return inv;
    }
    private ItemStack getPotionItem(Brew brew) {
        List<String> lore = new ArrayList<>();
        lore.add(" " + ChatColor.WHITE + "- " + ChatColor.GOLD + "Time: " + ChatColor.WHITE + brew.estimatedTime());
        lore.add(" " + ChatColor.WHITE + "- " + ChatColor.GOLD + "Brewed: " + ChatColor.WHITE + brew.getFinished() + ChatColor.GRAY + "/" + ChatColor.WHITE + brew.getAmount());
        lore.add(" " + ChatColor.WHITE + "- " + ChatColor.GOLD + "Queue: " + ChatColor.WHITE);
        for (String s : brew.getPrintmadePotionList()) lore.add(s);

         return new ItemBuilder()
                .withMaterial(Material.POTION)
                .withName(ChatColor.DARK_PURPLE + "Currently Brewing...")
                .withLore(lore)
                .withFlags(ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ATTRIBUTES)
                .build();
    }

    /**
     * Uses Vault's player-name overload, while getMoney passes the Player. Both read the static
     * econ, which is null if setupEconomy failed.
     */
    public void withdraw(Player p, double withdraw) {
        Brewery.econ.withdrawPlayer(p.getName(), withdraw);
    }

    public double getMoney(Player p) {
        return Brewery.econ.getBalance(p);
    }
}
