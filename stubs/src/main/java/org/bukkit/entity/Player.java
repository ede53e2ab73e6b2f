// Stand-in for Bukkit's Player: name, offline-mode UUID, op flag, a 36-slot inventory, the open window
// and the messages it was sent.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Player implements CommandSender, OfflinePlayer {
    private final String name;
    private final UUID uuid;
    private final Inventory inventory = new Inventory(36, "Inventory");
    private final List<String> messages = new ArrayList<>();
    private Inventory open;
    private boolean op, online, banned;

    public Player(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Going offline drops the open window without a close event, as the quit event stands for it. */
    public void setOnline(boolean online) {
        this.online = online;
        if (!online) open = null;
    }

    @Override
    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        for (String line : ChatColor.stripColor(message).split("\n")) System.out.println("[" + name + "] " + line);
    }

    public List<String> getMessages() {
        return messages;
    }

    /** No permission plugin runs, so ops hold every permission and others none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return Collections.emptySet();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Location getLocation() {
        return new Location(Bukkit.getWorld("world"), 0, 64, 0);
    }

    public Inventory getOpenInventory() {
        return open;
    }

    /** Replacing a window closes it first, as on a server. */
    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
    }

    public void closeInventory() {
        Inventory closed = open;
        open = null;
        if (closed != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
    }

    /** Nothing to resend: the console reads the inventory itself. */
    public void updateInventory() {
    }
}
