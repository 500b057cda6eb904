// Stand-in for the Bukkit API's CommandSender (not the real one): the console, or a player.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CommandSender {

    private final String name;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }
    public boolean isOp()   { return op; }

    /** An op holds every permission, anyone else none. */
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().print("[" + (this instanceof Player ? name : "Server") + "] " + message);
    }

    /** Every message received so far, broadcasts included. */
    public List<String> getReceivedMessages() { return messages; }
}
