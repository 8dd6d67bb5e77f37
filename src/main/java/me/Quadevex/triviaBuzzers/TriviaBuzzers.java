/*
 * Runs trivia buzzer rounds on a Bukkit/Paper server. Stone buttons whose item carries a
 * persistent-data tag are registered by block location when placed, as player or host buzzers, and
 * saved to the plugin config. Clicking a player buzzer in a world where buzzers are enabled locks
 * that world to the first clicker and turns buzzing off. Host buzzers and the matching commands
 * then validate, refuse, activate or deactivate through one shared routine. The location
 * registries survive restarts, but the per-world enabled and locked maps live only in memory.
 * Every world therefore starts disabled and unlocked after each enable.
 */
package me.Quadevex.triviaBuzzers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class TriviaBuzzers extends JavaPlugin implements Listener {
    /**
     * Assigned in onEnable, so it is null until then; the item factories and every event handler
     * read it.
     */
    private NamespacedKey KEY_TYPE; // "buzzerType" = PLAYER | HOST_<ACTION>
    private NamespacedKey KEY_WAND; // marker for buzzer wand item

    // --- Placed buzzers registry (persisted) ---
    private final Set<String> playerBuzzers = new HashSet<>(); // locKey
    /**
     * Constant names are written both into item tags and into the config, and they are read back
     * with valueOf. Renaming a constant makes existing items and saved entries fail that lookup,
     * and they are then silently skipped.
     */
    private enum HostAction { VALIDATE, REFUSE, ACTIVATE, DEACTIVATE }
    /**
     * Uses the same key format as playerBuzzers. Entries can outlive their block, for example if
     * the button is removed by something other than a player break; "purge invalid" drops those.
     */
    private final Map<String, HostAction> hostBuzzers = new HashMap<>(); // locKey -> action

    // --- Per-world runtime state ---
    private final Map<String, Boolean> worldEnabled = new HashMap<>();
    /**
     * The presence of a key alone blocks further buzzes in that world, whatever worldEnabled says.
     * VALIDATE, REFUSE, ACTIVATE and DEACTIVATE remove it.
     */
    private final Map<String, UUID> worldLockedBy = new HashMap<>();

    // --- Validation zone (persisted) ---
    private Location validationZone = null; // where to TP the right answerer

    /**
     * Builds the registry key, e.g. a block at (10, 64, -3) in world "world" gives
     * "world,10,64,-3". parseKey reverses this by splitting on commas, so the two must change
     * together.
     */
    private String key(Block b){
        Location l = b.getLocation();
        return l.getWorld().getName()+","+l.getBlockX()+","+l.getBlockY()+","+l.getBlockZ();
    }

    /**
     * The keys are created before loading and before listener registration, because the handlers
     * read them as soon as events arrive.
     */
    @Override public void onEnable(){
        KEY_TYPE = new NamespacedKey(this, "buzzerType");
        KEY_WAND = new NamespacedKey(this, "buzzerWand");
        loadAll();
        getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("TriviaBuzzers loaded");
    }
    /**
     * Persists both registries and the validation zone; the per-world enabled and locked state is
     * dropped.
     */
    @Override public void onDisable(){ saveAll(); }

    // --- Item factories ---
    private void givePlayerBuzzers(Player p, int count){
        // The count is clamped to at least 1: 0 or -5 gives a single button, and so does a count
        // that fails to parse in onCommand.
        ItemStack it = new ItemStack(Material.STONE_BUTTON, Math.max(1, count));
        ItemMeta m = it.getItemMeta();
        m.displayName(Component.text("Player Buzzer", NamedTextColor.AQUA));
        m.getPersistentDataContainer().set(KEY_TYPE, PersistentDataType.STRING, "PLAYER");
        it.setItemMeta(m);
        p.getInventory().addItem(it);
        p.sendMessage(Component.text("Given "+Math.max(1, count)+" Player buzzer(s).", NamedTextColor.GREEN));
    }

    private void giveWand(Player p){
        ItemStack it = new ItemStack(Material.STICK, 1);
        ItemMeta m = it.getItemMeta();
        m.displayName(Component.text("Buzzer Wand", NamedTextColor.GOLD));
        m.lore(List.of(
                Component.text("Right- or left-click a registered", NamedTextColor.GRAY),
                Component.text("buzzer to remove it.", NamedTextColor.GRAY)));
        // mark as wand
        m.getPersistentDataContainer().set(KEY_WAND, PersistentDataType.BYTE, (byte)1);
        it.setItemMeta(m);
        p.getInventory().addItem(it);
        p.sendMessage(Component.text("Given Buzzer Wand.", NamedTextColor.GREEN));
    }

    private void giveHostBuzzer(Player p, HostAction action){
        ItemStack it = new ItemStack(Material.STONE_BUTTON, 1);
        ItemMeta m = it.getItemMeta();
        m.displayName(Component.text("Host Buzzer: " + action.name(), NamedTextColor.LIGHT_PURPLE));
        // Produces tags such as "HOST_REFUSE"; onPlace strips the prefix and passes the rest to
        // valueOf.
        m.getPersistentDataContainer().set(KEY_TYPE, PersistentDataType.STRING, "HOST_"+action.name());
        it.setItemMeta(m);
        p.getInventory().addItem(it);
        p.sendMessage(Component.text("Given Host Buzzer: " + action.name(), NamedTextColor.GREEN));
    }

    // --- Register buzzers on place ---
    @EventHandler public void onPlace(BlockPlaceEvent e){
        // Tagged items of any other material are never registered.
        if(e.getBlockPlaced().getType()!= Material.STONE_BUTTON) return;
        ItemStack hand = e.getItemInHand();
        if(hand==null || !hand.hasItemMeta()) return;
        String tag = hand.getItemMeta().getPersistentDataContainer().get(KEY_TYPE, PersistentDataType.STRING);
        // An untagged stone button stays an ordinary vanilla button.
        if(tag==null) return;
        String locKey = key(e.getBlockPlaced());
        if("PLAYER".equals(tag)){
            playerBuzzers.add(locKey);
            e.getPlayer().sendActionBar(Component.text("Player buzzer registered", NamedTextColor.YELLOW));
            // Rewrites the whole config file on every registration.
            saveBuzzers();
        } else if(tag.startsWith("HOST_")){
            try{
                // "HOST_VALIDATE" becomes "VALIDATE" and then VALIDATE. An unknown suffix throws,
                // the exception is swallowed, and the button is placed but stays unregistered.
                HostAction a = HostAction.valueOf(tag.substring("HOST_".length()));
                hostBuzzers.put(locKey, a);
                e.getPlayer().sendActionBar(Component.text("Host buzzer registered: "+a, NamedTextColor.YELLOW));
                saveBuzzers();
            }catch(IllegalArgumentException ignored){}
        }
    }

    // --- Interact: host actions OR buzz (requires wand and permission to remove) ---
    @EventHandler public void onInteract(PlayerInteractEvent e){
        // Bukkit fires this event once per hand, and physical interactions carry no hand, so this
        // keeps one main-hand handling per click.
        if (e.getHand() != EquipmentSlot.HAND) return;

        // We handle only stone buttons; ignore everything else
        if (e.getClickedBlock() == null || e.getClickedBlock().getType() != Material.STONE_BUTTON) return;

        String locKey = key(e.getClickedBlock());

        // 1) Permission-gated removal WAND takes priority on registered buttons
        ItemStack mh = e.getPlayer().getInventory().getItemInMainHand();
        Byte wandTag = (mh != null && mh.hasItemMeta())
                ? mh.getItemMeta().getPersistentDataContainer().get(KEY_WAND, PersistentDataType.BYTE)
                : null;
        boolean hasWand = wandTag != null && wandTag == 1;

        // Left and right clicks are both accepted here because the action type is never checked. A
        // wand click on an unregistered button falls through to the later branches.
        if (hasWand && e.getPlayer().hasPermission("trivia.admin") &&
                (playerBuzzers.contains(locKey) || hostBuzzers.containsKey(locKey))) {
            e.setCancelled(true); // stop vanilla button power
            playerBuzzers.remove(locKey);
            hostBuzzers.remove(locKey);
            // applyPhysics is false, so neighbouring blocks get no physics update when the button
            // disappears.
            e.getClickedBlock().setType(Material.AIR, false);
            e.getPlayer().sendActionBar(Component.text("Buzzer removed.", NamedTextColor.YELLOW));
            saveBuzzers();
            return;
        }

        // 2) Host buzzers (permission gated)
        HostAction host = hostBuzzers.get(locKey);
        // Host buzzers are checked before player buzzers. Any click, left or right, is cancelled,
        // even for players without permission, so a host button never powers redstone.
        if (host != null) {
            e.setCancelled(true); // prevent vanilla sound/power
            if (!e.getPlayer().hasPermission("trivia.host")) {
                e.getPlayer().sendActionBar(Component.text("You need trivia.host", NamedTextColor.RED));
                return;
            }
            // Runs the action in the world of the clicked block and sends feedback to the clicker.
            runHostAction(host, e.getClickedBlock().getWorld(), e.getPlayer());
            return;
        }

        // 3) Player buzzers
        if (!playerBuzzers.contains(locKey)) return;
        e.setCancelled(true); // prevent vanilla button push if Player buzzer used

        World w = e.getPlayer().getWorld();
        String wn = w.getName();

        // The lock is checked before the enabled flag. After someone buzzes, others see "Already
        // buzzed" rather than "disabled", even though the flag was also cleared.
        if(worldLockedBy.containsKey(wn)){
            e.getPlayer().sendActionBar(Component.text("Already buzzed by someone", NamedTextColor.GRAY));
            return;
        }
        if(!worldEnabled.getOrDefault(wn, false)){
            e.getPlayer().sendActionBar(Component.text("Buzzers are disabled", NamedTextColor.RED));
            // Played into the world at the player's position, so nearby players hear it too; the
            // win sound below is sent to each player individually.
            w.playSound(e.getPlayer().getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.6f);
            return;
        }

        // Locks and disables together. REFUSE clears the lock and re-enables, while VALIDATE only
        // clears the lock, so the next round needs ACTIVATE.
        worldLockedBy.put(wn, e.getPlayer().getUniqueId());
        worldEnabled.put(wn, false); // auto-disable on first buzz

        // Temporal title (0.15 fade-in, 2.0 stay, 0.3 fade-out)
        Title title = Title.title(
                Component.text(e.getPlayer().getName(), NamedTextColor.GOLD),
                Component.text("buzzed first!", NamedTextColor.AQUA),
                Title.Times.times(Duration.ofMillis(150), Duration.ofSeconds(2), Duration.ofMillis(300))
        );
        // Only players in the buzzer's world see the title and hear the sound.
        for(Player pl : w.getPlayers()){
            pl.showTitle(title);
            pl.playSound(pl.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.5f);
        }
    }

    // --- Protect registered buttons: require the wand (with admin perm) to remove ---
    @EventHandler
    public void onBreak(BlockBreakEvent e){
        var b = e.getBlock();
        if (b.getType() != Material.STONE_BUTTON) return;

        String locKey = key(b);
        // Unregistered buttons break normally with no checks.
        boolean registered = playerBuzzers.contains(locKey) || hostBuzzers.containsKey(locKey);
        if (!registered) return;

        // Check for BuzzerWand in main hand
        ItemStack mh = e.getPlayer().getInventory().getItemInMainHand();
        Byte wandTag = (mh != null && mh.hasItemMeta())
                ? mh.getItemMeta().getPersistentDataContainer().get(KEY_WAND, PersistentDataType.BYTE)
                : null;
        // Unlike onInteract, the admin permission is folded into the wand test, so an admin
        // without the wand is blocked as well.
        boolean hasWand = (wandTag != null && wandTag == 1 && e.getPlayer().hasPermission("trivia.admin"));

        if (!hasWand) {
            e.setCancelled(true);
            e.getPlayer().sendActionBar(Component.text("Use the Buzzer Wand to remove this.", NamedTextColor.RED));
            return;
        }

        // Allow removal
        playerBuzzers.remove(locKey);
        hostBuzzers.remove(locKey);
        e.getPlayer().sendActionBar(Component.text("Buzzer removed.", NamedTextColor.YELLOW));
        saveBuzzers();
    }

    // --- Commands & Tab ---
    @Override public boolean onCommand(CommandSender s, Command c, String l, String[] a){
        // Returning false for other command names lets Bukkit handle them.
        if(!c.getName().equalsIgnoreCase("triviabuzzers")) return false;

        // give ...
        if(a.length>=1 && a[0].equalsIgnoreCase("give")){
            if(!(s instanceof Player p)) { s.sendMessage("In-game only."); return true; }
            if(a.length>=2 && a[1].equalsIgnoreCase("player")){
                if(!pHas(s, "trivia.admin")) return true;
                // A non-numeric count keeps the default of 1.
                int n = 1; if(a.length>=3) try{ n = Integer.parseInt(a[2]); }catch(Exception ignored){}
                givePlayerBuzzers(p, n); return true;
            }
            if(a.length>=2 && a[1].equalsIgnoreCase("wand")){
                if(!pHas(s, "trivia.admin")) return true;
                giveWand(p); return true;
            }
            // "give host" with no third argument fails this test and ends at the usage line below.
            if(a.length>=3 && a[1].equalsIgnoreCase("host")){
                if(!pHas(s, "trivia.admin")) return true;
                HostAction action = parseHostAction(a[2]);
                if(action==null){
                    s.sendMessage(Component.text("Use: /triviabuzzers give host <Validate|Refuse|Activate|Deactivate>", NamedTextColor.YELLOW));
                    return true;
                }
                giveHostBuzzer(p, action); return true;
            }
            s.sendMessage(Component.text("Usage: /triviabuzzers give player <count> | give wand | give host <Validate|Refuse|Activate|Deactivate>", NamedTextColor.YELLOW));
            return true;
        }

        // direct actions
        if(a.length==1 && (a[0].equalsIgnoreCase("activate") || a[0].equalsIgnoreCase("deactivate") || a[0].equalsIgnoreCase("validate") || a[0].equalsIgnoreCase("refuse"))){
            if(!(s instanceof Player p)) { s.sendMessage("In-game only."); return true; }
            if(!pHas(s, "trivia.host")) return true;
            // The final fallback is REFUSE, which is sound because the guard above already limits
            // the word to the four actions.
            runHostAction(a[0].equalsIgnoreCase("activate") ? HostAction.ACTIVATE :
                            a[0].equalsIgnoreCase("deactivate") ? HostAction.DEACTIVATE :
                                    a[0].equalsIgnoreCase("validate") ? HostAction.VALIDATE : HostAction.REFUSE,
                    p.getWorld(), p);
            return true;
        }

        // validationzone
        if(a.length>=1 && a[0].equalsIgnoreCase("validationzone")){
            if(!(s instanceof Player p)) { s.sendMessage("In-game only."); return true; }
            if(!pHas(s, "trivia.host")) return true;
            // Exactly five arguments set coordinates in the sender's current world. Any other
            // count, such as "set 10", takes the sender's full current location, including facing.
            if(a.length>=2 && a[1].equalsIgnoreCase("set")){
                if(a.length==5){
                    try {
                        double x = Double.parseDouble(a[2]);
                        double y = Double.parseDouble(a[3]);
                        double z = Double.parseDouble(a[4]);
                        // The coordinates are stored as given; the half-block centring happens
                        // only for the firework in VALIDATE.
                        validationZone = new Location(p.getWorld(), x, y, z);
                    } catch(NumberFormatException ex){
                        s.sendMessage(Component.text("Usage: /triviabuzzers validationzone set <x> <y> <z>", NamedTextColor.YELLOW));
                        return true;
                    }
                } else {
                    validationZone = p.getLocation();
                }
                // Only world and x/y/z are written, so facing from a location-based set is lost
                // after a restart.
                saveAll();
                s.sendMessage(Component.text("Validation zone set at " + validationZone.getWorld().getName() + " "
                        + validationZone.getBlockX()+" "+validationZone.getBlockY()+" "+validationZone.getBlockZ(), NamedTextColor.GREEN));
                return true;
            }
            if(a.length>=2 && a[1].equalsIgnoreCase("reset")){
                validationZone = null;
                // The section is cleared here because saveAll only writes validation data when a
                // zone exists; without this the old zone would load again on the next enable.
                getConfig().set("validation", null);
                saveAll();
                s.sendMessage(Component.text("Validation zone reset.", NamedTextColor.YELLOW));
                return true;
            }
            if(a.length>=2 && a[1].equalsIgnoreCase("tp")){
                if(validationZone==null){
                    s.sendMessage(Component.text("No validation zone set.", NamedTextColor.RED));
                    return true;
                }
                Player target = p;
                if(a.length>=3){
                    // Requires the exact player name and only finds online players.
                    Player found = getServer().getPlayerExact(a[2]);
                    if(found==null){
                        s.sendMessage(Component.text("Player not online.", NamedTextColor.RED));
                        return true;
                    }
                    target = found;
                }
                // The target may be in another world, since the zone stores its own world.
                target.teleport(validationZone);
                s.sendMessage(Component.text("Teleported.", NamedTextColor.GREEN));
                return true;
            }
            s.sendMessage(Component.text("Usage: /triviabuzzers validationzone <set [x y z]|reset|tp [player]>", NamedTextColor.YELLOW));
            return true;
        }

        // list
        if(a.length==1 && a[0].equalsIgnoreCase("list")){
            s.sendMessage(Component.text("=== TriviaBuzzers: Registered Buzzers ===", NamedTextColor.GOLD));
            s.sendMessage(Component.text("Players: " + playerBuzzers.size(), NamedTextColor.AQUA));
            for(String k : playerBuzzers) s.sendMessage(Component.text("  P  "+k, NamedTextColor.GRAY));
            s.sendMessage(Component.text("Hosts: " + hostBuzzers.size(), NamedTextColor.LIGHT_PURPLE));
            for(Map.Entry<String,HostAction> e : hostBuzzers.entrySet())
                s.sendMessage(Component.text("  H  "+e.getKey()+" -> "+e.getValue(), NamedTextColor.GRAY));
            return true;
        }

        // purge
        if(a.length>=1 && a[0].equalsIgnoreCase("purge")){
            if(!pHas(s, "trivia.admin")) return true;
            // Only the second argument "invalid" limits the purge; no argument, or any other word,
            // purges everything.
            boolean invalidOnly = a.length>=2 && a[1].equalsIgnoreCase("invalid");
            int beforeP = playerBuzzers.size();
            int beforeH = hostBuzzers.size();
            int destroyedBlocks = 0;

            if (invalidOnly) {
                // Keys that are malformed or point to an unloaded world also count as invalid,
                // because isStoneButtonAt returns false for them.
                playerBuzzers.removeIf(k -> !isStoneButtonAt(k));
                hostBuzzers.entrySet().removeIf(e -> !isStoneButtonAt(e.getKey()));
            } else {
                // Only entries whose block is still a stone button count toward destroyedBlocks;
                // the others are just unregistered.
                for (String k : new HashSet<>(playerBuzzers)) {
                    if (destroyIfStoneButton(k)) destroyedBlocks++;
                }
                for (String k : new HashSet<>(hostBuzzers.keySet())) {
                    if (destroyIfStoneButton(k)) destroyedBlocks++;
                }
                playerBuzzers.clear();
                hostBuzzers.clear();
            }

            saveBuzzers();

            int afterP = playerBuzzers.size();
            int afterH = hostBuzzers.size();
            // The removal counts come from the size difference, e.g. 5 player entries with 2
            // invalid leave 3 and report 2.
            int removedP = beforeP - afterP;
            int removedH = beforeH - afterH;
            s.sendMessage(Component.text(
                    (invalidOnly ? "Purged invalid entries. " : "Purged ALL buzzers. ") +
                            "Unregistered: " + removedP + " player, " + removedH + " host. " +
                            (!invalidOnly ? "Blocks destroyed: " + destroyedBlocks + "." : ""),
                    NamedTextColor.GREEN));
            return true;
        }

        s.sendMessage(Component.text("/triviabuzzers give player <count> | give wand | give host <...> | activate | deactivate | validate | refuse | validationzone <...> | list | purge", NamedTextColor.GRAY));
        return true;
    }

    // --- Host actions impl ---
    private void runHostAction(HostAction action, World w, Player feedbackTo){
        // Actions are scoped by world name, matching the keys used by the interact handler.
        String wn = w.getName();
        switch(action){
            case VALIDATE -> {
                // VALIDATE needs a recorded buzzer; without one it only reports and changes
                // nothing.
                UUID who = worldLockedBy.get(wn);
                if(who==null){ if(feedbackTo!=null) feedbackTo.sendMessage(Component.text("Nobody has buzzed yet.", NamedTextColor.GRAY)); return; }
                Player target = getServer().getPlayer(who);
                // If the buzzer is offline, the lock is dropped but the world stays disabled.
                if(target==null){ worldLockedBy.remove(wn); if(feedbackTo!=null) feedbackTo.sendMessage(Component.text("Responder left.", NamedTextColor.YELLOW)); return; }

                // Determine FX center: default to player's feet
                Location fxLoc = target.getLocation().clone();

                // If a validation zone is set, TP winner there and also anchor FX at that spot
                if (validationZone != null) {
                    target.teleport(validationZone);
                    // The clone keeps the stored zone from shifting. A zone at (10, 64, -3) puts
                    // the firework at (10.5, 64, -2.5), the centre of that block.
                    fxLoc = validationZone.clone().add(0.5, 0, 0.5); // slightly center the block
                }

                // Titles to the whole world
                showWorldTitle(w, Component.text(target.getName()+" had the right answer!", NamedTextColor.GOLD), NamedTextColor.GREEN);

                // Single small fancy firework at the chosen location
                spawnSmallFirework(w, fxLoc);

                // The world is left disabled, so further buzzing needs ACTIVATE.
                worldLockedBy.remove(wn);
            }
            case REFUSE -> {
                UUID who = worldLockedBy.get(wn);
                if(who==null){ if(feedbackTo!=null) feedbackTo.sendMessage(Component.text("Nobody has buzzed yet.", NamedTextColor.GRAY)); return; }
                showWorldTitle(w, Component.text("Wrong answer!", NamedTextColor.RED), NamedTextColor.GRAY);
                worldLockedBy.remove(wn);
                // Re-enables at once, so the remaining players can buzz for the same question.
                worldEnabled.put(wn, true);
            }
            case ACTIVATE -> {
                worldEnabled.put(wn, true);
                // Any buzz not yet judged is discarded.
                worldLockedBy.remove(wn); // fresh round
                if(feedbackTo!=null) feedbackTo.sendMessage(Component.text("Buzzers ACTIVATED in world '"+wn+"'", NamedTextColor.GREEN));
                for(Player pl : w.getPlayers()) pl.playSound(pl.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 1.8f);
            }
            case DEACTIVATE -> {
                worldEnabled.put(wn, false);
                worldLockedBy.remove(wn);
                if(feedbackTo!=null) feedbackTo.sendMessage(Component.text("Buzzers DEACTIVATED in world '"+wn+"'", NamedTextColor.YELLOW));
                for(Player pl : w.getPlayers()) pl.playSound(pl.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.6f);
            }
        }
    }

    private HostAction parseHostAction(String s){
        // Case-insensitive; a null result makes onCommand print host usage.
        return switch(s.toLowerCase(Locale.ROOT)){
            case "validate" -> HostAction.VALIDATE;
            case "refuse" -> HostAction.REFUSE;
            case "activate" -> HostAction.ACTIVATE;
            case "deactivate" -> HostAction.DEACTIVATE;
            default -> null;
        };
    }

    /**
     * Sends the denial message itself; callers return true afterwards so Bukkit prints no usage
     * text.
     */
    private boolean pHas(CommandSender s, String perm){ if(s.hasPermission(perm)) return true; s.sendMessage(Component.text("You need "+perm, NamedTextColor.RED)); return false; }

    /**
     * Returning null for another command lets the server use its default completion.
     */
    @Override public List<String> onTabComplete(CommandSender s, Command c, String alias, String[] a){
        if(!c.getName().equalsIgnoreCase("triviabuzzers")) return null;
        if(a.length==1) return filter(a[0], List.of("give","activate","deactivate","validate","refuse","validationzone","list","purge"));
        if(a.length==2 && a[0].equalsIgnoreCase("give")) return filter(a[1], List.of("player","wand","host"));
        if(a.length==3 && a[0].equalsIgnoreCase("give") && a[1].equalsIgnoreCase("host")) return filter(a[2], List.of("Validate","Refuse","Activate","Deactivate"));
        if(a.length==2 && a[0].equalsIgnoreCase("validationzone")) return filter(a[1], List.of("set","reset","tp"));
        // Unlike the other branches, these names are not filtered by the typed prefix.
        if(a.length==3 && a[0].equalsIgnoreCase("validationzone") && a[1].equalsIgnoreCase("tp"))
            return getServer().getOnlinePlayers().stream().map(Player::getName).toList();
        if(a.length==2 && a[0].equalsIgnoreCase("purge")) return filter(a[1], List.of("invalid"));
        return Collections.emptyList();
    }
    /**
     * The prefix match ignores case but keeps the original casing, e.g. "va" matches "Validate".
     */
    private List<String> filter(String prefix, List<String> base){ String p=prefix.toLowerCase(Locale.ROOT); List<String> out=new ArrayList<>(); for(String s:base) if(s.toLowerCase(Locale.ROOT).startsWith(p)) out.add(s); return out; }

    // --- helpers ---
    private void showWorldTitle(World w, Component main, NamedTextColor subtitleColor) {
        // The subtitle is empty text, so subtitleColor has no visible effect.
        Title t = Title.title(main, Component.text("", subtitleColor),
                Title.Times.times(Duration.ofMillis(150), Duration.ofSeconds(2), Duration.ofMillis(300)));
        for(Player pl : w.getPlayers()) pl.showTitle(t);
    }

    private void spawnSmallFirework(World w, Location loc){
        w.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_LAUNCH, 1f, 1f);
        // Make a modest little burst
        Firework fw = w.spawn(loc, Firework.class, f -> {
            FireworkMeta m = f.getFireworkMeta();
            m.addEffect(FireworkEffect.builder()
                    .with(FireworkEffect.Type.BALL_LARGE)
                    .withColor(Color.AQUA)
                    .withFade(Color.WHITE)
                    .withTrail()
                    .build());
            // Power 0 gives the shortest flight, and the scheduled detonate below still bursts it
            // early.
            m.setPower(0); // tiny flight before burst
            f.setFireworkMeta(m);
        });
        // Make it burst soon, small and fancy
        Bukkit.getScheduler().runTaskLater(this, () -> {
            // Runs 10 ticks later, which is about 0.5 s at 20 ticks per second; the blast sounds
            // are played manually alongside it.
            fw.detonate();
            // a small pop & twinkle sound
            w.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1f, 1f);
            w.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_TWINKLE, 0.7f, 1f);
        }, 10L); // ~0.5s
    }


    /**
     * Both registries are written in full. The host section is nulled and recreated so that
     * unregistered locations do not linger as stale keys.
     */
    private void saveBuzzers(){
        // Save list of player buzzer keys
        getConfig().set("buzzers.player", new ArrayList<>(playerBuzzers));
        // Save host buzzers as a map of locKey -> actionName
        getConfig().set("buzzers.host", null);
        ConfigurationSection sec = getConfig().createSection("buzzers.host");
        for (Map.Entry<String, HostAction> e : hostBuzzers.entrySet()) {
            sec.set(e.getKey(), e.getValue().name());
        }
        saveConfig();
    }

    /**
     * The validation zone is only written when set; reset clears its section itself.
     */
    private void saveAll(){
        saveBuzzers();
        // Save validation zone
        if(validationZone!=null){
            getConfig().set("validation.world", validationZone.getWorld().getName());
            getConfig().set("validation.x", validationZone.getX());
            getConfig().set("validation.y", validationZone.getY());
            getConfig().set("validation.z", validationZone.getZ());
        }
        saveConfig();
    }

    private void loadAll(){
        // saveDefaultConfig copies the bundled config only when no file exists. reloadConfig then
        // rereads the file, so edits made on disk take effect.
        saveDefaultConfig();
        reloadConfig();

        // Load player buzzers
        playerBuzzers.clear();
        // A missing path gives an empty list, so a fresh config loads no buzzers.
        playerBuzzers.addAll(getConfig().getStringList("buzzers.player"));

        // Load host buzzers map
        hostBuzzers.clear();
        ConfigurationSection sec = getConfig().getConfigurationSection("buzzers.host");
        if (sec != null) {
            for (String k : sec.getKeys(false)) {
                try {
                    String actionName = Objects.requireNonNull(sec.getString(k)); // throws on missing value, caught below
                    // Case-sensitive, so saved values must be the exact constant names that
                    // saveBuzzers writes.
                    HostAction a = HostAction.valueOf(actionName);
                    hostBuzzers.put(k, a);
                } catch (Exception ignored) {
                    // Unknown/invalid entry -> skip
                }
            }
        }

        // Load validation zone
        if(getConfig().isConfigurationSection("validation")){
            // If the saved world is not loaded at enable time, the zone stays null and its values
            // remain in the config until the zone is set or reset.
            String wn = getConfig().getString("validation.world", "world");
            World w = getServer().getWorld(wn);
            // Missing coordinates default to (0, 64, 0).
            double x = getConfig().getDouble("validation.x", 0);
            double y = getConfig().getDouble("validation.y", 64);
            double z = getConfig().getDouble("validation.z", 0);
            if(w!=null) validationZone = new Location(w, x, y, z);
        }
    }
    /**
     * Returns false for malformed keys and unloaded worlds as well as for changed blocks.
     */
    private boolean isStoneButtonAt(String locKey) {
        Location l = parseKey(locKey);
        if (l == null) return false;
        return l.getBlock().getType() == Material.STONE_BUTTON;
    }

    private boolean destroyIfStoneButton(String locKey) {
        Location l = parseKey(locKey);
        if (l == null) return false;
        var b = l.getBlock();
        if (b.getType() == Material.STONE_BUTTON) {
            // Removed without a physics update, as in the wand removal.
            b.setType(Material.AIR, false);
            return true;
        }
        return false;
    }

    /**
     * Example: "world,10,64,-3" gives a Location at those integer coordinates. A wrong part count,
     * an unknown world or a bad number returns null.
     */
    private Location parseKey(String locKey) {
        try {
            String[] p = locKey.split(",");
            if (p.length != 4) return null;
            var w = getServer().getWorld(p[0]);
            if (w == null) return null;
            int x = Integer.parseInt(p[1]);
            int y = Integer.parseInt(p[2]);
            int z = Integer.parseInt(p[3]);
            return new Location(w, x, y, z);
        } catch (Exception e) {
            return null;
        }
    }
}
