// Stand-in for the Bukkit API's BlockPlaceEvent (not the real one).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BlockPlaceEvent extends BlockEvent {

    private final ItemStack itemInHand;

    public BlockPlaceEvent(Block block, ItemStack itemInHand, Player player) {
        super(block, player);
        this.itemInHand = itemInHand;
    }

    public ItemStack getItemInHand() { return itemInHand; }
}
