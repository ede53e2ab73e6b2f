/*
 * Describes a brewable potion with aliases, price, type and time, and registers every instance in
 * a static list. Lookups search that list either by exact name, ignoring case, or by a substring
 * of any alias. PotionType maps each kind to the Bukkit material used to show it.
 */
package me.melrobex.brew.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class Potion implements Cloneable {
 /**
  * Every constructed Potion in creation order; getPotions returns this live list.
  */
 static List<Potion> potions = new ArrayList<>();
 private List<String> aliases;
 private String name;
 private double price;
 private PotionType type;
 private int time;



    public Potion(List<String> aliases, String name, double price, PotionType type, int time) {
        this.aliases = aliases;
        this.name = name;
        this.price = price;
        this.type = type;
        this.time = time;

        potions.add(this);
    }
    public List<String> getAliases() {
        return this.aliases;
    }
    public String getName() {
        return this.name;
    }
    public double getPrice() {
        return this.price;
    }
    public PotionType getType() {
        return type;
    }
    public int getTime() {
        return this.time;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone is shallow, so a copy shares the same aliases list; the copy is not
            // added to potions.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static Potion getPotionByName(String name) {
        for (Potion potion : potions) {
            // The first registered match wins.
            if (potion.getName().equalsIgnoreCase(name)) return potion;
        }
        return null;
    }
    public static List<Potion> getPotionByKeyword(String keyword) {
        List<Potion> matches = new ArrayList<>();
        for (Potion potion : potions) {
            for (String s : potion.getAliases()) {
                // A potion is added once for each matching alias, so it can appear more than once.
                if (s.toLowerCase().contains(keyword.toLowerCase())) {
                    matches.add(potion);
                }
            }
        }
        return matches;
    }
    public static List<Potion> getPotions() {
        return potions;
    }
    public enum PotionType {
        LINGERING(Material.LINGERING_POTION), NORMAL(Material.POTION), SPLASH(Material.SPLASH_POTION);

        private Material material;

        PotionType(Material material) {
            this.material = material;
        }

        public Material getMaterial() {
            return this.material;
        }
    }

}
