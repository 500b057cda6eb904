// Stand-in for the Bukkit API's Listener (not the real one).
package org.bukkit.event;

public interface Listener {}
