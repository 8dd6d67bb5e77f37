// Stand-in for the Paper server, not the real one: it loads the plug-in that plugin.yml names,
// routes its command and events, and plays a script of player actions from standard input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer {
    private final Server server = new Server();
    private final CommandSender console = new CommandSender("console", null);
    private final File dir;
    private final Map<String, Object> description;
    private JavaPlugin plugin;

    public StandInServer(File dir) throws IOException {
        this.dir = dir;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Bukkit.setServer(server);
        server.createWorld("world");
    }

    public static void main(String[] args) throws Exception {
        new StandInServer(new File(args.length > 0 ? args[0] : ".")).run(new BufferedReader(new InputStreamReader(System.in)));
    }

    public void run(BufferedReader in) throws IOException, ReflectiveOperationException {
        enable();
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !line.startsWith("#")) play(line);
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    private void enable() throws ReflectiveOperationException {
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(dir, "plugins/" + name));
        plugin.onEnable();
    }

    private void play(String line) throws ReflectiveOperationException {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "join" -> server.addPlayer(new Player(w[1], w.length > 2 && w[2].equals("op") ? null
                    : Set.copyOf(Arrays.asList(w).subList(2, w.length)), new Location(server.getWorld("world"), 0, 64, 0)));
            case "quit" -> server.removePlayer(w[1]);
            case "setblock" -> server.createWorld(w[1]).getBlockAt(i(w[2]), i(w[3]), i(w[4])).setType(Material.valueOf(w[5]), false);
            case "wait" -> server.getScheduler().advance(Long.parseLong(w[1]));
            case "restart" -> {
                server.getPluginManager().disablePlugin(plugin);
                enable();
            }
            default -> act(w[0].equals("console") ? console : server.getPlayerExact(w[0]), w, line);
        }
    }

    private void act(CommandSender s, String[] w, String line) {
        if (s == null) {
            System.out.println("(script) " + w[0] + " is not online");
        } else if (w[1].startsWith("/") || w[1].equals("tab")) {
            command(s, line.substring(line.indexOf('/') + 1).split(" ", w[1].equals("tab") ? -1 : 0), w[1].equals("tab"));
        } else {
            Player p = (Player) s;
            switch (w[1]) {
                case "hold" -> p.getInventory().setHeldItemSlot(i(w[2]));
                case "place" -> place(p, block(p, w));
                case "click" -> click(p, block(p, w), w.length > 5 && w[5].equals("offhand"));
                case "break" -> {
                    Block b = block(p, w);
                    if (call(new BlockBreakEvent(b, p), "break")) b.setType(Material.AIR, true);
                }
                case "tp" -> p.teleport(new Location(w.length > 5 ? server.createWorld(w[5]) : p.getWorld(),
                        Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                default -> System.out.println("(script) unknown action: " + line);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void command(CommandSender s, String[] parts, boolean tab) {
        String name = parts[0].toLowerCase(Locale.ROOT);
        // Looks up only the declared command name, unlike Bukkit, which also resolves aliases from
        // plugin.yml and checks the command's permission before calling onCommand.
        Map<String, Object> declared = ((Map<String, Map<String, Object>>) description.get("commands")).get(name);
        if (declared == null) {
            s.sendMessage("Unknown command");
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (tab) {
            List<String> offered = plugin.onTabComplete(s, new Command(name), parts[0], args);
            // A null result gives no completions here, unlike Bukkit, which then offers the names
            // of online players.
            s.print("(completions) " + String.join(", ", offered == null ? List.of() : offered));
        } else if (!plugin.onCommand(s, new Command(name), parts[0], args)) {
            // Sends the usage text as written, unlike Bukkit, which replaces <command> with the
            // label and sends nothing when the usage is empty; a command with no usage entry
            // prints null here.
            s.sendMessage(String.valueOf(declared.get("usage")));
        }
    }

    private void place(Player p, Block b) {
        ItemStack item = p.getInventory().getItemInMainHand();
        if (item == null) return;
        Material before = b.getType();
        b.setType(item.getType(), true);
        if (!call(new BlockPlaceEvent(b, item, p), "place")) {
            b.setType(before, true);
            return;
        }
        item.setAmount(item.getAmount() - 1);
        if (item.getAmount() == 0) p.getInventory().setItemInMainHand(null);
    }

    private void click(Player p, Block b, boolean offhand) {
        boolean done = call(new PlayerInteractEvent(p, EquipmentSlot.HAND, b), "interact");
        if (offhand) call(new PlayerInteractEvent(p, EquipmentSlot.OFF_HAND, b), "interact");
        if (done && b.getType() == Material.STONE_BUTTON) System.out.println("(button pressed) " + b);
    }

    private boolean call(Event e, String what) {
        server.getPluginManager().callEvent(e);
        if (e.isCancelled()) System.out.println("(cancelled) " + what);
        return !e.isCancelled();
    }

    private static Block block(Player p, String[] w) { return p.getWorld().getBlockAt(i(w[2]), i(w[3]), i(w[4])); }

    private static int i(String s) { return Integer.parseInt(s); }
}
