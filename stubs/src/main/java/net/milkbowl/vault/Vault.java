// Stand-in for the Vault plugin: registers an in-memory economy, balances by player name, starting at 0.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy {
    private final Map<String, Double> balances = new HashMap<>();

    @Override
    public void onEnable() {
        // Vault itself provides no economy; this stub registers itself as the Economy service.
        getServer().getServicesManager().register(Economy.class, this);
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getName(), 0.0);
    }

    @Override
    public void withdrawPlayer(String name, double amount) {
        depositPlayer(name, -amount);
    }

    @Override
    public void depositPlayer(String name, double amount) {
        balances.put(name, balances.getOrDefault(name, 0.0) + amount);
    }
}
