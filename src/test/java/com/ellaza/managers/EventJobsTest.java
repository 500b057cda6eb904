package com.ellaza.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellaza.StandInTest;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class EventJobsTest extends StandInTest {

    @Test
    void configuredStoneBlocksAreHitAndClearedToTheEnd() {
        plugin.getConfig().set("tas.ust-blok", "GOLD_BLOCK");
        plugin.getConfig().set("tas.alt-blok", "STONE");
        plugin.getConfig().set("tas.baslangic-cani", 1);
        markSpot(10, 64, 10);
        startEvent();
        assertEquals(Material.STONE, block(10, 64, 10).getType());
        assertEquals(Material.GOLD_BLOCK, block(10, 65, 10).getType());

        ali.breakBlock(block(10, 65, 10));
        assertTrue(received(ali).contains("Ali bir Ellaza taşını kırdı!"));
        server.tick(60);
        assertEquals("Ellaza » Etkinlik sona erdi!", last(ali));
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        assertEquals(Material.AIR, block(10, 65, 10).getType());
    }
}
