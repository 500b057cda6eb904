/*
 * Drives the event through commands and ticks. A marked spot and /ellaza baslat start a 30-second
 * countdown. The stone is a lower block at the spot with a top block one above it, plus a
 * three-line hologram. A hit means breaking the top block, rewards come at hp thresholds, an owner
 * lock applies, then the event ends. server.tick advances the shared scheduler at 20 ticks a
 * second, so all timing is checked in ticks.
 */
package com.ellaza.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellaza.StandInTest;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EventManagerTest extends StandInTest {

    /**
     * Counts messages containing the text after colour codes are stripped, so repeated rewards and
     * announcements can be told apart.
     */
    private long count(Player player, String text) {
        return player.getReceivedMessages().stream().filter(m -> plain(m).contains(text)).count();
    }

    @Test
    void startIsRefusedWithoutSpotsOrTwiceThenCountsDownAndSpawnsTheStones() {
        // With no spot saved, start is refused.
        command(ali, "ellaza baslat");
        assertEquals("[Ellaza] Hiç konum kayıtlı değil! Önce /ellaza alanedit ile konum belirle.", last(ali));
        markSpot(10, 64, 10);
        command(ali, "ellaza baslat");
        assertEquals("Ellaza » Ellaza etkinliği 30 saniye içinde başlıyor, hazırlanın!", last(ali));
        // A second start during the countdown is refused.
        command(ali, "ellaza baslat");
        assertEquals("[Ellaza] Geri sayım zaten devam ediyor!", last(ali));
        ali.getReceivedMessages().clear();

        // 620 ticks, one second past the 30-second countdown.
        server.tick(31 * 20);
        // Takes the fourth word of each message containing "saniye". That gives announcements at
        // 30, 20 and 10 seconds, then at each of the last five.
        assertEquals(List.of("30", "20", "10", "5", "4", "3", "2", "1"), ali.getReceivedMessages().stream()
                .filter(m -> m.contains("saniye")).map(m -> plain(m).split(" ")[3]).toList());
        assertEquals("Ellaza » Etkinlik başladı! Taşları kırın!", last(ali));
        // The marked block gets obsidian and the block above it magma.
        assertEquals(Material.OBSIDIAN, block(10, 64, 10).getType());
        assertEquals(Material.MAGMA_BLOCK, block(10, 65, 10).getType());
        // Hologram lines run bottom up: owner, hp, name.
        assertEquals(List.of("⚔ Sahipsiz", "❤ Can: 250 / 250", "Ellaza Taşı"), holograms());
        command(ali, "ellaza baslat");
        assertEquals("[Ellaza] Etkinlik zaten devam ediyor!", last(ali));
    }

    @Test
    void hitsLowerTheHpGiveRewardsAtEachThresholdAndTheLastStoneEndsTheEvent() {
        // With 201 hp and thresholds at 200, 150, 100, 50 and 0, the first one-point hit already
        // crosses 200.
        plugin.getConfig().set("tas.baslangic-cani", 201);
        Player veli = server.addPlayer("Veli", false);
        // Veli's 36 main slots are full of stone, so every reward he gets is dropped in the world.
        for (int i = 0; i < 36; i++) veli.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        markSpot(10, 64, 10);
        startEvent();

        // A hit is cancelled (false) and the top block stays. The hit makes Ali owner and costs 1
        // hp.
        assertFalse(ali.breakBlock(block(10, 65, 10)));
        assertEquals(Material.MAGMA_BLOCK, block(10, 65, 10).getType());
        assertEquals(List.of("⚔ Kıran: Ali", "❤ Can: 200 / 201", "Ellaza Taşı"), holograms());
        assertEquals(1, count(ali, "Ödül aldın"));
        veli.breakBlock(block(10, 65, 10));
        // Veli is refused while Ali holds the lock, and his attempt costs no hp: 201 − 1 − 199 = 1
        // at the next check.
        assertEquals("[Ellaza] Bu taş şu an Ali tarafından kırılıyor!", last(veli));

        // 199 more hits take hp from 200 to 1, crossing 150, 100 and 50, so Ali has 1 + 3 = 4
        // rewards.
        for (int i = 0; i < 199; i++) ali.breakBlock(block(10, 65, 10));
        assertEquals(4, count(ali, "Ödül aldın"));
        assertEquals(List.of("⚔ Kıran: Ali", "❤ Can: 1 / 201", "Ellaza Taşı"), holograms());
        // The last hit reaches 0, the fifth threshold, and removes the top block and the hologram.
        ali.breakBlock(block(10, 65, 10));
        assertEquals(5, count(ali, "Ödül aldın"));
        assertEquals(5, count(veli, "(Envanter dolu - yere düşürüldü)"));
        assertEquals(5, world.getDroppedItems().size());
        assertEquals(Material.AIR, block(10, 65, 10).getType());
        assertTrue(holograms().isEmpty());
        assertEquals("Ellaza » Ali bir Ellaza taşını kırdı!", last(ali));
        // The end comes 60 ticks after the last stone breaks: no message at 59, the message at 60.
        server.tick(59);
        assertEquals(0, count(ali, "sona erdi"));
        server.tick(1);
        assertEquals("Ellaza » Etkinlik sona erdi!", last(ali));
    }

    @Test
    void theBlockUnderAStoneCannotBeBroken() {
        markSpot(10, 64, 10);
        startEvent();
        // The lower block is protected while its stone stands. A block next to it still breaks
        // normally (true).
        assertFalse(ali.breakBlock(block(10, 64, 10)));
        assertEquals(Material.OBSIDIAN, block(10, 64, 10).getType());
        assertEquals("Bu bloğu etkinlik sırasında kıramazsın!", last(ali));
        assertTrue(ali.breakBlock(block(11, 64, 10)));
    }

    @Test
    void theOwnerIsReleasedAfterTheLockTime() {
        // With a lock time of 0, the owner is released within the next 20 ticks. The hologram
        // shows unowned and the release is announced.
        plugin.getConfig().set("sahip.kilit-suresi", 0);
        markSpot(10, 64, 10);
        startEvent();
        ali.breakBlock(block(10, 65, 10));
        server.tick(20);
        assertEquals("⚔ Sahipsiz", holograms().get(0));
        assertEquals("Ellaza » Ali adlı oyuncunun taş kilidi bitti.", last(ali));

        // With the message turned off, the release still happens but no second announcement is
        // sent.
        plugin.getConfig().set("sahip.kilit-bitti-mesaj", false);
        ali.breakBlock(block(10, 65, 10));
        server.tick(20);
        assertEquals("⚔ Sahipsiz", holograms().get(0));
        assertEquals(1, count(ali, "kilidi bitti"));
    }

    @Test
    void stopEndsTheCountdownOrTheEventOrSaysThereIsNone() {
        command(ali, "ellaza durdur");
        assertEquals("[Ellaza] Şu anda aktif bir etkinlik yok.", last(ali));
        markSpot(10, 64, 10);
        command(ali, "ellaza baslat");
        // 100 ticks is five seconds into the countdown. After the stop, no stone appears even
        // after another 31 seconds.
        server.tick(100);
        command(ali, "ellaza durdur");
        assertEquals("[Ellaza] Etkinlik durduruldu.", last(ali));
        server.tick(31 * 20);
        assertEquals(Material.AIR, block(10, 65, 10).getType());
        assertEquals(1, count(ali, "saniye sonra başlıyor!"));

        startEvent();
        command(ali, "ellaza durdur");
        // There are two end announcements, one for each stop, so stopping the countdown also
        // announces the end.
        assertEquals(2, count(ali, "Etkinlik sona erdi!"));
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        assertEquals(Material.AIR, block(10, 65, 10).getType());
        assertTrue(holograms().isEmpty());
    }

    @Test
    void configuredStoneBlocksAreHitAndClearedToTheEnd() {
        // Material names from the config are accepted in either case.
        plugin.getConfig().set("tas.ust-blok", "GOLD_BLOCK");
        plugin.getConfig().set("tas.alt-blok", "diamond_block");
        // With 1 hp, a single hit breaks the stone. The end 60 ticks later clears both configured
        // blocks.
        plugin.getConfig().set("tas.baslangic-cani", 1);
        markSpot(10, 64, 10);
        startEvent();
        assertEquals(Material.DIAMOND_BLOCK, block(10, 64, 10).getType());
        assertEquals(Material.GOLD_BLOCK, block(10, 65, 10).getType());

        ali.breakBlock(block(10, 65, 10));
        assertTrue(received(ali).contains("Ali bir Ellaza taşını kırdı!"));
        server.tick(60);
        assertEquals("Ellaza » Etkinlik sona erdi!", last(ali));
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        assertEquals(Material.AIR, block(10, 65, 10).getType());
    }
}
