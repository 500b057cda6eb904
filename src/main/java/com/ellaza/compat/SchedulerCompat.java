package com.ellaza.compat;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Zamanlayıcı uyumluluk sınıfı.
 * Paper/Spigot'ta Bukkit zamanlayıcısını, Folia'da global bölge zamanlayıcısını kullanır.
 */
public class SchedulerCompat {

    /**
     * Decided once when the class loads; every method below branches on it, so a handle always has
     * the type that cancelTask casts it to.
     */
    private static final boolean FOLIA;

    static {
        boolean folia;
        try {
            // Bu sınıf yalnızca Folia sunucularında bulunur.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            folia = true;
        } catch (ClassNotFoundException e) {
            folia = false;
        }
        FOLIA = folia;
    }

    /**
     * Sunucu Folia mı?
     */
    public static boolean isFolia() {
        return FOLIA;
    }

    /**
     * Tekrarlayan görev başlat.
     * @return İptal için görev tutamacı (BukkitTask veya ScheduledTask)
     */
    public static Object runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Only the first delay is raised to 1; the period is passed unchanged, so it must already
        // be at least 1 tick for Folia.
        if (FOLIA) {
            // Folia'da ilk gecikme en az 1 tick olmalı
            return Bukkit.getGlobalRegionScheduler().runAtFixedRate(plugin, t -> task.run(), Math.max(1L, delay), period);
        }
        return Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period);
    }

    /**
     * Gecikmeli tek seferlik görev başlat.
     */
    public static Object runTaskLater(Plugin plugin, Runnable task, long delay) {
        if (FOLIA) {
            // Folia rejects a delay below 1 tick, so a delay of 0 becomes 1 here as well.
            return Bukkit.getGlobalRegionScheduler().runDelayed(plugin, t -> task.run(), Math.max(1L, delay));
        }
        return Bukkit.getScheduler().runTaskLater(plugin, task, delay);
    }

    /**
     * Görevi iptal et; null tutamaç yok sayılır.
     */
    public static void cancelTask(Plugin plugin, Object handle) {
        if (handle == null) return;
        // Spigot'ta ScheduledTask sınıfı yok, bu yüzden tür Folia bayrağına göre seçilir.
        if (FOLIA) {
            ((ScheduledTask) handle).cancel();
        } else {
            ((BukkitTask) handle).cancel();
        }
    }
}
