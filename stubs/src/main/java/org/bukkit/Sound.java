// Stand-in for the Bukkit API's Sound (not the real one).
package org.bukkit;

public enum Sound { ENTITY_GENERIC_EXPLODE, ENTITY_PLAYER_LEVELUP, BLOCK_STONE_BREAK, BLOCK_BEACON_ACTIVATE }
