/*
 * Gives players an item reward tied to a numeric threshold, drawn from a weighted list of item
 * entries in the plugin configuration. giveReward checks the enable flag, reads the list for that
 * threshold, picks one entry by weight, builds an ItemStack from it, adds it to the inventory and
 * announces it with a sound. giveRewardToAll runs the same path for each online player, so each
 * player gets a separate roll. The shared Random is the only state kept between calls.
 */
package com.ellaza.managers;

import com.ellaza.EllazaPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Reward Manager.
 */
public class RewardManager {

    private final EllazaPlugin plugin;
    private final Random random;

    public RewardManager(EllazaPlugin plugin) {
        this.plugin = plugin;
        this.random = new Random();
    }

    public void giveReward(Player player, int threshold) {
        // A missing flag counts as enabled, so rewards stop only when the key is set to false.
        if (!plugin.getConfig().getBoolean("oduller.etkin", true)) return;

        // The threshold becomes a config key; for example, threshold 50 reads the list at
        // oduller.esikler.50, and a missing or empty list gives nothing.
        String path = "oduller.esikler." + threshold;
        List<?> rewardList = plugin.getConfig().getList(path);
        if (rewardList == null || rewardList.isEmpty()) return;

        ItemStack reward = selectWeightedReward(rewardList);
        if (reward == null) return;

        // addItem returns the stacks that did not fit, so a non-empty result means some or all of
        // the reward is dropped at the player's location and the message gets an extra note.
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(reward);
        if (!leftover.isEmpty()) {
            for (ItemStack item : leftover.values()) {
                player.getWorld().dropItemNaturally(player.getLocation(), item);
            }
            player.sendMessage(EllazaPlugin.colorize(
                plugin.getMessage("odül-alindi")
                    .replace("{odul}", getItemName(reward))
                    .replace("{miktar}", String.valueOf(reward.getAmount()))
                    + " &7(Envanter dolu - yere düşürüldü)"
            ));
        } else {
            player.sendMessage(EllazaPlugin.colorize(
                plugin.getMessage("odül-alindi")
                    .replace("{odul}", getItemName(reward))
                    .replace("{miktar}", String.valueOf(reward.getAmount()))
            ));
        }
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.8f, 1.2f);
    }

    public void giveRewardToAll(int threshold) {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            giveReward(player, threshold);
        }
    }

    /**
     * Safe weighted random: Config Map objelerini String anahtarlarıyla işler.
     * "agirlik" belirtilmemişse ağırlık 10 kabul edilir.
     */
    @SuppressWarnings("unchecked")
    private ItemStack selectWeightedReward(List<?> rewardList) {
        // Her elemanı güvenli biçimde Map<String,Object>'e dönüştür.
        List<Map<String, Object>> rewards = new ArrayList<>();
        // Entries that are not maps are skipped, so a list with no map entries yields no reward.
        for (Object o : rewardList) {
            if (o instanceof Map<?, ?> m) {
                rewards.add((Map<String, Object>) m);
            }
        }
        if (rewards.isEmpty()) return null;

        // An entry without agirlik weighs 10; for example, weights 10, 30 and an unset one give a
        // total of 50.
        int totalWeight = rewards.stream()
            .mapToInt(r -> r.containsKey("agirlik") ? (int) r.get("agirlik") : 10)
            .sum();

        // With weights 10, 30 and 10 and a roll of 25, the running sum goes 10 then 40, so the
        // second entry is chosen.
        int roll = random.nextInt(totalWeight);
        int cumulative = 0;

        for (Map<String, Object> reward : rewards) {
            int weight = reward.containsKey("agirlik") ? (int) reward.get("agirlik") : 10;
            cumulative += weight;
            if (roll < cumulative) {
                return buildItem(reward);
            }
        }
        // With positive weights the loop always returns first; this line only supplies the first
        // entry otherwise.
        return buildItem(rewards.get(0));
    }

    private ItemStack buildItem(Map<String, Object> reward) {
        // Material defaults to IRON_INGOT and the amount to 1.
        String materialStr = (String) reward.getOrDefault("material", "IRON_INGOT");
        int amount  = reward.containsKey("miktar") ? (int) reward.get("miktar") : 1;
        String name = (String) reward.get("isim");

        Material material;
        try {
            // Locale.ROOT keeps the upper-casing of lowercase material names independent of the
            // server's default locale.
            material = Material.valueOf(materialStr.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Geçersiz materyal: " + materialStr + " → IRON_INGOT kullanılıyor.");
            material = Material.IRON_INGOT;
        }

        ItemStack item = new ItemStack(material, amount);
        if (name != null && !name.isEmpty()) {
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(EllazaPlugin.colorize(name));
                item.setItemMeta(meta);
            }
        }
        return item;
    }

    /**
     * Falls back to the enum name, such as IRON_INGOT, when no display name was set from isim.
     */
    private String getItemName(ItemStack item) {
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        return item.getType().name();
    }
}
