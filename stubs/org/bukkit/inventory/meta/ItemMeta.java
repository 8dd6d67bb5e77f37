// Stand-in for the Paper server API, not the real one.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Unlike Paper's ItemMeta interface, this stub class has no lore getter.
 */
public class ItemMeta {
    private final PersistentDataContainer data = new PersistentDataContainer();
    private Component displayName;
    private List<Component> lore;

    public Component displayName() { return displayName; }
    public void displayName(Component name) { displayName = name; }
    public void lore(List<Component> lines) { lore = lines; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
