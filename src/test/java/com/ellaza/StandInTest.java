package com.ellaza;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in on the stand-in server as the server loads it, under a Turkish default locale,
 * with the op Ali online.
 */
public abstract class StandInTest {

    @TempDir
    protected File folder;
    protected Server server;
    protected World world;
    protected EllazaPlugin plugin;
    protected Player ali;
    protected final List<String> logs = new ArrayList<>();

    private final Handler logHandler = new Handler() {
        @Override public void publish(LogRecord record) { logs.add(record.getMessage()); }
        @Override public void flush() {}
        @Override public void close() {}
    };

    @BeforeEach
    void start() throws Exception {
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        // Ellaza log records go only to logs, not to the console.
        Logger.getLogger("Ellaza").setUseParentHandlers(false);
        Logger.getLogger("Ellaza").addHandler(logHandler);
        // Each new Server becomes the one that Bukkit's static calls use, so every test starts
        // fresh.
        server = new Server(folder);
        world = server.getWorld("world");
        plugin = (EllazaPlugin) server.loadPlugin(getClass().getClassLoader());
        ali = server.addPlayer("Ali", true);
    }

    @AfterEach
    void stop() {
        // Disabling comes before the handler is removed, so the disable logs are still collected.
        server.disablePlugins();
        Logger.getLogger("Ellaza").removeHandler(logHandler);
    }

    protected void restart() throws Exception {
        // The folder is the same, so saved files survive; logs is not cleared and keeps both runs.
        stop();
        start();
    }

    protected void command(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
    }

    protected Block block(int x, int y, int z) {
        return world.getBlockAt(x, y, z);
    }

    /** The text without its colour codes. */
    protected static String plain(String text) {
        // § plus any one character is a colour code: "§aHi" becomes "Hi".
        return text.replaceAll("§.", "");
    }

    /** Every message the sender got, colour codes stripped, one a line. */
    protected String received(CommandSender sender) {
        return plain(String.join("\n", sender.getReceivedMessages()));
    }

    protected String last(CommandSender sender) {
        List<String> messages = sender.getReceivedMessages();
        // Throws when the sender has received nothing.
        return plain(messages.get(messages.size() - 1));
    }

    /** The hologram lines in the world, from the bottom up, colour codes stripped. */
    protected List<String> holograms() {
        return world.getEntities().stream().map(ArmorStand::getCustomName).map(StandInTest::plain).toList();
    }

    protected void markSpot(int x, int y, int z) {
        command(ali, "ellaza alanedit");
        // The marker block is in the first slot while edit mode is on.
        ali.placeBlock(block(x, y, z));
        command(ali, "ellaza alanedit");
    }

    /** /ellaza baslat, then the countdown of etkinlik.baslama-gecikmesi (30 s) runs out. */
    protected void startEvent() {
        command(ali, "ellaza baslat");
        // 31 s at 20 ticks per second is one second past the 30 s countdown.
        server.tick(31 * 20);
    }
}
