// Stand-in for a Spigot 1.12.2 server: loads the plugins whose plugin.yml is on the classpath, ticks 20
// times a second, and offers the console's words (see craftbukkit.Main) as methods, which tests call too.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private final File folder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final CraftWorld world = new CraftWorld("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    /** Each task's next tick and period. */
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    private long ticks;

    private Server(File folder) {
        this.folder = folder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String line = "[" + record.getLevel() + "] " + ChatColor.stripColor(record.getMessage());
                log.add(line);
                System.out.println(line);
                if (record.getThrown() != null) record.getThrown().printStackTrace(System.out);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /** Starts a server in folder: enables each plugin on the classpath after those it depends on, then ticks. */
    public static Server start(File folder) throws IOException, ReflectiveOperationException {
        Server server = new Server(folder);
        File usercache = new File(folder, "usercache.txt");
        if (usercache.exists()) {
            // Minecraft's usercache.json maps names to UUIDs; this file lists only names, one per
            // line.
            for (String name : Files.readAllLines(usercache.toPath())) server.players.put(name, new Player(name));
        }
        Bukkit.setServer(server);
        Map<String, PluginDescriptionFile> found = new LinkedHashMap<>();
        Enumeration<URL> urls = Server.class.getClassLoader().getResources("plugin.yml");
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                PluginDescriptionFile description = new PluginDescriptionFile(YamlConfiguration.loadConfiguration(reader), url);
                found.put(description.getName(), description);
            }
        }
        while (!found.isEmpty()) server.enable(found.keySet().iterator().next(), found);
        server.ticker.scheduleAtFixedRate(server::tick, 50, 50, TimeUnit.MILLISECONDS);
        return server;
    }

    private void enable(String name, Map<String, PluginDescriptionFile> found) throws ReflectiveOperationException {
        PluginDescriptionFile description = found.remove(name);
        if (description == null) return;
        for (String first : description.getLoadAfter()) enable(first, found);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + name));
        pluginManager.enablePlugin(plugin);
    }

    /** One tick: runs the tasks that are due. */
    public synchronized void tick() {
        ticks++;
        for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            if (!tasks.containsKey(task.getKey()) || task.getValue()[0] > ticks) continue;
            task.getValue()[0] += task.getValue()[1];
            try {
                task.getKey().run();
            } catch (RuntimeException e) {
                logger.log(Level.WARNING, "A task threw an exception", e);
            }
        }
    }

    public synchronized void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + Math.max(1, delay), Math.max(1, period)});
    }

    public synchronized void cancel(BukkitRunnable task) {
        tasks.remove(task);
    }

    /** Players who joined once are known by name after a restart too, through usercache.txt. */
    public synchronized Player join(String name, boolean op) throws IOException {
        if (!players.containsKey(name)) {
            Files.write(new File(folder, "usercache.txt").toPath(), Collections.singletonList(name), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        Player player = players.computeIfAbsent(name, Player::new);
        player.setOp(op);
        player.setOnline(true);
        logger.info(name + " joined the game");
        return player;
    }

    public synchronized void quit(String name) {
        Player player = getPlayer(name);
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        logger.info(name + " left the game");
    }

    /** Runs "label args..." as the sender: a player's command, or the console's. */
    public synchronized void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            Command command = plugin.getCommand(words[0].toLowerCase());
            // The executor is called directly, without the permission check Bukkit's PluginCommand
            // runs before it.
            if (command == null || !plugin.isEnabled()) continue;
            try {
                command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
            } catch (RuntimeException e) {
                logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
            }
            return;
        }
        sender.sendMessage("Unknown command.");
    }

    public synchronized void rightClick(String name, int entity) {
        Player player = getPlayer(name);
        for (net.minecraft.server.v1_12_R1.Entity clicked : world.getHandle().entityList) {
            if (clicked.getId() != entity) continue;
            pluginManager.callEvent(new PlayerInteractEntityEvent(player, clicked.getBukkitEntity()));
            return;
        }
        throw new IllegalArgumentException("No entity #" + entity);
    }

    /** A click on a slot of the player's open window. */
    public synchronized void click(String name, int slot) {
        Player player = getPlayer(name);
        if (player.getOpenInventory() == null) throw new IllegalArgumentException(name + " has no window open");
        pluginManager.callEvent(new InventoryClickEvent(player, player.getOpenInventory(), slot));
    }

    public synchronized void close(String name) {
        getPlayer(name).closeInventory();
    }

    /** The player's open window, else the player's inventory: title, then each filled slot. */
    public synchronized String look(String name) {
        Player player = getPlayer(name);
        Inventory inventory = player.getOpenInventory() != null ? player.getOpenInventory() : player.getInventory();
        StringBuilder text = new StringBuilder(inventory.getTitle()).append('\n');
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) text.append("  ").append(slot).append(' ').append(inventory.getItem(slot)).append('\n');
        }
        return ChatColor.stripColor(text.toString());
    }

    public synchronized void money(String name, double amount) {
        servicesManager.getRegistration(Economy.class).getProvider().depositPlayer(name, amount);
    }

    /** Bans a player who has joined, and kicks the player if online. */
    public synchronized void ban(String name) {
        Player player = players.get(name);
        if (player == null) throw new IllegalArgumentException(name + " has never joined");
        player.setBanned(true);
        logger.info("Banned " + name);
        // Bukkit's BanList.addBan does not kick; here banning an online player also makes the
        // player quit.
        if (player.isOnline()) quit(name);
    }

    /** Lets the server tick on for a while. */
    public void waitSeconds(double seconds) throws InterruptedException {
        Thread.sleep((long) (seconds * 1000));
    }

    /** Disables the plugins, last enabled first, and stops ticking. */
    public synchronized void stop() {
        ticker.shutdownNow();
        List<JavaPlugin> plugins = pluginManager.getPlugins();
        Collections.reverse(plugins);
        for (JavaPlugin plugin : plugins) pluginManager.disablePlugin(plugin);
        tasks.clear();
        logger.info("Stopped");
    }

    public Logger getLogger() {
        return logger;
    }

    public List<String> getLog() {
        return log;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsole() {
        return console;
    }

    public World getWorld(String name) {
        // Only one world, named world, exists; Bukkit returns any loaded world by its name, so a
        // name like nether gives null here.
        return world.getName().equals(name) ? world : null;
    }

    /** The online player of that name; the console's words fail on any other. */
    public synchronized Player getPlayer(String name) {
        Player player = players.get(name);
        // Bukkit's getPlayer by name returns null for a player not online; this throws instead.
        if (player == null || !player.isOnline()) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    public synchronized Player getPlayer(UUID uuid) {
        for (Player player : players.values()) {
            if (player.isOnline() && player.getUniqueId().equals(uuid)) return player;
        }
        return null;
    }

    /** A player who ever joined, else one with no name, as for a player the server never saw. */
    public synchronized OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public boolean isOnline() {
                return false;
            }

            @Override
            public boolean isBanned() {
                return false;
            }
        };
    }
}
