// Stand-in for the Paper server API, not the real one.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private Location location;

    public Player(String name, Set<String> permissions, Location location) {
        super(name, permissions);
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() { return id; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public PlayerInventory getInventory() { return inventory; }
    public void sendActionBar(Component c) { print("(action bar) " + plain(c)); }
    public void showTitle(Title t) { print("(title) " + plain(t.title()) + " / " + plain(t.subtitle())); }
    public void playSound(Location l, Sound sound, float volume, float pitch) { print("(sound) " + sound); }

    /**
     * Moves at once and always returns true; Bukkit fires a PlayerTeleportEvent first and returns
     * false when it is cancelled.
     */
    public boolean teleport(Location l) {
        location = l.clone();
        print("(teleported) " + l);
        return true;
    }
}
