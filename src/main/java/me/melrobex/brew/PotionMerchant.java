package me.melrobex.brew;

import net.minecraft.server.v1_12_R1.EntityVillager;
import net.minecraft.server.v1_12_R1.World;

/**
 * The villager Brewery spawns at each "merchants" entry. BrewListener knows it by its custom name,
 * and onDisable kills it by this class.
 */
public class PotionMerchant extends EntityVillager {

    public PotionMerchant(World world) {
        super(world);
    }
}
