// Stand-in for the Bukkit API: an online player; what it is sent is printed with its name.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final UUID uniqueId;
    private final String name;
    private final InetSocketAddress address;
    private final boolean playedBefore;

    public Player(UUID uniqueId, String name, InetSocketAddress address, boolean playedBefore) {
        this.uniqueId = uniqueId;
        this.name = name;
        this.address = address;
        this.playedBefore = playedBefore;
    }

    public UUID getUniqueId() { return uniqueId; }
    public String getName() { return name; }
    public InetSocketAddress getAddress() { return address; }
    public boolean hasPlayedBefore() { return playedBefore; }
    public void sendMessage(String message) { Bukkit.getConsoleSender().sendMessage("to " + name + ": " + message); }
    /**
     * Goes through the server's op and default sets only, while real players also carry permission
     * attachments.
     */
    public boolean hasPermission(String name) { return Bukkit.getServer().hasPermission(this, name); }
}
