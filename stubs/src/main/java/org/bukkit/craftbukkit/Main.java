// Stand-in for the Minecraft server's host program (not the real one): loads one plug-in jar the way
// a server loads plugins/, ticks 20 times a second on one thread, and runs the lines typed on
// another thread between ticks. No client can be had, so the lines act for the players.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class Main {

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(out);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) root.removeHandler(handler);
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String source = r.getLoggerName().isEmpty() ? "" : "[" + r.getLoggerName() + "] ";
                out.printf("[%tT %s]: %s%s%n", r.getMillis(), r.getLevel(), source, r.getMessage());
                if (r.getThrown() != null) r.getThrown().printStackTrace(out);
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });

        Server server = new Server(new File("."));
        server.setOutput(out);
        server.loadPlugin(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Main.class.getClassLoader()));

        Queue<String> lines = new ConcurrentLinkedQueue<>();
        Thread console = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {}
            lines.add("stop");
        }, "console");
        console.setDaemon(true);
        console.start();

        long nextTick = System.nanoTime();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                line = line.trim();
                if (line.equals("stop")) {
                    // Stopping only disables plugins and ends the loop, unlike a real server,
                    // which also saves its worlds and player data.
                    server.disablePlugins();
                    return;
                }
                try {
                    run(server, line);
                } catch (RuntimeException e) {
                    server.print("Cannot run '" + line + "': " + e);
                }
            }
            server.tick(1);
            nextTick += 50_000_000L;
            Thread.sleep(Math.max(0L, (nextTick - System.nanoTime()) / 1_000_000L));
        }
    }

    private static void run(Server server, String line) {
        if (line.isEmpty()) return;
        String[] words = line.split(" ");
        World world = server.getWorld("world");
        Player player = server.getPlayer(words[0]);
        if (words[0].equals("join")) {
            server.addPlayer(words[1], words.length > 2 && words[2].equals("op"));
        } else if (words[0].equals("look")) {
            Location spot = block(world, words).getLocation();
            server.print(spot.getBlock().getType().name());
            for (ArmorStand stand : world.getEntities()) {
                Location at = stand.getLocation();
                int above = at.getBlockY() - spot.getBlockY();
                if (at.getBlockX() == spot.getBlockX() && at.getBlockZ() == spot.getBlockZ() && above >= 0 && above <= 2) {
                    server.print("  " + stand.getCustomName());
                }
            }
        } else if (player == null) {
            if (!server.dispatchCommand(server.getConsoleSender(), line)) server.print("Unknown line: " + line);
        } else if (words[1].startsWith("/")) {
            server.dispatchCommand(player, line.substring(line.indexOf('/') + 1));
        } else if (words[1].equals("tab")) {
            String typed = line.substring(words[0].length() + 5) + (words.length == 3 ? " " : "");
            server.print(String.join(" ", server.tabComplete(player, typed)));
        } else if (words[1].equals("place")) {
            player.placeBlock(block(world, words));
        } else if (words[1].equals("break")) {
            player.breakBlock(block(world, words));
        } else if (words[1].equals("inv")) {
            for (int i = 0; i < player.getInventory().getSize(); i++) {
                ItemStack item = player.getInventory().getItem(i);
                if (item == null) continue;
                String name = item.getItemMeta().hasDisplayName() ? " " + item.getItemMeta().getDisplayName() : "";
                server.print(i + ": " + item.getType() + " x" + item.getAmount() + name);
            }
        } else {
            server.print("Unknown line: " + line);
        }
    }

    /** The block at the last three words, X Y Z. */
    private static Block block(World world, String[] words) {
        int n = words.length;
        return world.getBlockAt(Integer.parseInt(words[n - 3]), Integer.parseInt(words[n - 2]), Integer.parseInt(words[n - 1]));
    }
}
