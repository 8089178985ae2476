// Stand-in for the Bukkit API: the base of a plug-in, made from the main class its plugin.yml names.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Logger;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private URLClassLoader jar;
    private ConfigurationSection description;
    private File dataFolder;
    private boolean enabled;

    /** From a jar, or a folder of classes. */
    public static JavaPlugin load(URL jar, ClassLoader classes, File pluginsFolder) throws Exception {
        URLClassLoader own = new URLClassLoader(new URL[]{jar}, null);
        ConfigurationSection description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(own.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        JavaPlugin plugin = (JavaPlugin) classes.loadClass(description.getString("main")).getConstructor().newInstance();
        plugin.jar = own;
        plugin.description = description;
        plugin.dataFolder = new File(pluginsFolder, plugin.getName());
        ConfigurationSection commands = description.getConfigurationSection("commands");
        if (commands != null)
            for (String name : commands.getValues().keySet())
                plugin.commands.put(name, new PluginCommand(commands.getString(name + ".usage")));
        return plugin;
    }

    public void onEnable() {}
    public void onDisable() {}
    public String getName() { return description.getString("name"); }
    public ConfigurationSection getDescription() { return description; }
    public File getDataFolder() { return dataFolder; }
    /**
     * This is a plain named logger, while real Bukkit gives a PluginLogger that prefixes each
     * record with the plug-in's name.
     */
    public Logger getLogger() { return Logger.getLogger(getName()); }
    public InputStream getResource(String filename) { return jar.getResourceAsStream(filename); }
    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public PluginCommand getCommand(String name) { return commands.get(name); }
}
