// Stand-in for Statz: counts each player's minutes online, in memory, in the server's first world (the
// server stand-in has no other place for a player to be).
package me.staartvin.statz;

import java.util.*;
import me.staartvin.statz.datamanager.PlayerStat;
import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.java.JavaPlugin;

public class Statz extends JavaPlugin implements Listener {
    private final Map<UUID, Double> pastMinutes = new HashMap<>();
    private final Map<UUID, Long> joined = new HashMap<>();

    @Override
    public void onEnable() { Bukkit.getPluginManager().registerEvents(this, this); }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) { joined.put(event.getPlayer().getUniqueId(), System.currentTimeMillis()); }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID id = event.getPlayer().getUniqueId();
        Double minutes = getTotalOf(PlayerStat.TIME_PLAYED, id, Bukkit.getServer().getWorlds().get(0).getName());
        joined.remove(id);
        if (minutes != null) pastMinutes.put(id, minutes);
    }

    public Statz getStatzAPI() { return this; }

    public Double getTotalOf(PlayerStat stat, UUID uuid, String worldName) {
        if (stat != PlayerStat.TIME_PLAYED || !worldName.equals(Bukkit.getServer().getWorlds().get(0).getName()))
            return null;
        Double past = pastMinutes.get(uuid);
        Long since = joined.get(uuid);
        if (past == null && since == null) return null;
        return (past == null ? 0 : past) + (since == null ? 0 : (System.currentTimeMillis() - since) / 60000.0);
    }
}
