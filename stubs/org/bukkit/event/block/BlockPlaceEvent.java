// Stand-in for the Paper server API, not the real one.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Unlike Paper's event, this holds only the placed block, item and player.
 */
public class BlockPlaceEvent extends Event {
    private final Block placed;
    private final ItemStack inHand;

    public BlockPlaceEvent(Block placed, ItemStack inHand, Player player) {
        super(player);
        this.placed = placed;
        this.inHand = inHand;
    }

    public Block getBlockPlaced() { return placed; }
    public ItemStack getItemInHand() { return inHand; }
}
