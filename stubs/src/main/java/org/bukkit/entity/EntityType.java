// Stand-in for the Bukkit API's EntityType (not the real one).
package org.bukkit.entity;

public enum EntityType { ARMOR_STAND, PLAYER }
