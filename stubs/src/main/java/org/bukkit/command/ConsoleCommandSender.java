// Stand-in for Bukkit's console sender: prints what it is sent and holds every permission.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class ConsoleCommandSender implements CommandSender {
    private final List<String> messages = new ArrayList<>();

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        for (String line : ChatColor.stripColor(message).split("\n")) System.out.println("[console] " + line);
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    public List<String> getMessages() {
        return messages;
    }
}
