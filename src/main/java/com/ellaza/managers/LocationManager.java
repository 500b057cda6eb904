/*
 * Keeps the list of stone base-block locations and stores it in locations.yml as "world,x,y,z"
 * strings. The list is loaded once in the constructor, and every successful add or remove rewrites
 * the whole file right away. Entries that fail to parse, or whose world is not loaded at load
 * time, are skipped; since saving writes only the in-memory list, the next save leaves them out of
 * the file. Marker bedrock items are tagged with a persistent-data byte under the plugin's
 * "ellaza_marker" key, which isMarkerBlock and removeMarkerBlocks check. The edit-mode flag is
 * only stored and returned here.
 */
package com.ellaza.managers;

import com.ellaza.EllazaPlugin;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Etkinlik taşlarının spawn konumlarını locations.yml dosyasında saklar ve yönetir.
 *
 * Sunucu yeniden başladığında konumlar dosyadan yüklenir.
 * Konum markeri olarak bedrock kullanılır.
 */
public class LocationManager {

    private final EllazaPlugin plugin;
    private final File           locationsFile;
    private FileConfiguration    locationsConfig;

    /** Kayıtlı konumlar (taşların alt blok konumu) */
    private final List<Location> savedLocations = new ArrayList<>();

    private final Set<Location> editModePlayers = new HashSet<>();

    private boolean editMode = false;

    public LocationManager(EllazaPlugin plugin) {
        this.plugin        = plugin;
        this.locationsFile = new File(plugin.getDataFolder(), "locations.yml");
        loadLocations();
    }

    // =====================================================================
    //  YÜKLEME & KAYDETME
    // =====================================================================

    /** locations.yml dosyasından konumları yükler */
    private void loadLocations() {
        // A missing file and data folder are created first. A failure is logged, and loading still
        // goes on.
        if (!locationsFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                locationsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("locations.yml oluşturulamadı: " + e.getMessage());
            }
        }
        locationsConfig = YamlConfiguration.loadConfiguration(locationsFile);
        savedLocations.clear();

        // Only String entries are read; other kinds of entries are ignored.
        List<?> raw = locationsConfig.getList("locations");
        if (raw == null) return;

        for (Object obj : raw) {
            if (!(obj instanceof String s)) continue;
            Location loc = deserializeLocation(s);
            if (loc != null) savedLocations.add(loc);
        }

        plugin.getLogger().info(savedLocations.size() + " konum yüklendi.");
    }

    /** Tüm konumları locations.yml dosyasına kaydeder */
    public void saveLocations() {
        // Every save replaces the whole "locations" list with the current in-memory list.
        List<String> serialized = new ArrayList<>();
        for (Location loc : savedLocations) {
            serialized.add(serializeLocation(loc));
        }
        locationsConfig.set("locations", serialized);
        try {
            locationsConfig.save(locationsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Konumlar kaydedilemedi: " + e.getMessage());
        }
    }

    // =====================================================================
    //  KONUM YÖNETİMİ
    // =====================================================================

    /**
     * Verilen konumu kaydeder.
     * Zaten varsa eklemez.
     */
    public void addLocation(Location loc) {
        // Normalizing to the block corner gives whole-number coordinates with zero yaw and pitch,
        // so contains() matches the same block.
        Location blockLoc = loc.getBlock().getLocation(); // blok köşesine normalize et
        // A location already in the list is ignored and does not trigger a save.
        if (!savedLocations.contains(blockLoc)) {
            savedLocations.add(blockLoc);
            saveLocations();
        }
    }

    /**
     * Aynı dünyadaki aynı blok konumunu siler.
     * @return true → silindi, false → bulunamadı
     */
    public boolean removeLocation(Location loc) {
        Location blockLoc = loc.getBlock().getLocation();
        // Compares block coordinates and world rather than using equals, so any location inside
        // the block removes it. The file is saved only if an entry was removed.
        boolean removed = savedLocations.removeIf(l ->
                l.getBlockX() == blockLoc.getBlockX() &&
                        l.getBlockY() == blockLoc.getBlockY() &&
                        l.getBlockZ() == blockLoc.getBlockZ() &&
                        l.getWorld() != null && blockLoc.getWorld() != null &&
                        l.getWorld().equals(blockLoc.getWorld()));
        if (removed) saveLocations();
        return removed;
    }

    /**
     * Returns a copy, so callers cannot change the stored list through it.
     */
    public List<Location> getSavedLocations() { return new ArrayList<>(savedLocations); }
    public int            getLocationCount()  { return savedLocations.size(); }
    public boolean        isEditMode()        { return editMode; }
    public void           setEditMode(boolean editMode) { this.editMode = editMode; }

    // =====================================================================
    //  BLOK MARKERİ (BEDROCK)
    // =====================================================================

    /**
     * Oyuncuya bedrock marker verir.
     */
    public void giveMarkerBlock(Player player) {
        ItemStack marker = new ItemStack(Material.BEDROCK);
        ItemMeta  meta   = marker.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(EllazaPlugin.colorize("&6&lKatman Kayası &8[Ellaza]"));
            List<String> lore = new ArrayList<>();
            lore.add(EllazaPlugin.colorize("&7Bu bloğu yere koyarak konum belirleyin."));
            lore.add(EllazaPlugin.colorize("&7Tekrar koyarak konumu kaldırabilirsiniz."));
            lore.add(EllazaPlugin.colorize("&e/ellaza alanedit &7yazarak modu kapatın."));
            meta.setLore(lore);
            marker.setItemMeta(meta);
        }

        // Persistent Data ile marker işaretle
        ItemMeta m = marker.getItemMeta();
        if (m != null) {
            m.getPersistentDataContainer().set(
                    new NamespacedKey(plugin, "ellaza_marker"),
                    PersistentDataType.BYTE,
                    (byte) 1
            );
            marker.setItemMeta(m);
        }

        // The return value of addItem is ignored, so an item that does not fit in the inventory is
        // not given.
        player.getInventory().addItem(marker);
    }

    /**
     * Verilen ItemStack'in Ellaza marker'ı olup olmadığını kontrol eder.
     */
    public boolean isMarkerBlock(ItemStack item) {
        // Both the bedrock type and the tag key must be present; plain bedrock returns false.
        if (item == null || item.getType() != Material.BEDROCK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(
                new NamespacedKey(plugin, "ellaza_marker"),
                PersistentDataType.BYTE);
    }

    /** Oyuncudan tüm marker blokları kaldırır */
    public void removeMarkerBlocks(Player player) {
        PlayerInventory inv = player.getInventory();
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            // Every matching slot is emptied, across the full inventory size.
            if (isMarkerBlock(item)) {
                inv.setItem(i, null);
            }
        }
    }

    // =====================================================================
    //  SERİALİZE / DESERİALİZE
    // =====================================================================

    private String serializeLocation(Location loc) {
        // Only the world name and block coordinates are written; yaw, pitch and fractional parts
        // are lost.
        return loc.getWorld().getName() + "," + loc.getBlockX()
                + "," + loc.getBlockY() + "," + loc.getBlockZ();
    }

    private Location deserializeLocation(String s) {
        try {
            String[] parts = s.split(",");
            // For example, "world,10,64,-5" becomes block 10, 64, -5 in the loaded world "world".
            // A world name containing a comma gives more than four parts and yields null.
            if (parts.length != 4) return null;
            World world = Bukkit.getWorld(parts[0]);
            if (world == null) return null;
            int x = Integer.parseInt(parts[1]);
            int y = Integer.parseInt(parts[2]);
            int z = Integer.parseInt(parts[3]);
            return new Location(world, x, y, z);
        } catch (Exception e) {
            return null;
        }
    }
}
