// Stand-in for the Bukkit API: a player who keeps and prints what they are sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    private World world;

    public Player(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Fires no teleport event, unlike Bukkit.
     */
    public void teleport(World world) {
        this.world = world;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(message);
    }
}
