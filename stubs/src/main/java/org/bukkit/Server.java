// Stand-in for the Minecraft server (not the real one): one world named "world", the players,
// the plug-ins with their commands, and one tick clock.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File root;
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final GlobalRegionScheduler globalRegionScheduler = new GlobalRegionScheduler(scheduler);
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private String bukkitVersion = "1.21-R0.1-SNAPSHOT";
    private PrintStream output;

    /** @param root the server's folder; plug-in data goes to root/plugins/NAME */
    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    public String getBukkitVersion()                { return bukkitVersion; }
    public void setBukkitVersion(String version)    { bukkitVersion = version; }
    public World getWorld(String name)              { return world.getName().equals(name) ? world : null; }
    public Collection<Player> getOnlinePlayers()    { return List.copyOf(players.values()); }
    /**
     * Exact name only, unlike Bukkit, which also matches a case-insensitive name prefix.
     */
    public Player getPlayer(String name)            { return players.get(name); }
    public CommandSender getConsoleSender()         { return console; }
    public PluginManager getPluginManager()         { return pluginManager; }
    public BukkitScheduler getScheduler()           { return scheduler; }
    public GlobalRegionScheduler getGlobalRegionScheduler() { return globalRegionScheduler; }
    public PluginCommand getPluginCommand(String name)      { return commands.get(name); }

    /** Where what the console and the players receive is printed; nothing is printed without one. */
    public void setOutput(PrintStream output) { this.output = output; }

    public void print(String line) {
        if (output != null) output.println(line.replaceAll("§.", ""));
    }

    /** A player joins the world at its spawn; an op holds every permission and plays in creative mode. */
    public Player addPlayer(String name, boolean op) {
        Player player = new Player(name, op, new Location(world, 0.5, 64, 0.5));
        players.put(name, player);
        return player;
    }

    /** Every online player receives the message; it is printed once, as the console's. */
    public int broadcastMessage(String message) {
        for (Player player : players.values()) player.getReceivedMessages().add(message);
        console.sendMessage(message);
        return players.size() + 1;
    }

    /** Loads a plug-in the way a server loads plugins/: plugin.yml, then its main class; then enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(root, "plugins/" + description.getName()));
        for (String name : description.getCommands().keySet()) {
            commands.put(name, new PluginCommand(name));
        }
        plugins.add(plugin);
        // onLoad is never called, unlike a real server, which calls it before onEnable.
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
    }

    /** Runs a command line without its slash; false when no plug-in declares the command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What tab completion offers for a command line without its slash. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        return command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) scheduler.tick();
    }
}
