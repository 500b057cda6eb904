// Stand-in for the Bukkit API's Material (not the real one): the blocks and items that the plug-in,
// its config.yml and a few common plays name.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, BEDROCK, OBSIDIAN, MAGMA_BLOCK,
    GOLD_BLOCK, IRON_BLOCK, DIAMOND_BLOCK, EMERALD_BLOCK,
    IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, NETHERITE_INGOT, EXPERIENCE_BOTTLE, ENCHANTED_GOLDEN_APPLE
}
