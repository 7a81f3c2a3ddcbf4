/*
 * Locks the time of day and the weather in a chosen set of worlds, keeping the settings in the
 * plugin config. onEnable reads Time, Weather and Worlds into fields, then starts a repeating task
 * that writes the stored time back into each listed world. Meanwhile onWeatherChange cancels any
 * weather change that would move a listed world away from the stored weather. The spongelock
 * command edits the same three fields from in-game, and each edit is written straight back through
 * a save method, so the task and listener use it on their next run.
 */
package rip.sponge.timelock;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class SpongeTimeLock extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * Names of locked worlds, matched against world.getName() exactly; being a set, a name is
     * never stored twice, and the command refuses a repeat add with a message.
     */
    private Set<String> worlds = new HashSet<>();
    /**
     * Locked world time in ticks, loaded from config key Time and reapplied by the repeating task.
     */
    private long time = 0L;
    /**
     * Compared ignoring case against Clear and Storm; any other value makes the weather listener
     * let every change through. Replaced by the config value in onEnable.
     */
    private String weather = "Clear";

    @Override
    public void onEnable() {
        getCommand("spongelock").setExecutor(this);
        // Defaults are copied and saved before the keys are read, so a key missing from the saved
        // file gets its default written in first.
        getConfig().options().copyDefaults(true);
        saveConfig();
        time = getConfig().getLong("Time");
        weather = getConfig().getString("Weather");
        getConfig().getStringList("Worlds").stream().forEach(world -> {
            worlds.add(world);
        });
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        System.out.println("-------------[Time and Weather]-------------");
        System.out.println("Time: " + time);
        System.out.println("Weather: " + weather);
        System.out.println("--------------------------------------------");
        // Reapplies the locked time to every locked world every 40 ticks
        new BukkitRunnable(){
            public void run() {
                // Loops over loaded worlds rather than stored names, so a listed name with no
                // loaded world is simply skipped.
                for (World world : Bukkit.getServer().getWorlds()) {
                    if (worlds.contains(world.getName())) {
                        world.setTime(time);
                    }
                }
            }
        }.runTaskTimer(this, 20L, 40L);
    }

    @Override
    public void onDisable() {

    }

    @EventHandler
    public void onWeatherChange(WeatherChangeEvent event) {
        // toWeatherState is true when the world is about to rain, so Clear cancels a change to
        // rain and Storm cancels a change to clear; changes toward the locked state pass.
        if (worlds.contains(event.getWorld().getName())) {
            if (weather.equalsIgnoreCase("Clear")) {
                if (event.toWeatherState()) {
                    event.setCancelled(true);
                }
            } else if (weather.equalsIgnoreCase("Storm")) {
                if (!event.toWeatherState()) {
                    event.setCancelled(true);
                }
            }
        }
    }

    /**
     * Only players are handled and other senders get no reply. Returns true on every path, so
     * Bukkit never prints its usage text. Each subcommand has its own if, and an unknown first
     * argument gets no reply.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player player = (Player) sender;
            World world = player.getWorld();
            if (label.equalsIgnoreCase("spongelock")) {
                if (args.length == 0) {
                    player.sendMessage("§m-------------------------");
                    player.sendMessage("§7§l» §e/spongelock §6addworld §f<world>");
                    player.sendMessage("§7§l» §e/spongelock §6delworld §f<world>");
                    player.sendMessage("§7§l» §e/spongelock §6timelock §f<time>");
                    player.sendMessage("§7§l» §e/spongelock §6weatherlock §f<weather>");
                    player.sendMessage("§m-------------------------");
                } else {
                    if (args[0].equalsIgnoreCase("addworld")) {
                        // With no name the player's current world is used; a given name is stored
                        // as typed, without checking that such a world exists.
                        if (args.length == 1) {
                            if (!worlds.contains(world.getName())) {
                                player.sendMessage("§aAdded world §2" + world.getName() + "§a.");
                                worlds.add(world.getName());
                                saveWorlds();
                            } else {
                                player.sendMessage("§cWorld is already on the list.");
                            }
                        } else {
                            if (!worlds.contains(args[1])) {
                                player.sendMessage("§aAdded world §2" + args[1] + "§a.");
                                worlds.add(args[1]);
                                saveWorlds();
                            } else {
                                player.sendMessage("§cWorld is already on the list.");
                            }
                        }
                    }
                    // Removal needs the exact stored name, since the set comparison is
                    // case-sensitive.
                    if (args[0].equalsIgnoreCase("delworld")) {
                        if (args.length == 1) {
                            if (worlds.contains(world.getName())) {
                                player.sendMessage("§aDeleted world §2" + world.getName() + "§a.");
                                worlds.remove(world.getName());
                                saveWorlds();
                            } else {
                                player.sendMessage("§cWorld isn't on the list.");
                            }
                        } else {
                            if (worlds.contains(args[1])) {
                                player.sendMessage("§aDeleted world §2" + args[1] + "§a.");
                                worlds.remove(args[1]);
                                saveWorlds();
                            } else {
                                player.sendMessage("§cWorld isn't on the list.");
                            }
                        }
                    }
                    if (args[0].equalsIgnoreCase("timelock")) {
                        // Without a number the world's current time is captured, e.g. a player at
                        // tick 6000 locks every listed world to 6000 on the next task run.
                        if (args.length == 1) {
                            player.sendMessage("§aTime has been locked to §2" + world.getTime() + "§a.");
                            time = world.getTime();
                            saveTime();
                        } else {
                            try {
                                // Any parse failure, such as "noon", lands in the catch below;
                                // negative values are accepted and stored as given.
                                long time = Long.parseLong(args[1]);
                                player.sendMessage("§aTime has been locked to §2" + time + "§a.");
                                this.time = time;
                                saveTime();
                            } catch (Exception e) {
                                player.sendMessage("§cTime must be a number.");
                            }
                        }
                    }
                    if (args[0].equalsIgnoreCase("weatherlock")) {
                        if (args.length == 1) {
                            // Without an argument the player's world's current storm state is
                            // stored, and that world is left unchanged.
                            String weather = (world.hasStorm()) ? "Storm" : "Clear";
                            player.sendMessage("§aWeather has been locked to §2" + weather + "§a.");
                            this.weather = weather;
                            saveWeather();
                        } else {
                            if (args[1].equalsIgnoreCase("clear") || args[1].equalsIgnoreCase("storm")) {
                                // Stored with the player's casing, which the listener tolerates
                                // because it compares ignoring case.
                                String weather = args[1];
                                player.sendMessage("§aWeather has been locked to §2" + weather + "§a.");
                                this.weather = weather;
                                // Only the player's own world is switched now; other listed worlds
                                // keep their current weather, since the listener only blocks
                                // changes and never starts one.
                                if (weather.equalsIgnoreCase("Clear")) {
                                    world.setStorm(false);
                                } else if (weather.equalsIgnoreCase("Storm")) {
                                    world.setStorm(true);
                                }
                                saveWeather();
                            } else {
                                player.sendMessage("§cWeather must be either Clear or Storm.");
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public void saveWorlds() {
        // The set becomes a list for the config; its order follows set iteration and is not fixed.
        getConfig().set("Worlds", worlds.stream().collect(Collectors.toList()));
        saveConfig();
    }

    /**
     * Each save method writes one key and then saves the whole config file.
     */
    public void saveTime() {
        getConfig().set("Time", time);
        saveConfig();
    }

    public void saveWeather() {
        getConfig().set("Weather", weather);
        saveConfig();
    }
}
