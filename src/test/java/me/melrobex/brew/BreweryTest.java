/*
 * Starts a Server in a fresh temporary folder before each test, with a config holding only the
 * options block. Each test drives the Brewery plugin as players and the console would: joining,
 * right-clicking entity #1, clicking window slots and dispatching /brew lines. It then checks
 * chat, windows, inventories, the server log, the saved config and the static Potion and Brew
 * registries. Those registries outlive a server, so stop empties them. Restart reuses the same
 * folder, so the saved config and usercache.txt carry brews and players over. Timed checks wait on
 * the real ticker, so each wait runs a few tenths of a second past whole seconds.
 */
package me.melrobex.brew;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import me.melrobex.brew.util.Brew;
import me.melrobex.brew.util.ItemBuilder;
import me.melrobex.brew.util.NBTUtils;
import me.melrobex.brew.util.PagedInventory;
import me.melrobex.brew.util.Potion;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plugin through the stand-in server's console calls. Brew reads its brew time once a
 * JVM, so every test runs with a brew time of 1 s. Merchant #1 sells, in slots 0-4: long_poison
 * (60), swiftness (20), long_swiftness (30), strong_healing (40), strong_harming (50).
 */
class BreweryTest {
    /**
     * JUnit creates a new empty folder for every test, so no saved config, presets or usercache
     * reach the next test.
     */
    @TempDir
    File dir;
    private Server server;
    private File config;

    @BeforeEach
    void start() throws Exception {
        // Written before start, so enable already reads the one-second brew time; mkdirs creates
        // plugins/Brewery first.
        config = new File(dir, "plugins/Brewery/config.yml");
        config.getParentFile().mkdirs();
        writeConfig("");
        server = Server.start(dir);
    }

    @AfterEach
    void stop() {
        server.stop();
        // These lists are static and survive the server, so they are emptied here; the enable test
        // expects exactly five potions.
        Potion.getPotions().clear();
        Brew.getCurrentBrews().clear();
    }

    private void writeConfig(String potions) throws Exception {
        // Text passed in follows the options block, so it holds top-level keys such as merchants:
        // or two-space-indented option lines such as "  allow-presets: true".
        Files.write(config.toPath(), ("options:\n  default-brew-time: 1\n" + potions).getBytes(StandardCharsets.UTF_8));
    }

    /** Stops, writes the config if given (stopping saves it), and starts again. */
    private void restart(String config) throws Exception {
        stop();
        // With null, start reads the file that stop just saved, which is how brews survive a
        // restart.
        if (config != null) writeConfig(config);
        server = Server.start(dir);
    }

    private static String said(List<String> messages) {
        return ChatColor.stripColor(String.join("\n", messages));
    }

    /** Opens the menu, clicks the slots and confirms. */
    private void buy(String name, int... slots) {
        // Entity #1 is the first merchant enable spawns, and slot 49 of its potions menu is
        // Confirm.
        server.rightClick(name, 1);
        for (int slot : slots) server.click(name, slot);
        server.click(name, 49);
    }

    private List<String> inventoryPotions(Player player) {
        List<String> names = new ArrayList<>();
        // Reads only the 36 storage slots and skips empty ones, so the list holds one entry per
        // filled slot, in slot order.
        for (int i = 0; i < 36; i++) {
            if (player.getInventory().getItem(i) != null) names.add(NBTUtils.getPotion(player.getInventory().getItem(i)));
        }
        return names;
    }

    @Test
    void enableLoadsPotionsWritesDefaultsAndSpawnsTheMerchant() throws Exception {
        assertEquals("[long_poison, swiftness, long_swiftness, strong_healing, strong_harming]",
                Potion.getPotions().stream().map(Potion::getName).collect(Collectors.toList()).toString());
        assertNotNull(Brewery.econ);
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config);
        // Enable writes the defaults back: swiftness is saved at price 20.0 under potions.normal.
        assertEquals(20.0, saved.getDouble("potions.normal.swiftness.price"));
        assertEquals(1, saved.getInt("options.default-brew-time"));
        // One spawn, logged as PotionMerchant under villager id 120, numbered 1, at 0 64 0 when no
        // merchants entry is configured.
        assertTrue(server.getLog().contains("[INFO] Spawned PotionMerchant (type 120) #1 \"Potion Brewer\" at world 0.0 64.0 0.0"));
        assertEquals("Potion Brewer", ChatColor.stripColor(Bukkit.getWorld("world").getEntities().get(0).getCustomName()));
        assertFalse(new File(dir, "plugins/Brewery/presets.yml").exists());

        // Location strings are world-x-y-z split on dashes, so a negative coordinate doubles a
        // dash: world--5-64--7.5 reads as world, -5, 64, -7.5.
        restart("  allow-presets: true\nmerchants: [world--5-64--7.5]\n");
        assertTrue(new File(dir, "plugins/Brewery/presets.yml").exists());
        assertTrue(server.getLog().contains("[INFO] Spawned PotionMerchant (type 120) #1 \"Potion Brewer\" at world -5.0 64.0 -7.5"));
    }

    @Test
    void disableKillsMerchantsAndSavesBrews() throws Exception {
        restart("merchants: [world-0-64-0, nether-0-64-0]\n");
        Player alice = server.join("Alice", true);
        // Two swiftness and one strong_healing; 1.3 s at 1 s each finishes exactly the first
        // potion before stop saves.
        buy("Alice", 1, 1, 3);
        server.waitSeconds(1.3);
        server.stop();
        // Disable kills the merchant, leaving the world with no entities.
        assertTrue(Bukkit.getWorld("world").getEntities().isEmpty());
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config);
        String key = "saved." + alice.getUniqueId();
        assertEquals(1, saved.getInt(key + ".finished"));
        assertEquals(0, saved.getInt(key + ".totalClaimed"));
        assertEquals("[swiftness, swiftness, strong_healing]", saved.getStringList(key + ".toBeBrewed").toString());
        assertTrue(saved.getConfigurationSection("saved").contains("filler"));
    }

    @Test
    void restartRestoresBrewWithItsProgress() throws Exception {
        server.join("Alice", true);
        buy("Alice", 1, 2, 3);
        // Waits out one potion of three, so the restored brew reports 1/3.
        server.waitSeconds(1.3);
        restart(null);
        Player alice = server.join("Alice", true);
        server.dispatch(alice, "brew status");
        assertTrue(said(alice.getMessages()).contains("Complete: 1/3"), said(alice.getMessages()));
        // With a brew, the merchant opens the Virtual Brewer instead of the potions menu; slot 4
        // claims the finished swiftness and leaves 2 in the brew.
        server.rightClick("Alice", 1);
        assertTrue(server.look("Alice").startsWith("Virtual Brewer"));
        server.click("Alice", 4);
        assertEquals("[swiftness]", inventoryPotions(alice).toString());
        assertEquals(2, Brew.getBrew(alice.getUniqueId()).getAmount());
    }

    @Test
    void brewAloneAndHelp() throws Exception {
        Player bob = server.join("Bob", false);
        server.dispatch(bob, "brew");
        // A bare /brew has no argument and gets the syntax hint.
        assertEquals("[Brewery] » Invalid Syntax. /brew help", said(bob.getMessages()));
        bob.getMessages().clear();
        server.dispatch(bob, "brew help");
        assertEquals("Brew Help:\n • /brew help\n • /brew status", said(bob.getMessages()));
        server.dispatch(server.getConsole(), "brew help");
        assertTrue(said(server.getConsole().getMessages()).endsWith(" • /brew status\n • /brew reload"));
    }

    @Test
    void currentListsBrewsForAdminsOnly() throws Exception {
        server.join("Alice", true);
        buy("Alice", 1);
        server.join("Carol", true);
        buy("Carol", 2);
        // Carol is banned, and so kicked, after buying; current still lists her brew, marked
        // Banned in red.
        server.ban("Carol");
        server.dispatch(server.getConsole(), "brew current");
        List<String> lines = server.getConsole().getMessages();
        assertTrue(lines.contains(ChatColor.DARK_GREEN + "Alice "), lines.toString());
        assertTrue(lines.contains(ChatColor.DARK_RED + "Carol " + ChatColor.WHITE + "(" + ChatColor.RED + "Banned" + ChatColor.WHITE + ")"));

        Player bob = server.join("Bob", false);
        server.dispatch(bob, "brew current");
        server.dispatch(bob, "brew reload");
        assertEquals("[Brewery] » You do not have permission to use this argument.\n"
                + "[Brewery] » You do not have permission to use this argument.", said(bob.getMessages()));
    }

    @Test
    void reloadReadsConfigAgain() throws Exception {
        Player alice = server.join("Alice", true);
        buy("Alice", 1);
        // The one-swiftness brew survives the restart and finishes after 1.3 s, and the claim at
        // slot 4 takes its only potion.
        restart(null);
        server.join("Alice", true);
        server.waitSeconds(1.3);
        server.rightClick("Alice", 1);
        server.click("Alice", 4);
        server.dispatch(server.getConsole(), "brew reload");
        restart(null);
        // The claim emptied the brew, so it is gone, and neither the reload nor the restart brings
        // it back.
        assertNull(Brew.getBrew(alice.getUniqueId()));

        writeConfig("merchants: []\n");
        server.dispatch(server.getConsole(), "brew reload");
        assertEquals("[Brewery] » Successfully reloaded config.", said(server.getConsole().getMessages()));
        server.stop();
        // getLog belongs only to the latest started server, so kill lines from earlier runs do not
        // count here.
        assertFalse(server.getLog().contains("[INFO] Killing potion merchant entity"));
    }

    @Test
    void statusTellsNoBrewTimeLeftOrComplete() throws Exception {
        Player alice = server.join("Alice", true);
        server.dispatch(alice, "brew status");
        assertEquals("[Brewery] » You currently do not have a brew.", said(alice.getMessages()));
        // One long_poison and two swiftness make three potions at 1 s each; the estimate reads 3
        // s, or 2 once time has passed.
        buy("Alice", 0, 1, 1);
        alice.getMessages().clear();
        server.dispatch(alice, "brew status");
        assertTrue(said(alice.getMessages()).matches("Status:\n Est\\. Time: [23] seconds\n Complete: 0/3\n  • Poison Ext\\. \\(1\\)\n  • Swiftness \\(2\\)"),
                said(alice.getMessages()));
        server.waitSeconds(3.1);
        alice.getMessages().clear();
        server.dispatch(alice, "brew status");
        assertEquals("Status:\n Complete!\n * Find a potion brewer to collect your potions.", said(alice.getMessages()));
        server.dispatch(server.getConsole(), "brew status");
        assertEquals("Console is not allowed to send this command.", said(server.getConsole().getMessages()));
    }

    @Test
    void merchantOpensPotionsMenu() throws Exception {
        server.join("Alice", false);
        server.rightClick("Alice", 1);
        String menu = server.look("Alice");
        // Potions fill slots from 0 in load order, and the bottom row 45-53 holds glass panes of
        // data 10; with a single page, 53 holds a pane rather than Next Page.
        assertTrue(menu.startsWith("Potions\n  0 LINGERING_POTION:0 {Potion=long_poison}\n  1 POTION:0 {Potion=swiftness}\n"), menu);
        assertTrue(menu.contains("  4 SPLASH_POTION:0 {Potion=strong_harming}\n  45 STAINED_GLASS_PANE:10 \" \"\n"), menu);
        assertTrue(menu.endsWith("  53 STAINED_GLASS_PANE:10 \" \"\n"), menu);
    }

    @Test
    void confirmPaysAndStartsTheBrew() throws Exception {
        Player alice = server.join("Alice", false);
        server.money("Alice", 100);
        server.rightClick("Alice", 1);
        server.click("Alice", 1);
        server.click("Alice", 3);
        server.click("Alice", 1);
        // Clicks on 1, 3 and 1 select two swiftness and one strong_healing; the Confirm lore
        // counts each selection.
        assertTrue(server.look("Alice").contains("49 INK_SACK:10 \"Confirm\" [  • Healing II (1),   • Swiftness (2)]"));
        server.click("Alice", 49);
        // 100 minus 20 + 40 + 20 leaves 20.0, and the brew holds three potions.
        assertEquals(20.0, Brewery.econ.getBalance(alice));
        assertEquals(3, Brew.getBrew(alice.getUniqueId()).getAmount());
        assertEquals("[Brewery] » Successfully created brew.", said(alice.getMessages()));
        assertTrue(server.look("Alice").startsWith("Inventory"));
    }

    @Test
    void confirmRefusesShortFundsAndChargesNoOp() throws Exception {
        Player bob = server.join("Bob", false);
        server.money("Bob", 19);
        buy("Bob", 1);
        assertEquals("[Brewery] » Insufficient funds. ($20.0)", said(bob.getMessages()));
        assertNull(Brew.getBrew(bob.getUniqueId()));
        assertEquals(19.0, Brewery.econ.getBalance(bob));

        Player admin = server.join("Admin", true);
        // An op with no money still gets long_poison at 60 and is not charged.
        buy("Admin", 0);
        assertNotNull(Brew.getBrew(admin.getUniqueId()));
        assertEquals(0.0, Brewery.econ.getBalance(admin));
    }

    @Test
    void selectionStopsAt36() throws Exception {
        server.join("Alice", true);
        server.rightClick("Alice", 1);
        for (int i = 0; i < 37; i++) server.click("Alice", 1);
        assertTrue(server.look("Alice").contains("\"Confirm\" [  • Swiftness (36)]"));
    }

    @Test
    void pagesTurnWithinFirstAndLast() throws Exception {
        StringBuilder potions = new StringBuilder("potions:\n  splash:\n");
        // 41 extras plus the 5 defaults make 46 potions; at 45 per page, page 0 holds the defaults
        // and extra0-extra39, and page 1 holds only extra40.
        for (int i = 0; i < 41; i++) potions.append("    extra").append(i).append(": {type: splash, aliases: [x], price: 1, time: 1}\n");
        restart(potions.toString());
        Player alice = server.join("Alice", true);
        server.rightClick("Alice", 1);
        server.click("Alice", 45);
        assertEquals(0, PagedInventory.getPagedInventoryByPlayer(alice).getPage());
        // Selects long_poison on page 0; the first Next Page goes to page 1, and the second, on
        // the last page, does nothing.
        server.click("Alice", 0);
        server.click("Alice", 53);
        server.click("Alice", 53);
        String last = server.look("Alice");
        assertTrue(last.startsWith("Potions\n  0 SPLASH_POTION:0 {Potion=extra40}\n  45 FEATHER:0 \"Previous Page\""), last);
        // The selection made on page 0 stays in the Confirm lore on page 1.
        assertTrue(last.contains("  49 INK_SACK:10 \"Confirm\" [  • Poison Ext. (1)]\n  50 STAINED_GLASS_PANE:10 \" \"\n"), last);
        assertTrue(last.endsWith("  53 STAINED_GLASS_PANE:10 \" \"\n"), last);
        server.click("Alice", 45);
        assertTrue(server.look("Alice").contains("  49 INK_SACK:10 \"Confirm\" [  • Poison Ext. (1)]\n  50 STAINED_GLASS_PANE:10 \" \"\n"
                + "  51 STAINED_GLASS_PANE:10 \" \"\n  52 STAINED_GLASS_PANE:10 \" \"\n  53 FEATHER:0 \"Next Page\""));
        assertEquals(0, PagedInventory.getPagedInventoryByPlayer(alice).getPage());
    }

    @Test
    void virtualBrewerRefreshesEverySecond() throws Exception {
        server.join("Alice", true);
        // One swiftness and two long_swiftness; the brewer opened at once shows none done.
        buy("Alice", 1, 2, 2);
        server.rightClick("Alice", 1);
        assertTrue(server.look("Alice").contains(" - Brewed: 0/3,"));
        // No second right-click: the open window updates on its own as the ticker refreshes it,
        // showing 1 or 2 done after 2.1 s.
        server.waitSeconds(2.1);
        String brewer = server.look("Alice");
        assertTrue(brewer.startsWith("Virtual Brewer\n  4 POTION:0 \"Currently Brewing...\" [ - Time: "), brewer);
        assertTrue(brewer.matches("(?s).* - Brewed: [12]/3,  - Queue: ,   • Swiftness Ext\\. \\(2\\),   • Swiftness \\(1\\)]\n"), brewer);
    }

    @Test
    void claimGivesFinishedPotionsAndEndsWithTheLast() throws Exception {
        Player alice = server.join("Alice", false);
        server.money("Alice", 100);
        // Costs 20 + 30 + 40 = 90 of the 100; after 2.2 s the first two potions are done.
        buy("Alice", 1, 2, 3);
        server.waitSeconds(2.2);
        server.rightClick("Alice", 1);
        server.click("Alice", 0);
        // Slot 0 hands over only the two finished potions.
        assertEquals("[swiftness, long_swiftness]", inventoryPotions(alice).toString());
        assertTrue(said(alice.getMessages()).endsWith("Claiming potions..."));
        server.rightClick("Alice", 1);
        assertTrue(said(alice.getMessages()).endsWith("You're currently on cooldown."));
        // Fills storage slots 2-35 so the next claimed potion cannot fit.
        for (int i = 2; i < 36; i++) alice.getInventory().setItem(i, new ItemStack(Material.FEATHER));
        server.waitSeconds(3.8);
        server.rightClick("Alice", 1);
        server.click("Alice", 4);
        List<ItemStack> drops = ((CraftWorld) Bukkit.getWorld("world")).getDrops();
        // With the inventory full, strong_healing is dropped in the world instead.
        assertEquals("strong_healing", NBTUtils.getPotion(drops.get(0)));
        assertNull(Brew.getBrew(alice.getUniqueId()));
    }

    @Test
    void claimTooEarlyGivesNothingAndClosingSetsCooldownForNonOps() throws Exception {
        Player alice = server.join("Alice", false);
        server.money("Alice", 100);
        buy("Alice", 1);
        server.rightClick("Alice", 1);
        server.click("Alice", 0);
        // Message 0 is the brew confirmation from buy, so the refusal is message 1 and the
        // cooldown is message 2.
        assertEquals("[Brewery] » You have nothing to claim yet.", said(alice.getMessages().subList(1, 2)));
        server.rightClick("Alice", 1);
        assertEquals("[Brewery] » You're currently on cooldown.", said(alice.getMessages().subList(2, 3)));

        Player admin = server.join("Admin", true);
        buy("Admin", 1);
        server.rightClick("Admin", 1);
        server.close("Admin");
        server.rightClick("Admin", 1);
        // An op closing the Virtual Brewer gets no cooldown and can reopen it at once.
        assertTrue(server.look("Admin").startsWith("Virtual Brewer"));
    }

    @Test
    void claimLongAfterTheBrewFinishedGivesAllPotions() throws Exception {
        Player alice = server.join("Alice", true);
        buy("Alice", 1, 1);
        Brew brew = Brew.getBrew(alice.getUniqueId());
        // Moves the brew's start 130 s and its end 128 s into the past, far beyond two potions at
        // 1 s, so both are claimable at once.
        brew.setStart(System.currentTimeMillis() - 130_000);
        brew.setTime(System.currentTimeMillis() - 128_000);
        server.rightClick("Alice", 1);
        server.click("Alice", 4);
        assertEquals("[swiftness, swiftness]", inventoryPotions(alice).toString());
    }

    @Test
    void closingOrQuittingDropsTheMenu() throws Exception {
        Player alice = server.join("Alice", true);
        server.rightClick("Alice", 1);
        server.close("Alice");
        assertNull(PagedInventory.getPagedInventoryByPlayer(alice));
        server.rightClick("Alice", 1);
        // Even this op is on cooldown after closing the potions menu, and no window opens.
        assertEquals("[Brewery] » You're currently on cooldown.", said(alice.getMessages()));
        assertTrue(server.look("Alice").startsWith("Inventory"));

        server.waitSeconds(2.3);
        server.rightClick("Alice", 1);
        server.quit("Alice");
        assertNull(PagedInventory.getPagedInventoryByPlayer(alice));
        server.join("Alice", true);
        server.rightClick("Alice", 1);
        // join reuses the same Player, so its messages still hold the earlier cooldown line; a
        // size of 2 means the reopen after rejoining sent one message.
        assertEquals(2, alice.getMessages().size());
    }

    @Test
    void potionsFoundByAliasKeyword() {
        // The keyword SPEED finds both swiftness potions; an unknown keyword gives an empty list
        // rather than null.
        assertEquals("[swiftness, long_swiftness]", Potion.getPotionByKeyword("SPEED").stream().map(Potion::getName).collect(Collectors.toList()).toString());
        assertTrue(Potion.getPotionByKeyword("nothing").isEmpty());
    }

    @Test
    void potionItemKeepsItsNameInNbt() {
        // The tag value carries a minecraft: prefix that getPotion strips.
        assertEquals("swiftness", NBTUtils.getPotion(new ItemBuilder().withMaterial(Material.POTION).withNBT("Potion", "minecraft:swiftness").build()));
    }

    @Test
    void estimatedTimeForms() {
        Brew brew = new Brew(UUID.randomUUID(), new ArrayList<>());
        long[] seconds = {-4, 0, 1, 45, 90, 120, 125, 3600, 3720, 3725, 7200};
        String[] forms = {"past due", "about now", "1 second", "45 seconds", "1m 30s", "2 minutes", "2m 5s", "1 hour", "1h 2m", "1h 2m 5s", "120 minutes"};
        for (int i = 0; i < seconds.length; i++) {
            // The extra 500 ms keeps the remaining time inside the tested second despite the
            // milliseconds before estimatedTime runs; 3725 s reads 1h 2m 5s, and 7200 s reads 120
            // minutes.
            brew.setTime(System.currentTimeMillis() + seconds[i] * 1000 + 500);
            assertEquals(forms[i], brew.estimatedTime());
        }
    }
}
