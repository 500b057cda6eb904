/*
 * Shows a three-line floating label above each stone, using invisible, small, gravity-free armor
 * stands. The stands are kept in a list per stone location, in the order name, HP, owner.
 * createHologram first removes any label already stored under the same key. The update methods
 * find the list with a HashMap lookup, so they only work when given a location equal to the one
 * used at creation. The HP line is colored green, yellow or red by the ratio of current HP to
 * maximum HP.
 */
package com.ellaza.managers;

import com.ellaza.EllazaPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

/**
 * Hologram Yaklaşımı:
 *   Her taşın üstünde 3 adet ArmorStand oluşturulur:
 *     1. stand → sabit ad  (etkinlik adı)
 *     2. stand → canlı HP göstergesi
 *     3. stand → sahip göstergesi
 */
public class HologramManager {

    private final EllazaPlugin plugin;

    /** Taş lokasyonunu key, [nameStand, hpStand, ownerStand] listesi value */
    private final Map<Location, List<ArmorStand>> holograms = new HashMap<>();

    /** Satır indeksleri */
    private static final int IDX_NAME  = 0;
    /**
     * These indexes must match the list order built in createHologram.
     */
    private static final int IDX_HP    = 1;
    private static final int IDX_OWNER = 2;

    public HologramManager(EllazaPlugin plugin) {
        this.plugin = plugin;
    }

    // =====================================================================
    //  OLUŞTURMA
    // =====================================================================

    /**
     * Bir taş için hologramı oluşturur.
     * @param stoneLoc     Taşın konumu (üst blok)
     * @param currentHp    Başlangıç canı
     * @param maxHp        Maksimum can
     */
    public void createHologram(Location stoneLoc, int currentHp, int maxHp) {
        // Önce varsa eski hologramı sil
        removeHologram(stoneLoc);

        // Taşın tam ortasının 1 blok yukarısına hologram koy
        Location base = stoneLoc.clone().add(0.5, 1.0, 0.5);

        // Üç satırlık hologram (aşağıdan yukarı)
        ArmorStand ownerStand = spawnHologramStand(base.clone(), buildOwnerText(null));
        // The lines stack upward 0.28 blocks apart: owner at 1 block above the stone, HP at +0.28,
        // name at +0.56.
        ArmorStand hpStand    = spawnHologramStand(base.clone().add(0, 0.28, 0), buildHpText(currentHp, maxHp));
        ArmorStand nameStand  = spawnHologramStand(base.clone().add(0, 0.56, 0),
                EllazaPlugin.colorize(plugin.getConfig().getString("etkinlik.hologram-isim", "&6&lEllaza Taşı")));

        // The order here is name, HP, owner, which matches IDX_NAME, IDX_HP and IDX_OWNER.
        List<ArmorStand> stands = new ArrayList<>(Arrays.asList(nameStand, hpStand, ownerStand));
        holograms.put(stoneLoc, stands);
    }

    // =====================================================================
    //  GÜNCELLEMELER
    // =====================================================================

    /** Canı güncelle */
    public void updateHologramHp(Location stoneLoc, int currentHp, int maxHp) {
        List<ArmorStand> stands = holograms.get(stoneLoc);
        // An unknown location is a silent no-op.
        if (stands == null || stands.size() <= IDX_HP) return;

        ArmorStand hpStand = stands.get(IDX_HP);
        // Stands that have been removed or are no longer valid are skipped rather than renamed.
        if (hpStand != null && hpStand.isValid()) {
            hpStand.setCustomName(buildHpText(currentHp, maxHp));
        }
    }

    /** Sahibini güncelle (null → sahipsiz) */
    public void updateHologramOwner(Location stoneLoc, String ownerName) {
        List<ArmorStand> stands = holograms.get(stoneLoc);
        if (stands == null || stands.size() <= IDX_OWNER) return;

        ArmorStand ownerStand = stands.get(IDX_OWNER);
        if (ownerStand != null && ownerStand.isValid()) {
            ownerStand.setCustomName(buildOwnerText(ownerName));
        }
    }

    // =====================================================================
    //  SİLME
    // =====================================================================

    /** Belirtilen taşın hologramını siler */
    public void removeHologram(Location stoneLoc) {
        // The entry leaves the map first; then each valid stand is removed from the world.
        List<ArmorStand> stands = holograms.remove(stoneLoc);
        if (stands == null) return;
        for (ArmorStand stand : stands) {
            if (stand != null && stand.isValid()) stand.remove();
        }
    }

    /** Tüm hologramları sil */
    public void removeAllHolograms() {
        // Iterates over a copy of the keys, because removeHologram changes the map during the
        // loop.
        for (Location loc : new HashSet<>(holograms.keySet())) {
            removeHologram(loc);
        }
        holograms.clear();
    }

    // =====================================================================
    //  YARDIMCI
    // =====================================================================

    /** Tek bir ArmorStand görünmez hologram satırı oluşturur */
    private ArmorStand spawnHologramStand(Location loc, String name) {
        ArmorStand stand = (ArmorStand) loc.getWorld().spawnEntity(loc, EntityType.ARMOR_STAND);
        stand.setCustomName(name);
        stand.setCustomNameVisible(true);
        stand.setVisible(false);
        stand.setGravity(false);
        stand.setInvulnerable(true);
        stand.setSmall(true);
        stand.setArms(false);
        stand.setBasePlate(false);
        stand.setCollidable(false);
        stand.setSilent(true);
        // Non-persistent stands are not saved with the world.
        stand.setPersistent(false);
        return stand;
    }

    private String buildHpText(int current, int max) {
        String format = EllazaPlugin.colorize(
                plugin.getConfig().getString("etkinlik.hologram-can-prefix", "&c❤ Can: "));
        String maxStr = EllazaPlugin.colorize(" &7/ &c" + max);
        // For example, 100 of 250 gives the prefix, then yellow "100", then " / 250" in gray and
        // red.
        return format + getHpColor(current, max) + current + maxStr;
    }

    private String buildOwnerText(String ownerName) {
        // Both null and empty names fall back to the unowned text from config.
        if (ownerName == null || ownerName.isEmpty()) {
            return EllazaPlugin.colorize(
                    plugin.getConfig().getString("etkinlik.hologram-sahipsiz", "&7⚔ Sahipsiz"));
        }
        String fmt = plugin.getConfig().getString("etkinlik.hologram-sahip", "&e⚔ Kıran: &f{oyuncu}");
        return EllazaPlugin.colorize(fmt.replace("{oyuncu}", ownerName));
    }

    private String getHpColor(int current, int max) {
        // With a maximum of 250, values above 150 are green, values above 75 are yellow, and the
        // rest are red.
        double ratio = (double) current / max;
        if (ratio > 0.6) return EllazaPlugin.colorize("&a");
        if (ratio > 0.3) return EllazaPlugin.colorize("&e");
        return EllazaPlugin.colorize("&c");
    }

    /** Taşın hologramı var mı? */
    public boolean hasHologram(Location loc) {
        return holograms.containsKey(loc);
    }
}
