/*
 * Handles the /ellaza command. onCommand turns away non-players and players without ellaza.use,
 * then sends the lowercased first argument to a handler; no argument or an unknown one shows the
 * help text. The handlers read state from the plugin's LocationManager and EventManager and guard
 * each change: area editing is refused while an event runs, a start is refused while an event or
 * countdown runs, and a stop needs one of the two to be active. onCommand returns true on every
 * path, so Bukkit never prints the command's usage text.
 */
package com.ellaza.commands;

import com.ellaza.EllazaPlugin;
import com.ellaza.managers.EventManager;
import com.ellaza.managers.LocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /ellaza komutu ve alt komutlarını yöneten sınıf.
 */
public class EllazaCommand implements CommandExecutor, TabCompleter {

    private final EllazaPlugin plugin;

    public EllazaCommand(EllazaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds the player for the rest of the method, and console or command-block
        // senders get a plain colored reply instead.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(EllazaPlugin.colorize("&cBu komut sadece oyuncular tarafından kullanılabilir."));
            return true;
        }

        if (!player.hasPermission("ellaza.use")) {
            player.sendMessage(plugin.getMessage("izin-yok"));
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Locale.ROOT keeps matching stable on servers with a Turkish default locale, where
        // "ALANEDIT" would otherwise lowercase to "alanedıt" with a dotless i and fall through to
        // the help text.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "alanedit" -> handleAreaEdit(player);
            case "baslat" -> handleStart(player);
            case "durdur" -> handleStop(player);
            case "reload" -> handleReload(player);
            case "list" -> handleList(player);
            default -> sendHelp(player);
        }

        return true;
    }

    /**
     * /ellaza alanedit - Alan düzenleme modunu aç/kapat.
     */
    private void handleAreaEdit(Player player) {
        LocationManager lm = plugin.getLocationManager();
        EventManager em = plugin.getEventManager();

        // Etkinlik çalışıyorsa düzenleyemez
        if (em.isEventRunning()) {
            player.sendMessage(EllazaPlugin.colorize(plugin.getPrefix()
                    + "&cEtkinlik devam ederken alan düzenleyemezsin!"));
            return;
        }

        // The same subcommand toggles the mode. Entering hands out the marker block, and leaving
        // takes the marker items back and clears the placed markers from the world.
        if (!lm.isEditMode()) {
            // Düzenleme moduna gir
            lm.setEditMode(true);
            lm.giveMarkerBlock(player);
            player.sendMessage(plugin.getMessage("alan-modu-acildi"));
            player.sendMessage(EllazaPlugin.colorize(plugin.getPrefix()
                    + "&7Mevcut kayıtlı konum sayısı: &e" + lm.getLocationCount()));
        } else {
            // Düzenleme modundan çık
            lm.setEditMode(false);
            lm.removeMarkerBlocks(player);

            // Kayıtlı konumlardaki işaretleyici bedrock'ları kaldır
            for (Location loc : lm.getSavedLocations()) {
                if (loc.getBlock().getType() == Material.BEDROCK) {
                    loc.getBlock().setType(Material.AIR);
                }
            }

            // The count is read after edit mode is switched off and fills the {sayi} placeholder
            // in the configured message.
            int count = lm.getLocationCount();
            player.sendMessage(plugin.getMessage("alan-modu-kapandi").replace("{sayi}", String.valueOf(count)));
        }
    }

    /**
     * /ellaza baslat - Etkinliği başlat.
     */
    private void handleStart(Player player) {
        EventManager em = plugin.getEventManager();

        if (em.isEventRunning()) {
            player.sendMessage(plugin.getMessage("etkinlik-zaten-baslamis"));
            return;
        }

        // This is checked separately from isEventRunning, so a second /ellaza baslat during an
        // active countdown is refused as well.
        if (em.isCountdownRunning()) {
            player.sendMessage(EllazaPlugin.colorize(plugin.getPrefix()
                    + "&cGeri sayım zaten devam ediyor!"));
            return;
        }

        em.startEvent(player);
    }

    /**
     * /ellaza durdur - Etkinliği durdur.
     */
    private void handleStop(Player player) {
        EventManager em = plugin.getEventManager();

        // A stop is accepted while only the countdown is active, not just during a running event.
        if (!em.isEventRunning() && !em.isCountdownRunning()) {
            player.sendMessage(EllazaPlugin.colorize(plugin.getPrefix()
                    + "&cŞu anda aktif bir etkinlik yok."));
            return;
        }

        em.stopEvent(false);
        player.sendMessage(EllazaPlugin.colorize(plugin.getPrefix()
                + "&aEtkinlik durduruldu."));
    }

    /**
     * /ellaza reload - Config'i yeniden yükle.
     */
    private void handleReload(Player player) {
        // Reload needs the admin permission on top of ellaza.use checked earlier.
        if (!player.hasPermission("ellaza.admin")) {
            player.sendMessage(plugin.getMessage("izin-yok"));
            return;
        }

        // getPrefix and getMessage read the config on every call, so reloaded message texts take
        // effect on the next message with no further step.
        plugin.reloadConfig();
        player.sendMessage(EllazaPlugin.colorize(plugin.getPrefix() + "&aKonfigürasyon yenilendi!"));
    }

    /**
     * /ellaza list - Kayıtlı konumları listele.
     */
    private void handleList(Player player) {
        List<Location> locations = plugin.getLocationManager().getSavedLocations();

        if (locations.isEmpty()) {
            player.sendMessage(EllazaPlugin.colorize(plugin.getPrefix() + "&cHiç konum kayıtlı değil."));
            return;
        }

        player.sendMessage(EllazaPlugin.colorize("&8&m                              "));
        player.sendMessage(EllazaPlugin.colorize("&6&lKayıtlı Ellaza Konumları &7(" + locations.size() + ")"));
        player.sendMessage(EllazaPlugin.colorize("&8&m                              "));

        // The list is numbered from one, so index 0 is shown as "1. world X:.. Y:.. Z:..", using
        // block coordinates.
        for (int i = 0; i < locations.size(); i++) {
            Location loc = locations.get(i);
            player.sendMessage(EllazaPlugin.colorize("&7" + (i + 1) + ". &e" +
                    loc.getWorld().getName() + " &7X:&f" + loc.getBlockX() +
                    " &7Y:&f" + loc.getBlockY() + " &7Z:&f" + loc.getBlockZ()));
        }

        player.sendMessage(EllazaPlugin.colorize("&8&m                              "));
    }

    /**
     * Yardım mesajı gönder.
     */
    private void sendHelp(Player player) {
        player.sendMessage(EllazaPlugin.colorize("&8&m                              "));
        player.sendMessage(EllazaPlugin.colorize("&6&lEllaza &7v" + plugin.getDescription().getVersion()));
        player.sendMessage(EllazaPlugin.colorize("&8&m                              "));
        player.sendMessage(EllazaPlugin.colorize("&e/ellaza alanedit &8» &7Alan düzenleme modunu aç/kapat"));
        player.sendMessage(EllazaPlugin.colorize("&e/ellaza baslat   &8» &7Etkinliği başlat"));
        player.sendMessage(EllazaPlugin.colorize("&e/ellaza durdur   &8» &7Etkinliği durdur"));
        player.sendMessage(EllazaPlugin.colorize("&e/ellaza list     &8» &7Kayıtlı konumları listele"));
        player.sendMessage(EllazaPlugin.colorize("&e/ellaza reload   &8» &7Config'i yenile &c(Admin)"));
        player.sendMessage(EllazaPlugin.colorize("&8&m                              "));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed, by prefix of the lowercased input. For example,
        // "d" yields only "durdur", and an empty argument yields every option. Later arguments get
        // an empty list.
        if (args.length == 1) {
            List<String> options = new ArrayList<>(Arrays.asList("alanedit", "baslat", "durdur", "list"));
            // reload is offered only to holders of ellaza.admin, the same permission that
            // handleReload checks.
            if (sender.hasPermission("ellaza.admin")) {
                options.add("reload");
            }
            return options.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase(Locale.ROOT)))
                    .toList();
        }
        return Collections.emptyList();
    }
}
