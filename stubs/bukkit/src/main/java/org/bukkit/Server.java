// Stand-in for a Bukkit server: loads the plug-in jars in its folder's plugins/ and reads console lines
// (see the README) until "stop" or the end of its input.
package org.bukkit;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final URLClassLoader classes;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<World> worlds = List.of(new World("world"), new World("world_nether"));
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Set<String> ops = new HashSet<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final CommandSender console;

    public Server(File folder, PrintStream out) throws Exception {
        this.folder = folder;
        List<URL> jars = new ArrayList<>();
        for (File jar : Objects.requireNonNullElse(new File(folder, "plugins").listFiles(), new File[0]))
            if (jar.getName().endsWith(".jar")) jars.add(jar.toURI().toURL());
        classes = new URLClassLoader(jars.toArray(new URL[0]), Server.class.getClassLoader());
        console = new CommandSender() {
            public void sendMessage(String message) { out.println(message); }
            public boolean hasPermission(String name) { return true; }
            public String getName() { return "CONSOLE"; }
        };
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        for (URL jar : server.classes.getURLs()) server.load(jar);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do line = in.readLine(); while (server.console(line == null ? "stop" : line));
    }

    public void load(URL jar) throws Exception {
        ConfigurationSection permissions = pluginManager.loadPlugin(jar, classes, new File(folder, "plugins"))
                .getDescription().getConfigurationSection("permissions");
        if (permissions != null)
            permissions.getValues().forEach((name, permission) -> {
                if (permission instanceof Map<?, ?> map && Boolean.TRUE.equals(map.get("default"))) defaultPermissions.add(name);
            });
    }

    public void enable() {
        for (JavaPlugin plugin : pluginManager.getPlugins()) plugin.setEnabled(true);
    }

    /** Runs one console line; false once it is "stop". */
    public boolean console(String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "stop" -> {
                    for (JavaPlugin plugin : pluginManager.getPlugins()) plugin.setEnabled(false);
                    return false;
                }
                case "join" -> join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
                case "quit" -> quit(words[1]);
                case "op" -> ops.add(words[1].toLowerCase());
                case "as" -> dispatchCommand(getPlayer(words[1]), words[2].replaceFirst("^/", ""));
                default -> dispatchCommand(console, line.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void join(String name, String ip) throws Exception {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        File seen = new File(folder, "playerdata/" + id);
        Player player = new Player(id, name, new InetSocketAddress(InetAddress.getByName(ip), 25565), seen.exists());
        seen.getParentFile().mkdirs();
        seen.createNewFile();
        online.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void quit(String name) throws Exception {
        pluginManager.callEvent(new PlayerQuitEvent(getPlayer(name)));
        online.remove(name.toLowerCase());
    }

    /** An op has all; others those that a plugin.yml gives by default. */
    public boolean hasPermission(Player player, String name) {
        // Ops get every permission here, even one whose plugin.yml default is false, which real
        // Bukkit grants to nobody.
        return ops.contains(player.getName().toLowerCase()) || defaultPermissions.contains(name);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = null;
        for (JavaPlugin plugin : pluginManager.getPlugins())
            if ((command = plugin.getCommand(words[0].toLowerCase())) != null) break;
        if (command == null) {
            // Real Spigot's unknown-command reply does not repeat the typed line.
            sender.sendMessage("Unknown command: " + commandLine);
            return false;
        }
        // This stub runs no permission test, unlike real Bukkit, which checks the command's
        // plugin.yml permission before the executor runs.
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
            sender.sendMessage(command.getUsage());
        return true;
    }

    public void broadcastMessage(String message) {
        for (Player player : getOnlinePlayers()) player.sendMessage(message);
        console.sendMessage(message);
    }

    /**
     * This stub matches the exact name only, ignoring case, while real Bukkit falls back to the
     * closest online name that starts with it.
     */
    public Player getPlayer(String name) { return online.get(name.toLowerCase()); }
    public Collection<Player> getOnlinePlayers() { return new ArrayList<>(online.values()); }
    public CommandSender getConsoleSender() { return console; }
    public PluginManager getPluginManager() { return pluginManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public List<World> getWorlds() { return worlds; }
}
