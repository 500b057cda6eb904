// Stand-in for a Minecraft world (not the real one): blocks, AIR until set, armor stands and
// dropped items. There is no renderer and no sound, so particles and sounds do nothing.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<ArmorStand> entities = new ArrayList<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(new Location(this, x, y, z)));
    }

    /** Only armor stands can be spawned here. */
    public ArmorStand spawnEntity(Location location, EntityType type) {
        if (type != EntityType.ARMOR_STAND) throw new IllegalArgumentException("Cannot spawn " + type);
        ArmorStand stand = new ArmorStand(location.clone());
        entities.add(stand);
        return stand;
    }

    public List<ArmorStand> getEntities() {
        entities.removeIf(stand -> !stand.isValid());
        return List.copyOf(entities);
    }

    public void dropItemNaturally(Location location, ItemStack item) { droppedItems.add(item); }

    public List<ItemStack> getDroppedItems() { return List.copyOf(droppedItems); }

    public void spawnParticle(Particle particle, Location location, int count) {}

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {}

    public void playSound(Location location, Sound sound, float volume, float pitch) {}
}
