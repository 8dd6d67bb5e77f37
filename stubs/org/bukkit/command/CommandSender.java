// Stand-in for the Paper server API, not the real one.
package org.bukkit.command;

import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class CommandSender {
    private final String name;
    private final Set<String> permissions; // null: every permission

    public CommandSender(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public String getName() { return name; }
    public boolean hasPermission(String perm) { return permissions == null || permissions.contains(perm); }
    /**
     * Messages are printed as [name] text on standard output; Bukkit delivers them to the sender.
     */
    public void sendMessage(String text) { print(text); }
    public void sendMessage(Component c) { print(plain(c)); }
    public void print(String line) { System.out.println("[" + name + "] " + line); }

    public static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }
}
