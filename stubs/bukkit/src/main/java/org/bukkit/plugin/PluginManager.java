// Stand-in for the Bukkit API: the loaded plug-ins and their event handlers.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.*;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method) {}

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public JavaPlugin loadPlugin(URL jar, ClassLoader classes, File pluginsFolder) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(jar, classes, pluginsFolder);
        plugins.put(plugin.getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) { return plugins.get(name); }
    public Collection<JavaPlugin> getPlugins() { return plugins.values(); }

    /**
     * The plugin argument is ignored, so handlers stay after disable and run without priorities,
     * while real Bukkit drops a disabled plug-in's listeners.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods())
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Handler(listener, method));
    }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Handler handler : handlers)
            if (handler.method.getParameterTypes()[0].isInstance(event)) handler.method.invoke(handler.listener, event);
    }
}
