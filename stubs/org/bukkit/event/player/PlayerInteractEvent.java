// Stand-in for the Paper server API, not the real one.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Unlike Paper's event, this carries no action, item or clicked block face.
 */
public class PlayerInteractEvent extends Event {
    private final EquipmentSlot hand;
    private final Block clicked;

    public PlayerInteractEvent(Player player, EquipmentSlot hand, Block clicked) {
        super(player);
        this.hand = hand;
        this.clicked = clicked;
    }

    public EquipmentSlot getHand() { return hand; }
    public Block getClickedBlock() { return clicked; }
}
