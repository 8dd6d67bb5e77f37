// Stand-in for the Paper server API, not the real one.
package org.bukkit;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();

    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld(String name) { return worlds.get(name); }
    /**
     * Makes an empty world from a bare name; Bukkit's createWorld takes a WorldCreator and
     * generates terrain.
     */
    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public void addPlayer(Player p) { players.put(p.getName().toLowerCase(Locale.ROOT), p); }
    public void removePlayer(String name) { players.remove(name.toLowerCase(Locale.ROOT)); }
}
