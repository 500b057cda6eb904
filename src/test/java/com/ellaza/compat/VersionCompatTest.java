/*
 * Checks VersionCompat against a 1.20 server. A second copy of the class is loaded through its own
 * class loader, so it reads the version string set here instead of the 1.21 default. The copy is
 * reached by reflection, because its Class differs from the one this file was compiled against.
 */
package com.ellaza.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Particle;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;

class VersionCompatTest {

    /** VersionCompat reads the version once, so a 1.20 server needs a fresh copy of the class. */
    @Test
    void olderServerParsesItsMinorVersionAndFallsBackToTheParticlesThatExist() throws Exception {
        // The new Server makes itself Bukkit's current server, so Bukkit.getBukkitVersion returns
        // this string when the fresh class reads it.
        new Server(new File(".")).setBukkitVersion("1.20.6-R0.1-SNAPSHOT");
        URL classes = VersionCompat.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader fresh = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Only com.ellaza classes are defined again from the same location. Everything
                // else, such as Bukkit with its static server and the Particle constants, comes
                // from the parent, so both copies share it.
                if (!name.startsWith("com.ellaza")) return super.loadClass(name, resolve);
                // findLoadedClass reuses a class this loader has already defined. Defining the
                // same name twice in one loader would throw LinkageError.
                Class<?> loaded = findLoadedClass(name);
                return loaded != null ? loaded : findClass(name);
            }
        }) {
            Class<?> compat = fresh.loadClass(VersionCompat.class.getName());
            // "1.20.6" is expected to yield the minor number 20.
            assertEquals(20, compat.getMethod("getMinorVersion").invoke(null));
            assertEquals(Particle.SMOKE, compat.getMethod("getSmokeParticle").invoke(null));
            assertEquals(Particle.EXPLOSION, compat.getMethod("getExplosionParticle").invoke(null));
            assertEquals(Particle.LARGE_SMOKE, compat.getMethod("getLargeSmokeParticle").invoke(null));
        }
    }
}
