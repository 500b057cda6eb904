/*
 * Runs one stone-breaking event from start to finish. startEvent checks the state flags and the
 * saved locations, then starts a once-per-second countdown. When the countdown ends, spawnStones
 * places a bottom and a top block at each saved location, registers an EllazaStone under its
 * top-block location, and starts the particle and owner-timeout loops. Each player hit goes
 * through damageStone: it applies the owner lock, removes one HP, updates the hologram, pays
 * rewards at thresholds and destroys the stone at zero. When the last active stone is removed,
 * stopEvent is scheduled; stopEvent can also be called directly to abort a countdown or a running
 * event.
 */
package com.ellaza.managers;

import com.ellaza.EllazaPlugin;
import com.ellaza.compat.SchedulerCompat;
import com.ellaza.compat.VersionCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Etkinliğin geri sayımını, taşların oluşturulmasını, hasar ve sahip kilidini yönetir.
 */
public class EventManager {

    private final EllazaPlugin plugin;
    /**
     * Created here and used only by this manager, in damageStone, to pay threshold rewards.
     */
    private final RewardManager  rewardManager;

    /** Aktif taşlar <üst blok konumu, taş> */
    private final Map<Location, EllazaStone> activeStones = new ConcurrentHashMap<>();

    /** Kırılan taşlar */
    private final Set<Location> destroyedStones = ConcurrentHashMap.newKeySet();

    /**
     * eventRunning covers the time from spawnStones to stopEvent, and countdownRunning covers the
     * countdown; startEvent refuses while either is set. Both are volatile, so a write is visible
     * to any thread that later reads the flag.
     */
    private volatile boolean eventRunning     = false;
    private volatile boolean countdownRunning = false;

    /**
     * These hold the handles returned by SchedulerCompat.runTaskTimer and are passed back to
     * cancelTask. stopEvent resets the particle and owner handles to null, but not the countdown
     * handle.
     */
    private Object ownerCheckTask;
    private Object particleTask;
    private Object countdownTaskHandle;

    public EventManager(EllazaPlugin plugin) {
        this.plugin        = plugin;
        this.rewardManager = new RewardManager(plugin);
    }

    // =====================================================================
    //  ETKİNLİK KONTROLÜ
    // =====================================================================

    /**
     * Etkinliği başlatır.
     * @return false ise geri sayım zaten çalışıyor, etkinlik devam ediyor veya konum yok
     */
    public boolean startEvent(Player initiator) {
        // A second start during the countdown or during the event is rejected without any message.
        if (eventRunning || countdownRunning) return false;

        // Konum yoksa başlatma
        List<Location> locations = plugin.getLocationManager().getSavedLocations();
        // getSavedLocations returns a copy, so the list the countdown lambda captures is a
        // snapshot that later marker edits do not change.
        if (locations.isEmpty()) {
            initiator.sendMessage(plugin.getMessage("konum-yok"));
            return false;
        }

        // Set before the timer is scheduled, so a start request that arrives during the countdown
        // already sees it.
        countdownRunning = true;
        int delay = plugin.getConfig().getInt("etkinlik.baslama-gecikmesi", 30);

        // Duyuru
        broadcastMessage(plugin.getRawMessage("etkinlik-duyuru").replace("{sure}", String.valueOf(delay)));

        // Geri sayım — integer array ile lambda içinde güncellenebilir sayaç
        final int[] remaining = {delay};

        // The timer runs once straight away and then every 20 ticks, taking one off the counter
        // per run. For a delay of 3 it announces 3, 2 and 1, and spawns on the fourth run. A delay
        // of 0 or less spawns on the first run.
        countdownTaskHandle = SchedulerCompat.runTaskTimer(plugin, () -> {
            if (remaining[0] <= 0) {
                countdownRunning = false;
                // Cancelling the repeating task here makes spawnStones run only once.
                SchedulerCompat.cancelTask(plugin, countdownTaskHandle);
                spawnStones(locations);
                return;
            }

            // For example, with a delay of 30 there are announcements at 30, 20, 10 and at each
            // second from 5 down to 1.
            if (remaining[0] == 30 || remaining[0] == 20 || remaining[0] == 10 || remaining[0] <= 5) {
                broadcastMessage(EllazaPlugin.colorize(
                        "&6Ellaza &8» &eEtkinlik &6" + remaining[0] + " &esaniye sonra başlıyor!"));
            }
            remaining[0]--;
        }, 0L, 20L);

        return true;
    }

    /** Taşları spawn eder */
    private void spawnStones(List<Location> locations) {
        // Set before the loops start, because both loops return early while it is false.
        eventRunning  = true;
        // Clears any stones left over, so this event starts from an empty set.
        activeStones.clear();
        destroyedStones.clear();

        Material topBlock    = getMaterialFromConfig("tas.ust-blok", Material.MAGMA_BLOCK);
        Material bottomBlock = getMaterialFromConfig("tas.alt-blok", Material.OBSIDIAN);
        // The default is 250 HP. Because the thresholds in EllazaStone are fixed at 200 down to 0,
        // a lower maximum pays the thresholds above it on consecutive hits.
        int maxHp            = plugin.getConfig().getInt("tas.baslangic-cani", 250);

        for (Location baseLoc : locations) {
            // Alt bloğu yerleştir
            baseLoc.getBlock().setType(bottomBlock);

            // Üst bloğu yerleştir
            Location topLoc = baseLoc.clone().add(0, 1, 0);
            topLoc.getBlock().setType(topBlock);

            EllazaStone stone = new EllazaStone(topLoc, maxHp);
            // The key is the top-block location. That same object is stone.getLocation(), which
            // later hologram and removal calls use as a key.
            activeStones.put(topLoc, stone);

            // Hologram yarat
            plugin.getHologramManager().createHologram(topLoc, maxHp, maxHp);

            // Animasyon / efekt
            spawnEffect(topLoc.clone().add(0.5, 1, 0.5));
        }

        broadcastMessage(plugin.getRawMessage("etkinlik-basladi"));

        // Partikül döngüsü başlat
        startParticleLoop();

        // Sahip kilidi kontrolcüsü başlat
        startOwnerTimeoutCheck();
    }

    /**
     * Oyuncu taşı kırdığında çağrılır.
     * Sahip kilidine de bakar.
     */
    public boolean damageStone(Location loc, Player player) {
        // Matches by block coordinates and world, so any location inside the top block finds the
        // stone.
        EllazaStone stone = getStoneAt(loc);
        if (stone == null) return false;

        // Sahip kontrolü
        long timeoutMs = plugin.getConfig().getLong("sahip.kilit-suresi", 10L) * 1000L;
        // The hit is accepted when the stone has no owner, when the hitter already owns it, or
        // when the last accepted hit is at least the timeout old; the hitter then becomes the
        // owner. The timeout is read from config in seconds, with a default of 10, each time this
        // runs.
        boolean allowed = stone.trySetOwner(player.getUniqueId(), player.getName(), timeoutMs);

        // A rejected hit does no damage and only tells the hitter the current owner's name.
        if (!allowed) {
            String ownerMsg = plugin.getConfig().getString("mesajlar.tas-baskasinin",
                    "&cBu taş şu an &e{oyuncu} &ctarafından kırılıyor!");
            player.sendMessage(EllazaPlugin.colorize(
                    plugin.getPrefix() + ownerMsg.replace("{oyuncu}", stone.getOwnerName())));
            return false;
        }

        // Vuruş zamanını güncelle (sahipliği uzat)
        stone.refreshHitTime();

        // Hologramı güncelle
        plugin.getHologramManager().updateHologramOwner(stone.getLocation(), player.getName());

        // HP düşür
        int maxHp   = stone.getMaxHp();
        // Each accepted hit removes exactly one HP; damage never goes below 0.
        int newHp   = stone.damage(1);

        plugin.getHologramManager().updateHologramHp(stone.getLocation(), newHp, maxHp);

        // Ödül eşiği kontrol
        int triggered = stone.checkThreshold();
        // At most one threshold fires per hit. With the default 250 HP, the hit that brings HP to
        // 200 returns 200. With a maximum of 120, the first hit returns 200 and the next returns
        // 150.
        if (triggered >= 0) {
            rewardManager.giveRewardToAll(triggered);
        }

        // Taş kırıldı mı?
        if (stone.isDead()) {
            // Returns true only for the hit that destroyed the stone.
            destroyStone(stone, player);
            return true;
        }

        return false;
    }

    /** Taşı ortadan kaldırır */
    private void destroyStone(EllazaStone stone, Player player) {
        Location loc = stone.getLocation();
        activeStones.remove(loc);
        // destroyedStones is only added to here and cleared on start and stop; nothing shown reads
        // it.
        destroyedStones.add(loc);

        // Hologramı sil
        plugin.getHologramManager().removeHologram(loc);

        // Blokları kaldır
        loc.getBlock().setType(Material.AIR);
        // The block below is the stone's bottom block (tas.alt-blok), whatever its material.
        Block below = loc.clone().subtract(0, 1, 0).getBlock();
        // Also clears the bottom block, whatever material it was given.
        below.setType(Material.AIR);

        // Etki
        try {
            // A failure in the effects is swallowed, so the broadcast and the end-of-event check
            // still run.
            loc.getWorld().spawnParticle(VersionCompat.getExplosionParticle(),
                    loc.clone().add(0.5, 1, 0.5), 3);
            loc.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 1f, 1f);
        } catch (Exception ignored) {}

        // Yayın
        String msg = plugin.getRawMessage("tas-kırıldı").replace("{oyuncu}", player.getName());
        broadcastMessage(msg);

        // Tüm taşlar kırıldı mı?
        if (activeStones.isEmpty()) {
            // Once no active stones remain, the event ends naturally 60 ticks later.
            SchedulerCompat.runTaskLater(plugin, () -> stopEvent(true), 60L);
        }
    }

    /**
     * Etkinliği durdurur.
     * @param natural true ise doğal bitiş
     */
    public void stopEvent(boolean natural) {
        // Geri sayım durdur
        if (countdownRunning && countdownTaskHandle != null) {
            // Stopping during the countdown cancels it, so spawnStones never runs.
            SchedulerCompat.cancelTask(plugin, countdownTaskHandle);
            countdownRunning = false;
        }

        // Tüm taş hologramlarını sil ve bloklari temizle
        for (EllazaStone stone : new ArrayList<>(activeStones.values())) {
            plugin.getHologramManager().removeHologram(stone.getLocation());
            stone.getLocation().getBlock().setType(Material.AIR);
            Block below = stone.getLocation().clone().subtract(0, 1, 0).getBlock();
            below.setType(Material.AIR);
        }

        activeStones.clear();
        destroyedStones.clear();

        // Task'ları durdur
        if (particleTask   != null) { SchedulerCompat.cancelTask(plugin, particleTask);   particleTask   = null; }
        // Each task is cancelled and its handle reset to null, so the loops end and a later event
        // schedules fresh ones.
        if (ownerCheckTask != null) { SchedulerCompat.cancelTask(plugin, ownerCheckTask);  ownerCheckTask = null; }

        eventRunning = false;

        // The end message is broadcast every time, even if no event or countdown was running.
        broadcastMessage(plugin.getRawMessage("etkinlik-bitti"));
    }

    // =====================================================================
    //  ZAMANLAMA GÖREVLERİ
    // =====================================================================

    private void startOwnerTimeoutCheck() {
        if (ownerCheckTask != null) SchedulerCompat.cancelTask(plugin, ownerCheckTask);

        // The timeout is read once when the loop starts, so a config change during the event
        // affects damageStone but not this check.
        long timeoutMs = plugin.getConfig().getLong("sahip.kilit-suresi", 10L) * 1000L;

        // Runs every 20 ticks after an initial 20-tick delay. With a 10 s timeout, an owner whose
        // last hit was at time t is cleared by the first check at or after t + 10 s.
        ownerCheckTask = SchedulerCompat.runTaskTimer(plugin, () -> {
            if (!eventRunning) return;
            long now = System.currentTimeMillis();

            for (EllazaStone stone : activeStones.values()) {
                if (!stone.hasOwner()) continue;

                if (now - stone.getLastHitTime() >= timeoutMs) {
                    String oldOwner = stone.getOwnerName();
                    stone.clearOwner();
                    // Passing null makes the hologram show its unowned text.
                    plugin.getHologramManager().updateHologramOwner(stone.getLocation(), null);

                    if (plugin.getConfig().getBoolean("sahip.kilit-bitti-mesaj", true)) {
                        broadcastMessage(EllazaPlugin.colorize(
                                plugin.getRawMessage("sahip-kilit-bitti").replace("{oyuncu}", oldOwner)));
                    }
                }
            }
        }, 20L, 20L);
    }

    /** Her 10 tick'te taşların üzerinde partikül efekti göster */
    private void startParticleLoop() {
        if (particleTask != null) SchedulerCompat.cancelTask(plugin, particleTask);

        // Adds flame and smoke particles at the centre of each active top block every 10 ticks.
        particleTask = SchedulerCompat.runTaskTimer(plugin, () -> {
            if (!eventRunning) return;
            for (EllazaStone stone : activeStones.values()) {
                Location loc = stone.getLocation().clone().add(0.5, 0.5, 0.5);
                try {
                    loc.getWorld().spawnParticle(Particle.FLAME, loc, 3, 0.2, 0.2, 0.2, 0.01);
                    loc.getWorld().spawnParticle(VersionCompat.getSmokeParticle(), loc, 2, 0.1, 0.3, 0.1, 0.01);
                } catch (Exception ignored) {}
            }
        }, 0L, 10L);
    }

    // =====================================================================
    //  YARDIMCI METODLAR
    // =====================================================================

    /** Verilen konumda aktif taş var mı? */
    public EllazaStone getStoneAt(Location loc) {
        // Uses a linear scan, because Location.equals also compares exact coordinates, yaw and
        // pitch, and a map lookup would miss a location that is only in the same block.
        for (Map.Entry<Location, EllazaStone> entry : activeStones.entrySet()) {
            Location stoneLoc = entry.getKey();
            if (stoneLoc.getBlockX() == loc.getBlockX() &&
                    stoneLoc.getBlockY() == loc.getBlockY() &&
                    stoneLoc.getBlockZ() == loc.getBlockZ() &&
                    stoneLoc.getWorld() != null &&
                    stoneLoc.getWorld().equals(loc.getWorld())) {
                return entry.getValue();
            }
        }
        return null;
    }

    public boolean isEventRunning()     { return eventRunning; }
    public boolean isCountdownRunning() { return countdownRunning; }

    private void broadcastMessage(String msg) {
        Bukkit.getServer().broadcastMessage(msg);
    }

    private void spawnEffect(Location loc) {
        try {
            loc.getWorld().spawnParticle(Particle.FLAME, loc, 30, 0.3, 0.5, 0.3, 0.05);
            loc.getWorld().spawnParticle(Particle.LAVA,  loc, 10, 0.3, 0.5, 0.3, 0.0);
            loc.getWorld().playSound(loc, Sound.BLOCK_BEACON_ACTIVATE, 1f, 0.8f);
        } catch (Exception ignored) {}
    }

    /**
     * The name is upper-cased with Locale.ROOT before Material.valueOf. An unknown name is logged
     * and the default is returned instead.
     */
    private Material getMaterialFromConfig(String path, Material def) {
        String val = plugin.getConfig().getString(path, def.name());
        try {
            return Material.valueOf(val.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Geçersiz materyal: " + val + " → " + def.name());
            return def;
        }
    }
}
