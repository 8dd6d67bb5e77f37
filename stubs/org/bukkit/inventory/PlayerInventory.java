// Stand-in for the Paper server API, not the real one.
package org.bukkit.inventory;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerInventory {
    private final Player owner;
    private final ItemStack[] slots = new ItemStack[36];
    private int held;

    public PlayerInventory(Player owner) { this.owner = owner; }

    public void addItem(ItemStack item) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) continue;
            slots[i] = item;
            owner.print("(got) " + item.getAmount() + " " + item.getType() + " "
                    + CommandSender.plain(item.getItemMeta().displayName()));
            return;
        }
    }

    /**
     * An empty slot gives null; Bukkit returns an AIR item stack.
     */
    public ItemStack getItemInMainHand() { return slots[held]; }
    public void setItemInMainHand(ItemStack item) { slots[held] = item; }
    public void setHeldItemSlot(int slot) { held = slot; }
}
