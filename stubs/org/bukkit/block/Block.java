// Stand-in for the Paper server API, not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() { return new Location(world, x, y, z); }
    public World getWorld() { return world; }
    public Material getType() { return type; }

    /**
     * The physics flag is ignored; Bukkit applies block physics when it is true.
     */
    public void setType(Material m, boolean physics) {
        type = m;
        System.out.println("(block) " + this + " " + m);
    }

    @Override public String toString() { return world.getName() + " " + x + " " + y + " " + z; }
}
