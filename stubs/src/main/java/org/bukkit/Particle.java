// Stand-in for the Bukkit API's Particle (not the real one), with the 1.21 names.
package org.bukkit;

public enum Particle { EXPLOSION, SMOKE, LARGE_SMOKE, FLAME, LAVA }
