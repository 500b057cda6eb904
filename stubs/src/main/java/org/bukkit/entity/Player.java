// Stand-in for the Bukkit API's Player (not the real one): a player of the stand-in server, who
// can place and break blocks as a client would.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

    private final UUID uuid;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name, boolean op, Location location) {
        super(name, op);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId()               { return uuid; }
    public PlayerInventory getInventory()   { return inventory; }
    public Location getLocation()           { return location.clone(); }
    public World getWorld()                 { return location.getWorld(); }

    /**
     * Plays nothing, unlike Bukkit, which sends the sound to the client.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {}

    /** Breaks the block as this player: a BlockBreakEvent, then AIR unless it was cancelled. */
    public boolean breakBlock(Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, this);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        // Nothing is dropped; Bukkit's breakBlock drops what the held tool would.
        block.setType(Material.AIR);
        return true;
    }

    /**
     * Places the stack in slot 0 as this player: a BlockPlaceEvent, then the block unless it was
     * cancelled. The stack loses one, except for an op, who plays in creative mode.
     */
    public boolean placeBlock(Block block) {
        ItemStack hand = inventory.getItem(0);
        if (hand == null) return false;
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand, this);
        Bukkit.getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        block.setType(hand.getType());
        if (!isOp()) {
            hand.setAmount(hand.getAmount() - 1);
            if (hand.getAmount() == 0) inventory.setItem(0, null);
        }
        return true;
    }
}
