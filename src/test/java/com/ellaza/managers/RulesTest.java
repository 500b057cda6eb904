/*
 * Calls EllazaStone, RewardManager and HologramManager directly instead of through commands. The
 * checks cover threshold order, the owner lock, weighted reward picking with its fallbacks, and
 * the hp colour on the hologram.
 */
package com.ellaza.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellaza.StandInTest;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class RulesTest extends StandInTest {

    @Test
    void stoneGivesEachThresholdOnceHighestFirst() {
        // A null location is passed, as only the hp and owner logic is used.
        EllazaStone stone = new EllazaStone(null, 250);
        // Taking 250 to 130 crosses 200 and 150. checkThreshold gives one per call, highest first,
        // then −1 when none is pending.
        stone.damage(120);
        assertEquals(200, stone.checkThreshold());
        assertEquals(150, stone.checkThreshold());
        assertEquals(-1, stone.checkThreshold());
        // damage returns the hp left, which stops at 0: 130 − 500 gives 0.
        assertEquals(0, stone.damage(500));
        assertTrue(stone.isDead());
        assertEquals(List.of(100, 50, 0, -1), List.of(stone.checkThreshold(), stone.checkThreshold(),
                stone.checkThreshold(), stone.checkThreshold()));
    }

    @Test
    void stoneOwnerLockHoldsUntilTheTimeoutOrIsCleared() {
        EllazaStone stone = new EllazaStone(null, 250);
        UUID ali = UUID.randomUUID();
        UUID veli = UUID.randomUUID();
        // The owner may take the stone again. Another player is refused while the 60-second lock
        // lasts.
        assertTrue(stone.trySetOwner(ali, "Ali", 60_000));
        assertFalse(stone.trySetOwner(veli, "Veli", 60_000));
        assertTrue(stone.trySetOwner(ali, "Ali", 60_000));
        // With a lock time of 0, the existing lock counts as expired, so Veli takes the stone.
        assertTrue(stone.trySetOwner(veli, "Veli", 0));
        assertEquals("Veli", stone.getOwnerName());
        stone.clearOwner();
        assertFalse(stone.hasOwner());
        assertTrue(stone.trySetOwner(ali, "Ali", 60_000));
    }

    @Test
    void rewardPickUsesTheDefaultWeightFallsBackToIronAndCanBeTurnedOff() {
        RewardManager rewards = new RewardManager(plugin);
        // EMERALD has weight 0 and is never picked. The lower-case "diamond" entry, with miktar 3
        // and no agirlik, gets the default weight and is the only one picked.
        plugin.getConfig().set("oduller.esikler.200", List.of(
                Map.of("material", "EMERALD", "agirlik", 0), Map.of("material", "diamond", "miktar", 3)));
        // The unknown material YOK falls back to an iron ingot, but the reward message still uses
        // the configured name.
        plugin.getConfig().set("oduller.esikler.150", List.of(Map.of("material", "YOK", "isim", "&bHediye")));
        rewards.giveReward(ali, 200);
        rewards.giveReward(ali, 150);
        assertEquals(Material.DIAMOND, ali.getInventory().getItem(0).getType());
        assertEquals(3, ali.getInventory().getItem(0).getAmount());
        assertEquals(Material.IRON_INGOT, ali.getInventory().getItem(1).getType());
        // The reply shows the name without colour and the default amount of 1.
        assertEquals("[Ellaza] Ödül aldın: Hediye x1", last(ali));

        // Setting oduller.etkin to false turns rewards off, so slot 2 stays empty.
        plugin.getConfig().set("oduller.etkin", false);
        rewards.giveReward(ali, 200);
        assertNull(ali.getInventory().getItem(2));
    }

    @Test
    void hologramHpColourFollowsTheShareLeft() {
        HologramManager holograms = plugin.getHologramManager();
        Location stone = new Location(world, 0, 65, 0);
        holograms.createHologram(stone, 151, 250);
        // Entity 1 is the hp line, as lines go bottom up. Its third word is the coloured current
        // hp.
        String green = world.getEntities().get(1).getCustomName().split(" ")[2];
        holograms.updateHologramHp(stone, 150, 250);
        String yellow = world.getEntities().get(1).getCustomName().split(" ")[2];
        holograms.updateHologramHp(stone, 75, 250);
        String red = world.getEntities().get(1).getCustomName().split(" ")[2];
        // 151 of 250 is above 60% and green, exactly 150 (60%) is yellow, and 75 (30%) is red.
        assertEquals(List.of("§a151", "§e150", "§c75"), List.of(green, yellow, red));
    }
}
