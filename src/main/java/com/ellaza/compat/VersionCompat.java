package com.ellaza.compat;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.Sound;

/**
 * Minecraft sürüm uyumluluk sınıfı.
 * Farklı Minecraft versiyonları arasındaki API farklılıklarını yönetir.
 */
public class VersionCompat {

    private static final int MINOR_VERSION;

    static {
        String ver = Bukkit.getBukkitVersion(); // örn: "1.20.6-R0.1-SNAPSHOT"
        // 20 is the fallback when the version string cannot be parsed.
        int minor = 20;
        try {
            String[] parts = ver.split("\\.");
            if (parts.length >= 2) {
                // Only the leading digits of the second dot-separated part are kept, e.g.
                // "1.20.6-R0.1-SNAPSHOT" gives "20" and "1.21-R0.1" gives "21".
                minor = Integer.parseInt(parts[1].replaceAll("[^0-9].*", ""));
            }
        } catch (NumberFormatException ignored) {}
        MINOR_VERSION = minor;
    }

    /**
     * Sunucu minor versiyonunu al (örn: 20, 21).
     */
    public static int getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Patlama partikülünü güvenli şekilde al.
     * 1.21 öncesi: EXPLOSION_LARGE
     * 1.21+: EXPLOSION
     */
    public static Particle getExplosionParticle() {
        // Each getter tries the name expected for the detected version first, then the other, so a
        // wrong guess still finds the particle.
        if (MINOR_VERSION >= 21) {
            return safeParticle("EXPLOSION", "EXPLOSION_LARGE");
        }
        return safeParticle("EXPLOSION_LARGE", "EXPLOSION");
    }

    /**
     * Duman partikülünü güvenli şekilde al.
     * 1.20: SMOKE_NORMAL
     * 1.21: SMOKE
     */
    public static Particle getSmokeParticle() {
        if (MINOR_VERSION >= 21) {
            return safeParticle("SMOKE", "SMOKE_NORMAL");
        }
        return safeParticle("SMOKE_NORMAL", "SMOKE");
    }

    /**
     * Büyük duman partikülünü güvenli şekilde al.
     * 1.20: SMOKE_LARGE
     * 1.21: LARGE_SMOKE
     */
    public static Particle getLargeSmokeParticle() {
        if (MINOR_VERSION >= 21) {
            return safeParticle("LARGE_SMOKE", "SMOKE_LARGE");
        }
        return safeParticle("SMOKE_LARGE", "LARGE_SMOKE");
    }

    /**
     * Güvenli partikül alımı — birincil tercihi dene, bulunamazsa fallback kullan.
     */
    private static Particle safeParticle(String primary, String fallback) {
        // Particle.valueOf throws IllegalArgumentException for names absent on the running server;
        // FLAME is the last resort so callers never get null.
        try {
            return Particle.valueOf(primary);
        } catch (IllegalArgumentException e1) {
            try {
                return Particle.valueOf(fallback);
            } catch (IllegalArgumentException e2) {
                // Her iki isim de bulunamadı, varsayılan olarak FLAME kullan
                return Particle.FLAME;
            }
        }
    }

    /**
     * Patlama sesini güvenli şekilde al.
     */
    public static Sound getExplosionSound() {
        try {
            return Sound.ENTITY_GENERIC_EXPLODE;
        } catch (Exception e) {
            // Fallback: isimle ara, bulunamazsa taş kırma sesi
            return safeSound("ENTITY_GENERIC_EXPLODE");
        }
    }

    /**
     * Güvenli ses alımı.
     */
    private static Sound safeSound(String name) {
        try {
            // Falls back to the stone break sound if the name is unknown.
            return Sound.valueOf(name);
        } catch (IllegalArgumentException e) {
            return Sound.BLOCK_STONE_BREAK;
        }
    }
}
