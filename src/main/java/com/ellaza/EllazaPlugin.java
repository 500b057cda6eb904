package com.ellaza;

import com.ellaza.commands.EllazaCommand;
import com.ellaza.compat.SchedulerCompat;
import com.ellaza.compat.VersionCompat;
import com.ellaza.listeners.BlockListener;
import com.ellaza.managers.EventManager;
import com.ellaza.managers.HologramManager;
import com.ellaza.managers.LocationManager;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Ellaza Plugin - Ana plugin sınıfı.
 */
public class EllazaPlugin extends JavaPlugin {

    private static EllazaPlugin instance;

    private LocationManager locationManager;
    private EventManager eventManager;
    private HologramManager hologramManager;

    @Override
    public void onEnable() {
        // Set first so anything built below can reach the plugin through getInstance().
        instance = this;

        // Config dosyasını kaydet/yükle
        saveDefaultConfig();

        // Yöneticileri başlat
        locationManager = new LocationManager(this);
        // Hologram manager is created before the event manager; keep this order in case the event
        // manager looks it up through the plugin while being built.
        hologramManager = new HologramManager(this);
        eventManager = new EventManager(this);

        // Komutları kaydet
        EllazaCommand cmd = new EllazaCommand(this);
        // Throws a NullPointerException if "ellaza" is not declared in the plugin's command
        // descriptor, aborting enable after the managers exist.
        getCommand("ellaza").setExecutor(cmd);
        getCommand("ellaza").setTabCompleter(cmd);

        // Event listener'larını kaydet
        getServer().getPluginManager().registerEvents(new BlockListener(this), this);

        getLogger().info("Ellaza Plugini başarıyla yüklendi!");
        getLogger().info("Versiyon: " + getDescription().getVersion());
        getLogger().info("Folia desteği: " + (SchedulerCompat.isFolia() ? "AKTİF" : "Pasif (Paper/Spigot modu)"));
        getLogger().info("Sunucu versiyonu minor: " + VersionCompat.getMinorVersion());
    }

    @Override
    public void onDisable() {
        // Etkinlik çalışıyorsa durdur
        if (eventManager != null && eventManager.isEventRunning()) {
            // Null checks guard the case where onEnable failed before the managers were built;
            // stopping the event comes before hologram removal.
            eventManager.stopEvent(false);
        }

        // Hologramları kaldır
        if (hologramManager != null) {
            hologramManager.removeAllHolograms();
        }

        getLogger().info("Ellaza Plugini kapatıldı.");
    }

    public static EllazaPlugin getInstance() {
        return instance;
    }

    public LocationManager getLocationManager() {
        return locationManager;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public HologramManager getHologramManager() {
        return hologramManager;
    }

    /**
     * Config'den prefix'i al ve renk kodlarını işle.
     */
    public String getPrefix() {
        return colorize(getConfig().getString("mesajlar.prefix", "&8[&6Ellaza&8] &r"));
    }

    /**
     * Config'den mesajı al, prefix ile birleştir ve renklendir.
     */
    public String getMessage(String path) {
        // A missing key yields a visible red notice naming the path instead of null, so callers
        // can chain replace() safely.
        String msg = getConfig().getString("mesajlar." + path, "&cMesaj bulunamadı: " + path);
        // The prefix is colorized twice; the second pass is harmless because it only converts
        // remaining '&' characters.
        return colorize(getPrefix() + msg);
    }

    /**
     * Config'den mesajı al, prefix olmadan.
     */
    public String getRawMessage(String path) {
        String msg = getConfig().getString("mesajlar." + path, "&cMesaj bulunamadı: " + path);
        return colorize(msg);
    }

    /**
     * Renk kodlarını işle.
     */
    public static String colorize(String text) {
        // Null becomes an empty string so callers never receive null.
        if (text == null) return "";
        // Every '&' is converted, including ones meant literally in a message.
        return text.replace("&", "§");
    }
}
