/*
 * Checks how event spots are saved. Edit mode gives Ali a bedrock marker in slot 0. Placing it
 * saves the block to locations.yml as a "world,x,y,z" line, and breaking a saved bedrock removes
 * that line. Leaving edit mode takes the marker and its bedrock back. Spots are reloaded after a
 * restart, and bad lines are skipped.
 */
package com.ellaza.managers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ellaza.StandInTest;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class LocationManagerTest extends StandInTest {

    /**
     * Reads the file on disk each time, so checks see what was saved and not what is held in
     * memory.
     */
    private String locationsFile() throws Exception {
        return Files.readString(folder.toPath().resolve("plugins/Ellaza/locations.yml"));
    }

    @Test
    void editModeGivesTheMarkerAndTakesItAndTheBedrockBack() {
        command(ali, "ellaza alanedit");
        ItemStack marker = ali.getInventory().getItem(0);
        ItemMeta meta = marker.getItemMeta();
        assertEquals("Katman Kayası [Ellaza]", plain(meta.getDisplayName()));
        assertEquals(3, meta.getLore().size());
        assertTrue(plugin.getLocationManager().isMarkerBlock(marker));
        assertEquals("[Ellaza] Mevcut kayıtlı konum sayısı: 0", last(ali));

        ali.placeBlock(block(10, 64, 10));
        command(ali, "ellaza alanedit");
        // Leaving edit mode empties slot 0 and turns the placed marker back into air.
        assertNull(ali.getInventory().getItem(0));
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        assertEquals("[Ellaza] Alan düzenleme modu kapandı. Kayıtlı konum: 1", last(ali));

        startEvent();
        // Edit mode is refused while an event runs.
        command(ali, "ellaza alanedit");
        assertEquals("[Ellaza] Etkinlik devam ederken alan düzenleyemezsin!", last(ali));
    }

    @Test
    void placingTheMarkerInEditModeSavesTheSpotAndNothingElseDoes() throws Exception {
        command(ali, "ellaza alanedit");
        ali.placeBlock(block(10, 64, 10));
        assertEquals("[Ellaza] Konum kaydedildi! Toplam: 1", last(ali));
        assertTrue(locationsFile().contains("world,10,64,10"));

        // Plain bedrock, not the marker, placed in edit mode must not be saved.
        ali.getInventory().setItem(0, new ItemStack(Material.BEDROCK));
        ali.placeBlock(block(20, 64, 20));
        command(ali, "ellaza alanedit");
        plugin.getLocationManager().giveMarkerBlock(ali);
        // Slot 1, where the given marker is expected, is copied into slot 0, the slot the earlier
        // placements used.
        ali.getInventory().setItem(0, ali.getInventory().getItem(1));
        ali.placeBlock(block(30, 64, 30));
        // Outside edit mode the marker builds an ordinary bedrock block and saves nothing.
        assertEquals(Material.BEDROCK, block(30, 64, 30).getType());
        assertEquals(1, plugin.getLocationManager().getLocationCount());
        assertFalse(locationsFile().contains("world,20") || locationsFile().contains("world,30"));
    }

    @Test
    void breakingTheBedrockOfASavedSpotInEditModeRemovesItAndOtherBedrockIsKept() throws Exception {
        command(ali, "ellaza alanedit");
        ali.placeBlock(block(10, 64, 10));
        block(20, 64, 20).setType(Material.BEDROCK);

        // In edit mode, breaking bedrock that is not a saved spot is cancelled and the block
        // stays.
        assertFalse(ali.breakBlock(block(20, 64, 20)));
        assertEquals(Material.BEDROCK, block(20, 64, 20).getType());
        // Breaking a saved spot's bedrock is also cancelled (false), yet the block becomes air and
        // the spot leaves the file.
        assertFalse(ali.breakBlock(block(10, 64, 10)));
        assertEquals(Material.AIR, block(10, 64, 10).getType());
        assertEquals("[Ellaza] Konum kaldırıldı! Kalan: 0", last(ali));
        assertFalse(locationsFile().contains("world,10"));
    }

    @Test
    void listNumbersTheSpotsFromOneOrSaysThereAreNone() {
        command(ali, "ellaza list");
        assertEquals("[Ellaza] Hiç konum kayıtlı değil.", last(ali));
        markSpot(10, 64, 10);
        markSpot(20, 65, -3);
        // Under the Turkish default locale, a locale-sensitive toLowerCase turns "LIST" into
        // "lıst" with a dotless ı. The subcommand must still be recognised.
        command(ali, "ellaza LIST");
        // Spots are numbered from 1, after a header and a line of 30 spaces left once colour codes
        // are stripped.
        assertTrue(received(ali).contains("Kayıtlı Ellaza Konumları (2)\n"
                + "                              \n"
                + "1. world X:10 Y:64 Z:10\n2. world X:20 Y:65 Z:-3"), received(ali));
    }

    @Test
    void savedSpotsComeBackAfterARestartWithoutBadEntries() throws Exception {
        Path file = folder.toPath().resolve("plugins/Ellaza/locations.yml");
        // Only the first entry is valid. The others have too few parts, a non-numeric coordinate,
        // a world the server lacks (getWorld gives null for any name but "world"), or no commas.
        Files.writeString(file, "locations:\n- world,10,64,10\n- world,1,2\n- world,x,2,3\n- nether,1,2,3\n- 7\n");
        restart();
        assertTrue(logs.contains("1 konum yüklendi."));
        markSpot(20, 64, 20);
        // After the second restart, the newly marked spot follows the loaded one.
        restart();
        command(ali, "ellaza list");
        assertTrue(received(ali).contains("1. world X:10 Y:64 Z:10\n2. world X:20 Y:64 Z:20"));
    }
}
