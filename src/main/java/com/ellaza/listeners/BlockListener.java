package com.ellaza.listeners;

import com.ellaza.EllazaPlugin;
import com.ellaza.managers.EventManager;
import com.ellaza.managers.EllazaStone;
import com.ellaza.managers.LocationManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Blok olaylarını (yerleştirme, kırma) dinleyen sınıf.
 * Ellaza konumlarının yönetimini yapar.
 */
public class BlockListener implements Listener {

    private final EllazaPlugin plugin;

    public BlockListener(EllazaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Blok yerleştirme olayı — alan düzenleme modunda özel işaretleyici blok
     * yerleştirilince konumu kaydet.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockPlace(BlockPlaceEvent event) {
        LocationManager lm = plugin.getLocationManager();

        // Outside edit mode placing is left untouched, even for the marker item.
        if (!lm.isEditMode()) {
            return;
        }

        // Sadece özel işaretleyici blok için konum kaydet
        if (!lm.isMarkerBlock(event.getItemInHand())) {
            return;
        }

        // Konumu kaydet
        Location placedLoc = event.getBlock().getLocation();
        lm.addLocation(placedLoc);

        int count = lm.getLocationCount();
        event.getPlayer().sendMessage(plugin.getMessage("konum-kaydedildi")
                .replace("{sayi}", String.valueOf(count)));
    }

    /**
     * Blok kırma olayı.
     * - Alan düzenleme modunda: Bedrock kırılınca kayıtlı konumu kaldır
     * - Etkinlik sırasında: Taş bloğa vuruş kontrolü
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockBreak(BlockBreakEvent event) {
        LocationManager lm = plugin.getLocationManager();
        EventManager em = plugin.getEventManager();

        // ====== ALAN DÜZENLEME MODU ======
        if (lm.isEditMode()) {
            Location blockLoc = event.getBlock().getLocation();

            // Kırılmaya çalışılan blok bedrock mi?
            if (event.getBlock().getType() == Material.BEDROCK) {
                // Break is cancelled for all bedrock in edit mode, saved or not; only a saved spot
                // is cleared to air and removed.
                event.setCancelled(true); // Kırılmayı engelle

                // Konumu kaldır
                boolean removed = lm.removeLocation(blockLoc);
                if (removed) {
                    event.getBlock().setType(Material.AIR);
                    event.getPlayer().sendMessage(plugin.getMessage("konum-kaldirildi")
                            .replace("{sayi}", String.valueOf(lm.getLocationCount())));
                }
            }
            // Non-bedrock blocks break normally in edit mode.
            return;
        }

        // ====== ETKİNLİK MODU ======
        if (em.isEventRunning()) {
            Location blockLoc = event.getBlock().getLocation();

            // Kırılmaya çalışılan blok bir Ellaza taşı mı? (tipi ne olursa olsun, tas.ust-blok)
            EllazaStone stone = em.getStoneAt(blockLoc);
            if (stone != null) {
                event.setCancelled(true); // Vanilla kırmayı engelle

                // Vuruş işle
                em.damageStone(blockLoc, event.getPlayer());
                return;
            }

            // Taşın altındaki bloğun (tas.alt-blok) kırılmasını engelle
            // Cloned so the event block's location is not shifted one block up.
            Location above = blockLoc.clone().add(0, 1, 0);
            EllazaStone stoneAbove = em.getStoneAt(above);

            if (stoneAbove != null) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(EllazaPlugin.colorize("&cBu bloğu etkinlik sırasında kıramazsın!"));
            }

            // Diğer bloklar engellenmez (oyuncunun normal oynamasına izin ver)
        }
    }
}
