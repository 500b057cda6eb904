// Stand-in for the Bukkit API (not the real one): the static way to the current stand-in server.
package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    /**
     * Each new server overwrites this; Bukkit's setServer throws once one is set.
     */
    private static Server server;

    private Bukkit() {}

    /** Each new stand-in server makes itself the current one. */
    public static void setServer(Server current) { server = current; }

    public static Server getServer()                                { return server; }
    public static String getBukkitVersion()                         { return server.getBukkitVersion(); }
    public static World getWorld(String name)                       { return server.getWorld(name); }
    public static BukkitScheduler getScheduler()                    { return server.getScheduler(); }
    public static GlobalRegionScheduler getGlobalRegionScheduler()  { return server.getGlobalRegionScheduler(); }
}
