// Stand-in for the Bukkit API: a plug-in's main class, and how the stand-in server loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private final Map<String, Command> commands = new HashMap<>();
    private File dataFolder;
    private FileConfiguration config;

    /** Reads plugin.yml from a jar or classes folder, creates its main class and enables it. */
    public static JavaPlugin load(File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        Map<String, Map<String, ?>> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass("" + description.get("main")).getConstructor().newInstance();
        plugin.dataFolder = new File(pluginsFolder, "" + description.get("name"));
        description.getOrDefault("commands", Map.of()).keySet().forEach(name -> plugin.commands.put(name, new Command()));
        // No onLoad is called before onEnable, unlike in Bukkit.
        plugin.onEnable();
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** Loads plugins/<name>/config.yml over the config.yml bundled with the plug-in. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        getConfig().save();
    }
}
