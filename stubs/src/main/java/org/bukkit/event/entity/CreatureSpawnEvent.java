// Stand-in for Bukkit's CreatureSpawnEvent: only its SpawnReason is used.
package org.bukkit.event.entity;

public class CreatureSpawnEvent {
    public enum SpawnReason {
        CUSTOM
    }
}
