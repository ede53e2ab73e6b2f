/*
 * Tracks one timed brewing job per player, where each potion takes BREW_TIME seconds and the job's
 * finish moment in milliseconds is the start plus amount times that span. Jobs live in the static
 * currentBrew map, keyed by player UUID, and each constructor registers itself there. getFinished
 * derives progress from elapsed time alone. claim hands out that many potions from the head of
 * toBeBrewed and then moves the start and finish forward, so the next getFinished counts from zero
 * again. timeConverter turns the remaining milliseconds into a short readable text.
 */
package me.melrobex.brew.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import me.melrobex.brew.Brewery;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class Brew {
    /**
     * One job per player: building a new Brew for the same UUID replaces the earlier entry.
     */
    static Map<UUID, Brew> currentBrew = new HashMap<>();
    private UUID player;
    private List<Potion> toBeBrewed;
    private int amount;
    private long time;
    private long start;
    /**
     * Potions handed out across all claims; the restoring constructor takes it back in.
     */
    private short totalClaimed = 0;

    /**
     * Seconds per potion, read once when the class loads.
     */
    private final static int BREW_TIME = Brewery.getBrewTime();


    public Brew(UUID player, List<Potion> toBeBrewed) {
        this.player = player;
        this.amount = toBeBrewed.size();
        this.toBeBrewed = toBeBrewed;
        this.start = System.currentTimeMillis();
        // Example: 3 potions with BREW_TIME 60 finish 180000 ms after now.
        this.time = amount * (BREW_TIME * 1000) + System.currentTimeMillis();


        currentBrew.put(player, this);
    }

    /**
     * Restores a brew of which `finished` potions were already brewed by moving the start and the
     * finish moment back by finished * BREW_TIME seconds. Like the other constructor, it adds itself
     * to currentBrew.
     */
    public Brew(UUID player, List<Potion> toBeBrewed, int finished, short totalClaimed) {
        this.player = player;
        this.amount = toBeBrewed.size();
        this.toBeBrewed = toBeBrewed;
        start = System.currentTimeMillis() - finished * (BREW_TIME * 1000L);

        this.totalClaimed = totalClaimed;
        // Example: 5 potions, 2 finished, BREW_TIME 60 puts start 120 s in the past and the finish
        // 180 s from now.
        this.time = amount * (BREW_TIME) * 1000 + start;

        currentBrew.put(player, this);
    }


    public short getTotalClaimed() {
        return this.totalClaimed;
    }

    public List<Potion> getToBeBrewed() {
        return toBeBrewed;
    }

    public long getStartTime() {
        return this.start;
    }

    public UUID getPlayer() {
        return this.player;
    }

    public int getAmount() {
        return this.amount;
    }

    /**
     * Milliseconds left until the finish; this goes negative once the finish has passed.
     */
    public long getTime() {
        return this.time - System.currentTimeMillis();
    }

    public String estimatedTime() {
        return timeConverter(getTime());
    }

    public void remove() {
        currentBrew.remove(this.player);
    }

    // Number of potions brewed since the start time, capped at the total amount
    public int getFinished() {
        // The start is normally in the past, so the difference is negative; abs and integer
        // division floor it. Example: 150 s elapsed with BREW_TIME 60 gives 2.
        int brewed = (int) Math.abs((getStartTime() - System.currentTimeMillis()) / (BREW_TIME * 1000));
        if (brewed > (this.amount)) {
            return this.amount;
        }
        return (brewed);
    }

    /**
     * The player must be online, because p is dereferenced for each potion handed out.
     */
    public void claim() {
        Player p = Bukkit.getPlayer(this.player);
        // getFinished depends only on the clock, so the loop runs about that many times and always
        // takes the head of the list.
        for (int i = 0; i < getFinished(); i++) {
            if (toBeBrewed.isEmpty()) return;
            totalClaimed++;
            Potion picked = toBeBrewed.get(0);
            ItemStack item = new ItemBuilder().withMaterial(picked.getType().getMaterial()).withNBT("Potion", picked.getName()).build();

            // firstEmpty is -1 when no slot is free; the potion is then dropped at the player's
            // feet.
            if (p.getInventory().firstEmpty() == -1) {
                p.getLocation().getWorld().dropItemNaturally(p.getLocation(), item);
            } else p.getInventory().addItem(item);
            toBeBrewed.remove(0);

        }
        int finished = getFinished();
        // Example: amount 5, finished 2, BREW_TIME 60 moves start 120 s on and leaves amount 3,
        // with the finish at start plus 180 s.
        int amount = getAmount() - finished;
        // Moving the start on by the claimed potions lets getFinished count only potions brewed
        // after them, and keeps the progress of the one still brewing.
        long start = getStartTime() + finished * (BREW_TIME * 1000L);
        setTime((amount * (BREW_TIME) * 1000) + start);
        // setAmount takes a byte, so the remaining count passes through that cast.
        setAmount((byte) amount);
        setStart(start);

    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setAmount(byte amount) {
        this.amount = amount;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public static Brew getBrew(UUID player) {
        return currentBrew.get(player);
    }

    /**
     * Works in whole seconds, so anything from -999 to 999 ms reads "about now". Examples: 3600
     * gives "1 hour", 3725 gives "1h 2m 5s", 3720 gives "1h 2m", 90 gives "1m 30s", 120 gives "2
     * minutes", and 7200 falls through to "120 minutes".
     */
    private String timeConverter(long time) {
        long t = time / 1000;
        if (t == 3600) return "1 hour";
        if (t > 3600 && t < 7200 && (((t - 3600) % 60) != 0)) {
            return ("1h " + ((t - 3600) / 60) + "m " + ((t - 3600) % 60) + "s");
        }
        if (t > 3600 && t < 7200) {
            return ("1h " + ((t - 3600) / 60) + "m");
        }
        if (t == 0) return "about now";
        if (t < 0) return "past due";
        if (t == 1) return t + " second";
        if (t <= 60) return t + " seconds";
        if (t > 60 && t <= 119 && (t % 60) == 0) return (t / 60) + " minute";
        if ((t > 60) && ((t / 60) == 1)) return ((t / 60) + "m " + (t % 60) + "s");
        if (t > 60 && ((t % 60) == 0)) return ((t / 60) + " minutes");
        if (t > 60) {
            return ((t / 60) + "m " + (t % 60) + "s");
        }
        return "N/A";
    }

    /**
     * Counts potions by name and builds one lore line per name. "long" adds " Ext." and "strong"
     * adds " II", and those words and underscores are stripped before WordUtils capitalises each
     * word. Example: two "long_swiftness" make "Swiftness Ext." with count 2. The lines share a
     * prefix, so sorting orders them by the readable name.
     */
    public List<String> getPrintmadePotionList() {
        Map<String, Integer> amount = new HashMap<>();
        for (Potion potion : toBeBrewed) {
            String name = potion.getName();
            if (amount.get(name) == null) {
                amount.put(name, 1);
            } else {
                amount.put(name, amount.get(name) + 1);
            }
        }
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : amount.entrySet()) {
            String name = entry.getKey();
            boolean long_type = name.contains("long");
            boolean strong_type = name.contains("strong");

            String prettyfy = name.replace("long", "").replace("strong", "").replace("_", " ").trim();

            list.add("  §8• §d" + WordUtils.capitalize(prettyfy) + (long_type ? " Ext." : "") + (strong_type ? " II" : "") + " §8(§5" + entry.getValue() + "§8)");

        }
        return list.stream().sorted().collect(Collectors.toList());
    }

    private String getPotionName(String pot) {
        return Potion.getPotionByName(pot).getName();
    }

    private int getExtraTime(UUID player) {
        Player p = Bukkit.getPlayer(player);
        int maxSize = 0;
        for (PermissionAttachmentInfo perms : p.getEffectivePermissions()) {
            String permission = perms.getPermission();
            if (permission.startsWith("brew.time.")) {
                maxSize = Math.max(maxSize, Integer.valueOf(permission.split("brew.time.")[1]));
            }
            if (maxSize < 3600) {
                maxSize = 3600;
            }
        }
        return 15;
    }

    /**
     * Returns the live map itself, so changes through it affect every lookup.
     */
    public static Map<UUID, Brew> getCurrentBrews() {
        return currentBrew;
    }

}
