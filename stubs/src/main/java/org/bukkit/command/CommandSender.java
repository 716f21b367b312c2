package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for whoever runs commands: the console, which holds every permission, or a player.
 * Everything it receives is kept and printed on a line of its own behind its name.
 */
public class CommandSender {

    private final String name;
    private final List<String> received = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean hasPermission(String name) {
        return true;
    }

    public void sendMessage(String message) {
        show(message);
    }

    /** Keeps a line this sender receives and prints it behind the sender's name. */
    public void show(String line) {
        received.add(line);
        System.out.println("[" + name + "] " + line);
    }

    /** Everything this sender received. */
    public List<String> received() {
        return received;
    }
}
