// Stand-in for Statz: counts each player's minutes online, the current session included, in the server's
// first world (the server stand-in has no other place for a player to be); kept in memory for the run.
package me.staartvin.statz;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import me.staartvin.statz.datamanager.PlayerStat;
import org.bukkit.Bukkit;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Statz extends JavaPlugin implements Listener {
    private final Map<UUID, Double> pastMinutes = new ConcurrentHashMap<>();
    private final Map<UUID, Long> joined = new ConcurrentHashMap<>();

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

    /** The minutes the player played in that world, or null when there are none. */
    public Double getTotalOf(PlayerStat stat, UUID uuid, String worldName) {
        if (stat != PlayerStat.TIME_PLAYED || !worldName.equals(Bukkit.getServer().getWorlds().get(0).getName()))
            return null;
        Double past = pastMinutes.get(uuid);
        Long since = joined.get(uuid);
        if (past == null && since == null) return null;
        return (past == null ? 0 : past) + (since == null ? 0 : (System.currentTimeMillis() - since) / 60000.0);
    }
}
