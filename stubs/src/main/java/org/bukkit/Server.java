// Stand-in for a Bukkit server: loads a plug-in, holds three worlds, runs tasks on ticks, reads a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final List<World> worlds = List.of(new World("world"), new World("world_nether"), new World("world_the_end"));
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Each task with its next tick and its period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
    private long ticks;

    /**
     * Each new Server overwrites the static Bukkit.server, whereas Bukkit's setServer throws once
     * a server is set.
     */
    public Server() {
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        // An unknown name throws NoSuchElementException here, while Bukkit returns null.
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElseThrow();
    }

    public void load(File file, File pluginsFolder) throws Exception {
        plugins.add(JavaPlugin.load(file, pluginsFolder));
    }

    public void schedule(Runnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + delay, period});
    }

    /** Each tick adds 1 to every world's time, then runs the tasks that are due. */
    public void tick(long count) {
        for (long i = 0; i < count; i++) {
            ticks++;
            worlds.forEach(world -> world.setTime(world.getTime() + 1));
            tasks.forEach((task, due) -> {
                // A task runs only when its due tick equals the tick, so delay 0 never runs here;
                // Bukkit runs it next tick.
                if (due[0] == ticks) {
                    due[0] += due[1];
                    task.run();
                }
            });
        }
    }

    /** Hands "label args..." to the executor of the plugin.yml command of that name. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        for (JavaPlugin plugin : plugins) {
            Command command = plugin.getCommand(words[0]);
            if (command != null) {
                // The executor's return value is ignored here, so false sends no usage message as
                // Bukkit does.
                command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }

    /** Loads the plug-in jar given into plugins/ and reads the console until stop. */
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new File(args[0]), new File("plugins"));
        Player player = new Player(server.getWorld("world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
            String[] words = line.split(" ");
            try {
                if (line.startsWith("/")) {
                    server.dispatch(player, line.substring(1));
                } else if (words[0].equals("tp")) {
                    player.teleport(server.getWorld(words[1]));
                } else if (words[0].equals("tick")) {
                    server.tick(Long.parseLong(words[1]));
                } else if (words[0].equals("weather")) {
                    server.getWorld(words[1]).setStorm(words[2].equals("storm"));
                } else if (words[0].equals("worlds")) {
                    server.worlds.forEach(w -> System.out.println(w.getName() + " " + w.getTime() + (w.hasStorm() ? " storm" : " clear")));
                }
            } catch (RuntimeException e) {
                System.out.println(e);
            }
        }
        server.plugins.forEach(JavaPlugin::onDisable);
    }
}
