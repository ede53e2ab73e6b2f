// Stand-in for Bukkit's PluginManager: the plugins, and the @EventHandler methods of their listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<JavaPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    /**
     * Calls onEnable even on an enabled plugin, unlike Bukkit, which skips those.
     */
    public void enablePlugin(JavaPlugin plugin) {
        plugins.put(plugin.getDescription().getName(), plugin);
        Bukkit.getLogger().info("Enabling " + plugin.getDescription().getName());
        plugin.setEnabled(true);
        plugin.onEnable();
    }

    public void disablePlugin(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return;
        Bukkit.getLogger().info("Disabling " + plugin.getDescription().getName());
        plugin.setEnabled(false);
        plugin.onDisable();
        // Drops only listeners, whereas Bukkit also cancels the plugin's tasks and unregisters its
        // services.
        listeners.values().removeIf(owner -> owner == plugin);
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.put(listener, plugin);
    }

    /** Invokes each listener's @EventHandler methods that take this event. */
    public void callEvent(Event event) {
        for (Map.Entry<Listener, JavaPlugin> listener : new ArrayList<>(listeners.entrySet())) {
            // Priority is ignored: handlers run in listener registration order, unlike Bukkit's
            // priority ordering.
            for (Method method : listener.getKey().getClass().getMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.getParameterCount() != 1 || !method.getParameterTypes()[0].isInstance(event)) continue;
                if (event.isCancelled() && handler.ignoreCancelled()) continue;
                try {
                    method.invoke(listener.getKey(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + listener.getValue().getDescription().getName(), e.getCause());
                }
            }
        }
    }
}
