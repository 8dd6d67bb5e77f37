// Stand-in for the Paper server API, not the real one.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;

public class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public List<Player> getPlayers() {
        return Bukkit.getServer().getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList();
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
    }

    public void playSound(Location l, Sound sound, float volume, float pitch) {
        System.out.println("(sound at " + l + ") " + sound);
    }

    public <T> T spawn(Location l, Class<T> type, Consumer<? super T> setup) {
        // Always makes a Firework, whatever type is asked for; Bukkit spawns the requested entity
        // type.
        T entity = type.cast(new Firework());
        setup.accept(entity);
        System.out.println("(firework) launched at " + l);
        return entity;
    }
}
