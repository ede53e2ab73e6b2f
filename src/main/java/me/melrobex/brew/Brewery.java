/*
 * Runs the plugin's lifecycle. On enable it reads options from config, builds potions from the
 * three potion sections, hooks a Vault economy and registers the brew command and listener. It
 * then restores brews saved under "saved", registers the custom villager entity and spawns
 * merchants at each configured location. On disable it kills merchant entities in the listed
 * worlds. It then writes each current brew's finished count, claimed count and queued potion names
 * under "saved", keyed by player UUID, and saves the config. The save and restore loops use the
 * same keys. loadPotions runs before the restore loop, which looks potions up by name.
 */
package me.melrobex.brew;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.melrobex.brew.cmd.BrewCommand;
import me.melrobex.brew.listen.BrewListener;
import me.melrobex.brew.util.Brew;
import me.melrobex.brew.util.NMSUtils;
import me.melrobex.brew.util.Potion;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftLivingEntity;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Brewery extends JavaPlugin {

    /**
     * Vault economy provider, set by setupEconomy and left null when Vault or a registered
     * provider is missing; BrewListener reads it directly for balances and withdrawals.
     */
    public static Economy econ = null;
    /**
     * Taken from options.allow-presets; while false, generatePresetsFile creates nothing.
     */
    private boolean preset = false;
    /**
     * Replaced in onEnable by options.merchant-name with & colour codes translated. Spawned
     * merchants get this name, and BrewListener recognises merchants only by comparing against it.
     */
    private String name = ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "Potion Brewer";
    /**
     * Static so getBrewTime can be read without the plugin instance; set once in onEnable.
     */
    private static int default_brew_time;

    public void onEnable() {
        // Copied before loadPotions lists the potion sections: without it, getKeys leaves out what
        // only the jar's defaults hold, and a first start, with no config.yml yet, loads no potions.
        getConfig().options().copyDefaults(true);
        // Options are read once here; nothing else in these files re-reads them, so a later config
        // reload leaves them unchanged.
        preset = getConfig().getBoolean("options.allow-presets");
        name = ChatColor.translateAlternateColorCodes('&', getConfig().getString("options.merchant-name"));
        default_brew_time = getConfig().getInt("options.default-brew-time");
        loadPotions();

        // Writes the copied defaults back to disk, so config.yml holds every key after the first
        // start.
        saveConfig();

        // The result is ignored; on failure econ stays null.
        setupEconomy();

        getCommand("brew").setExecutor(new BrewCommand(this));
        Bukkit.getPluginManager().registerEvents(new BrewListener(this), this);

        // Restore brews that were saved on the last shutdown
        ConfigurationSection cs = getConfig().getConfigurationSection("saved");
        // Each key is a player UUID string, except a "filler" key that is skipped. The "saved"
        // section must exist, or cs is null.
        for (String s : cs.getKeys(false)) {
            if (s.equalsIgnoreCase("filler")) continue;
            List<String> potionsNames = cs.getStringList(s + ".toBeBrewed");
            List<Potion>  potions = new ArrayList<>();
            for (String potionName : potionsNames) {
                potions.add(Potion.getPotionByName(potionName));
            }
            // The restored values are the finished count and totalClaimed, which is read as an int
            // and cast to short.
            new Brew(UUID.fromString(s), potions, cs.getInt(s + ".finished"), (short)cs.getInt(s + ".totalClaimed"));
            // Removing the restored entry from the in-memory config means the next save holds only
            // what onDisable writes from the current brews.
            getConfig().set("saved." + s, null);
        }

        // Registers the custom villager class before handleMerchants spawns any.
        NMSUtils.registerEntity("PotionMerchant", NMSUtils.Type.VILLAGER, PotionMerchant.class, false);
        // Runs after the options are read, so preset is already known.
        generatePresetsFile();
        handleMerchants(true);
    }

    public void onDisable() {
        // Merchants are removed on disable because onEnable spawns a new one for every configured
        // location.
        handleMerchants(false);

        for (Map.Entry<UUID, Brew> entry : Brew.getCurrentBrews().entrySet()) {
            UUID uuid = entry.getKey();
            Brew brew = entry.getValue();
            ConfigurationSection cs = getConfig().getConfigurationSection("saved");
            // createSection starts an empty section for this UUID, replacing any earlier one with
            // the same key.
            cs.createSection(uuid.toString());

            cs.set(uuid + ".finished", brew.getFinished());
            cs.set(uuid + ".totalClaimed", brew.getTotalClaimed());

            // Only names are stored; onEnable turns them back into Potion objects with
            // Potion.getPotionByName.
            List<String> names = brew.getToBeBrewed().stream().map(Potion::getName).collect(Collectors.toList());
            cs.set(uuid + ".toBeBrewed", names);
        }
        saveConfig();
    }

    private void generatePresetsFile() {
        File file = new File(getDataFolder(), "presets.yml");
        // The file path is built first, but nothing is created when presets are off.
        if (!preset) return;
        if (!file.exists()) {
            try { file.createNewFile(); }
            catch (IOException e) {
                Bukkit.getLogger().severe(String.format("[%s] - Could not generate presets.yml file!", getDescription().getName()));
                // A failure disables the whole plugin, even though onEnable has already registered
                // the command and listener.
                getServer().getPluginManager().disablePlugin(this);
            }
        }
    }

    public boolean isPreset() {
        return preset;
    }

    private void handleMerchants(boolean spawning) {
        if (spawning){
            // Entries are stored as "world-x-y-z"
            for (String s : getConfig().getStringList("merchants")){
                // Example: "world-100-64-200" gives world "world" and x=100, y=64, z=200. A '-' right
                // after a separator is a minus sign, so "world--100-64-200" gives x=-100. The world
                // name may not contain '-', or the fields shift. Yaw and pitch stay 0.
                String[] parts = s.split("(?<!-)-");
                World world = Bukkit.getWorld(parts[0]);
                // A world that is not loaded gets no merchant.
                if (world == null) continue;
                double x = Double.parseDouble(parts[1]);
                double y = Double.parseDouble(parts[2]);
                double z = Double.parseDouble(parts[3]);
                Location loc = new Location(world, x, y, z);
                spawnPotionMerchant(loc);
            }
        }else {
            List<World> worlds = new ArrayList<>();
            // Only index 0, the world name, is used here, so splitting on every '-' is enough. A
            // world listed under several entries is scanned once per entry.
            getConfig().getStringList("merchants").forEach(merchant -> worlds.add(Bukkit.getWorld(merchant.split("-")[0])));
            for (World world : worlds) {
                // A world that is not loaded has no merchants to kill.
                if (world == null) continue;
                for (Entity entity : world.getEntities()) {
                    // PotionMerchant is a server-internal entity class, so the check is made on
                    // the handle, not on the Bukkit wrapper.
                    net.minecraft.server.v1_12_R1.Entity nmsEntity = ((CraftEntity) entity).getHandle();
                    if (nmsEntity instanceof PotionMerchant) {
                        Bukkit.getLogger().info("Killing potion merchant entity");
                        nmsEntity.die();
                    }
                }
            }
        }
    }

    private boolean setupEconomy() {
        // Needs Vault installed and some plugin to have registered an Economy service; otherwise
        // it returns false and econ stays null.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            System.out.println("Plugin null");
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            System.out.println("RSP NULL");
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    /**
     * Builds the custom entity, names it, places it at the location's coordinates and rotation,
     * and adds it with the CUSTOM spawn reason. It returns the Bukkit villager view of the same
     * entity.
     */
    public Villager spawnPotionMerchant(Location loc) {
        net.minecraft.server.v1_12_R1.World mcWorld = ((CraftWorld) loc.getWorld()).getHandle();
        PotionMerchant customEnt = new PotionMerchant(mcWorld);
        // BrewListener recognises merchants only by this name.
        customEnt.setCustomName(name);
        customEnt.setLocation(loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
        ((CraftLivingEntity)customEnt.getBukkitEntity()).setRemoveWhenFarAway(false);
        mcWorld.addEntity(customEnt, CreatureSpawnEvent.SpawnReason.CUSTOM);

        return (Villager) customEnt.getBukkitEntity();
    }

    /**
     * Reads every key under potions.lingering, potions.normal and potions.splash. The kind comes
     * from the entry's own "type" value, not from its section, so an entry under potions.splash
     * with type "normal" becomes NORMAL. An entry whose type matches none of the three cases is
     * skipped.
     */
    private void loadPotions() {
        String[] types = {"lingering", "normal", "splash"};
        Potion.PotionType potionType;
        for (String type : types) {
            ConfigurationSection typeSection = getConfig().getConfigurationSection("potions." + type);
            for (String pot : typeSection.getKeys(false)) {
                 potionType = null;
                switch (typeSection.getString(pot + ".type").toLowerCase()) {
                    case "lingering":
                        potionType = Potion.PotionType.LINGERING;
                        break;
                    case "normal":
                        potionType = Potion.PotionType.NORMAL;
                        break;
                    case "splash":
                        potionType = Potion.PotionType.SPLASH;
                        break;
                }
                if (potionType == null) continue;
                // The Potion is not kept in a local collection; only its fields are logged.
                Potion potion = new Potion(
                        typeSection.getStringList(pot + ".aliases"),
                        pot,
                        typeSection.getDouble(pot + ".price"),
                        potionType,
                        typeSection.getInt(pot + ".time"));
                Bukkit.getLogger().info(potion.getName() + ", " + potion.getPrice() + ", " + potion.getTime() + ", " + potion.getType().name());
            }
        }
    }

    public String getMerchantName() {
        return name;
    }

    /**
     * Static accessor for the brew time read in onEnable.
     */
    public static int getBrewTime() {
        return default_brew_time;
    }
}
