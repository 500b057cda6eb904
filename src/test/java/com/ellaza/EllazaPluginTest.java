/*
 * Tests the plugin end to end through its command. StandInTest's setup loads and enables the
 * plugin with the op Ali online. Each test then dispatches /ellaza lines and reads what senders
 * received, with colour codes stripped. It also checks the files on disk, blocks, entities and log
 * records. The tests cover enabling and disabling, help, permission refusals, reload and tab
 * completion.
 */
package com.ellaza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EllazaPluginTest extends StandInTest {

    @Test
    void enablesWithItsFilesAndCommandAndDisablesClean() {
        // Enabling is expected to write both files under plugins/Ellaza, the data folder
        // loadPlugin gives the plugin from the name in plugin.yml.
        assertTrue(new File(folder, "plugins/Ellaza/config.yml").isFile());
        assertTrue(new File(folder, "plugins/Ellaza/locations.yml").isFile());
        assertNotNull(server.getPluginCommand("ellaza"));
        // The Paper/Spigot mode means SchedulerCompat's Class.forName lookup of RegionizedServer
        // failed here. Minor 21 matches the server's default "1.21-R0.1-SNAPSHOT" version string.
        assertTrue(logs.containsAll(List.of("Versiyon: 1.0.0", "Folia desteği: Pasif (Paper/Spigot modu)",
                "Sunucu versiyonu minor: 21")), logs.toString());

        // A spot is marked and the countdown is left to run out, so a stone is standing when the
        // plugins are disabled.
        markSpot(10, 64, 10);
        startEvent();
        // Disabling in the middle of the event must remove the top block at y 65 and every
        // hologram entity, and announce the end to players.
        server.disablePlugins();
        assertEquals(Material.AIR, block(10, 65, 10).getType());
        assertTrue(world.getEntities().isEmpty());
        assertTrue(last(ali).contains("Etkinlik sona erdi"));
        // The shutdown message must be the last log record, so nothing may log after it during
        // onDisable.
        assertEquals("Ellaza Plugini kapatıldı.", logs.get(logs.size() - 1));
    }

    @Test
    void helpForNoOrUnknownArgumentRefusesConsoleAndPlayersWithoutPermission() {
        command(ali, "ellaza");
        // Help's last message is blank once colour codes are stripped, so the help text is checked
        // through received() instead.
        assertTrue(last(ali).isBlank());
        assertTrue(received(ali).contains("/ellaza alanedit » Alan düzenleme modunu aç/kapat"));
        // Clearing Ali's messages makes the next check see only the reply to the unknown argument.
        ali.getReceivedMessages().clear();
        command(ali, "ellaza bilinmeyen");
        assertTrue(received(ali).contains("/ellaza reload"));

        // list works only for players, so the console gets the players-only reply rather than the
        // list.
        command(server.getConsoleSender(), "ellaza list");
        assertEquals("Bu komut sadece oyuncular tarafından kullanılabilir.", last(server.getConsoleSender()));

        // Veli is not an op, so he lacks the permission an op holds.
        Player veli = server.addPlayer("Veli", false);
        command(veli, "ellaza list");
        assertEquals("[Ellaza] Bunun için iznin yok!", last(veli));
    }

    @Test
    void reloadTakesAChangedConfig() throws Exception {
        // The file on disk is edited, not the loaded config, so the new prefix can only show if
        // reload reads the file again.
        Path config = folder.toPath().resolve("plugins/Ellaza/config.yml");
        Files.writeString(config, Files.readString(config).replace("&6Ellaza&8] &r", "&6Yeni&8] &r"));
        command(ali, "ellaza reload");
        // plain() strips only §-codes, so "[Yeni]" here shows that the & codes in the file were
        // turned into § codes.
        assertEquals("[Yeni] Konfigürasyon yenilendi!", last(ali));

        Player veli = server.addPlayer("Veli", false);
        command(veli, "ellaza reload");
        assertEquals("[Yeni] Bunun için iznin yok!", last(veli));
    }

    @Test
    void tabCompletionMatchesWhatWasTypedAndOffersReloadToAdmins() {
        // The typed prefix is matched regardless of case: "BAS" still gives "baslat".
        assertEquals(List.of("baslat"), server.tabComplete(ali, "ellaza BAS"));
        // The trailing space leaves an empty last word, because split with -1 keeps it, so every
        // subcommand matches, in alphabetical order. reload is offered only to ops.
        assertEquals(List.of("alanedit", "baslat", "durdur", "list", "reload"), server.tabComplete(ali, "ellaza "));
        assertEquals(List.of("alanedit", "baslat", "durdur", "list"),
                server.tabComplete(server.addPlayer("Veli", false), "ellaza "));
        // A second argument gets no suggestions.
        assertEquals(List.of(), server.tabComplete(ali, "ellaza baslat "));
    }
}
