package com.ellaza.managers;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;

/**
 * Ellaza Taşı: üst blok + alt blok
 * HP eşikleri: 200, 150, 100, 50, 0
 *
 * Sahip sistemi:
 *   - trySetOwner() çağrılınca lastHitTime güncellenir
 */
public class EllazaStone {

    private final Location location;
    private       int      currentHp;
    private final int      maxHp;

    /** Ödül verilen HP eşikleri (örn: {200, 150, 100, 50}) */
    private final Set<Integer> givenThresholds = new HashSet<>();

    // ── Sahip Sistemi ──────────────────────────────────────────────────
    private UUID   ownerUUID    = null;
    private String ownerName    = null;
    private long   lastHitTime  = 0L;   // System.currentTimeMillis()

    public EllazaStone(Location location, int maxHp) {
        this.location  = location;
        this.maxHp     = maxHp;
        this.currentHp = maxHp;
    }

    // ── Getters ────────────────────────────────────────────────────────
    public Location getLocation()   { return location; }
    public int getCurrentHp()       { return currentHp; }
    public int getMaxHp()           { return maxHp; }
    public boolean isDead()         { return currentHp <= 0; }

    // ── Hasar ──────────────────────────────────────────────────────────
    /** @return Kalan HP (0 = ölü) */
    public int damage(int amount) {
        // HP is clamped at 0, so isDead stays true and the value never goes negative.
        currentHp = Math.max(0, currentHp - amount);
        return currentHp;
    }

    /**
     * HP eşiğini test eder.
     * @return Denk gelen eşik değeri, yoksa -1
     */
    public int checkThreshold() {
        // The thresholds are fixed values checked from the highest down; each one is handed out at
        // most once per stone through givenThresholds.
        int[] thresholds = {200, 150, 100, 50, 0};
        for (int t : thresholds) {
            // If one hit crosses two thresholds at once, only the higher one is returned now; the
            // lower one returns on the next call.
            if (currentHp <= t && !givenThresholds.contains(t)) {
                givenThresholds.add(t);
                return t;
            }
        }
        return -1;
    }

    // ── Sahip Metotları ────────────────────────────────────────────────

    public boolean hasOwner()           { return ownerUUID != null; }
    public UUID    getOwnerUUID()       { return ownerUUID; }
    public String  getOwnerName()       { return ownerName; }
    public long    getLastHitTime()     { return lastHitTime; }

    /**
     * Sahibi ata veya kontrol et.
     * - Sahip yoksa → yeni sahip olur
     * - Sahip aynıysa → zamanı yeniler, true döner
     * - Sahip farklıysa → zaman aşımı geçmişse sahip değiştirir, yoksa false döner
     *
     * @param uuid      Vurucu oyuncunun UUID'si
     * @param name      Vurucu oyuncunun adı
     * @param timeoutMs Zaman aşımı süresi (milisaniye)
     * @return true → vuruş kabul edildi
     */
    public boolean trySetOwner(UUID uuid, String name, long timeoutMs) {
        long now = System.currentTimeMillis();

        // Any player may take over once timeoutMs has passed since the last hit; for the same
        // owner this also refreshes the hit time.
        if (ownerUUID == null || ownerUUID.equals(uuid) || (now - lastHitTime) >= timeoutMs) {
            this.ownerUUID   = uuid;
            this.ownerName   = name;
            this.lastHitTime = now;
            return true;
        }
        return false;
    }

    /** Sadece vuruş zamanını güncelle (sahipliği uzat) */
    public void refreshHitTime() {
        this.lastHitTime = System.currentTimeMillis();
    }

    /** Sahipsiz olarak işaretle (zaman aşımında çağrılır) */
    public void clearOwner() {
        this.ownerUUID   = null;
        this.ownerName   = null;
        // Resetting the time to 0 lets the next hitter take ownership at once, even if a non-null
        // check is bypassed.
        this.lastHitTime = 0L;
    }
}
