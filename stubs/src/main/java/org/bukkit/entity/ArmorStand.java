// Stand-in for the Bukkit API's ArmorStand (not the real one): an entity of a stand-in world.
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand {

    private final Location location;
    private String customName;
    private boolean valid = true;
    private boolean customNameVisible;
    private boolean visible = true;
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean small;
    private boolean arms;
    private boolean basePlate = true;
    private boolean collidable = true;
    private boolean silent;
    private boolean persistent = true;

    public ArmorStand(Location location) { this.location = location; }

    public Location getLocation()   { return location.clone(); }
    public String getCustomName()   { return customName; }
    public boolean isValid()        { return valid; }
    public void remove()            { valid = false; }

    public void setCustomName(String name)          { customName = name; }
    public void setCustomNameVisible(boolean flag)  { customNameVisible = flag; }
    public void setVisible(boolean flag)            { visible = flag; }
    /**
     * Gravity is only stored here and the stand never moves, unlike Bukkit, where a stand with
     * gravity falls.
     */
    public void setGravity(boolean flag)            { gravity = flag; }
    public void setInvulnerable(boolean flag)       { invulnerable = flag; }
    public void setSmall(boolean flag)              { small = flag; }
    public void setArms(boolean flag)               { arms = flag; }
    public void setBasePlate(boolean flag)          { basePlate = flag; }
    public void setCollidable(boolean flag)         { collidable = flag; }
    public void setSilent(boolean flag)             { silent = flag; }
    public void setPersistent(boolean flag)         { persistent = flag; }
}
