// Stand-in for Vault's Economy service.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    /**
     * Vault's withdrawPlayer returns an EconomyResponse; this returns nothing.
     */
    void withdrawPlayer(String name, double amount);

    void depositPlayer(String name, double amount);
}
