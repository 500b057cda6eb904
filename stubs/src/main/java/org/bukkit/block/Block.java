// Stand-in for the Bukkit API's Block (not the real one): one block of a stand-in world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {

    private final Location location;
    private Material type = Material.AIR;

    public Block(Location location) { this.location = location; }

    public Material getType()           { return type; }
    public void setType(Material type)  { this.type = type; }
    public Location getLocation()       { return location.clone(); }
}
