// Stand-in for Bukkit's OfflinePlayer; Player implements it.
package org.bukkit;

public interface OfflinePlayer {
    String getName();

    boolean isOnline();

    boolean isBanned();
}
