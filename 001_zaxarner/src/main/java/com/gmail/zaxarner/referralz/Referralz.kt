/*
 * Runs a Bukkit plugin that keeps one YAML record per player, named by UUID in a users folder, and
 * invites players to run /referralz add once they have played long enough. Joining records
 * address, name and join time. Leaving adds the minutes since that join time to a running
 * time-played total, so each leave needs an earlier join to measure from. The eligibility test
 * sums the Statz time-played stat over all worlds when Statz is enabled, and otherwise uses the
 * stored total. Enabling and disabling replay join and leave for players already online so their
 * records stay paired.
 */
package com.gmail.zaxarner.referralz

import com.gmail.zaxarner.DataFile
import com.gmail.zaxarner.referralz.extensions.msg
import me.staartvin.statz.Statz
import me.staartvin.statz.datamanager.PlayerStat
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerJoinEvent
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.plugin.java.JavaPlugin

/**
 * Looked up by plugin name on first use; DataFile's default plugin argument resolves through it,
 * so it only works once the plugin manager has this plugin registered.
 */
val pluginInstance: Referralz by lazy {
    Bukkit.getPluginManager().getPlugin("Referralz") as Referralz
}

class Referralz : JavaPlugin(), Listener {
    /**
     * Lazy, so the config file is first read or copied from the bundled defaults when a join first
     * consults it.
     */
    val config by lazy { DataFile("config", hasDefault = true) }

    override fun onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this)
        val referralzCmd = this.getCommand("referralz")
        referralzCmd.executor = ReferralzCmd()
        referralzCmd.usage = ChatColor.GRAY.toString() + "[" + ChatColor.DARK_AQUA + "Referralz" + ChatColor.GRAY + "] " +
                             ChatColor.RED + referralzCmd.usage

        for(p in Bukkit.getOnlinePlayers())
            onJoin(p)
    }

    override fun onDisable() {
        for(p in Bukkit.getOnlinePlayers())
            onLeave(p)
    }

    fun onJoin(player: Player) {
        // Log player data
        val playerFile = DataFile(player.uniqueId.toString(), "users")

        if(player.hasPermission("admin"))
            getTotalPlaytime(player)

        playerFile.set("ip", player.address.address.toString())
        playerFile.set("name", player.name)
        playerFile.set("join", System.currentTimeMillis())
        playerFile.save()

        // An absent time-played means no leave has been recorded yet, so played-previously is
        // captured on that first visit and not overwritten later.
        if(playerFile.get("time-played") == null) {
            playerFile.set("played-previously", player.hasPlayedBefore())
            playerFile.save()
        }

        // Check if they are eligible for referrals
        if(playerFile.getBoolean("already-referred"))
            return
        if(playerFile.getBoolean("ignore"))
            return
        if(playerFile.getBoolean("played-previously") && !config.getBoolean("past-players"))
            return

        // The invitation is scheduled 40 ticks after the join, which is two seconds at the normal
        // 20 ticks per second.
        if(getTotalPlaytime(player) >= config.getInt("time-required"))
            Bukkit.getScheduler().runTaskLaterAsynchronously(this, {
                player.msg("${ChatColor.YELLOW}Type ${ChatColor.BOLD}/referralz add ${ChatColor.YELLOW}to reward the " +
                        "player who referred you!")
            }, 40)
    }

    fun onLeave(player: Player) {
        val playerFile = DataFile(player.uniqueId.toString(), "users")
        val join = playerFile.getLong("join")
        val leave = System.currentTimeMillis()
        // Integer division drops partial minutes: a 150000 ms session adds 2, and one under 60000
        // ms adds nothing.
        val minutesPlayed = (leave - join) / 1000 / 60
        playerFile.set("time-played", playerFile.getDouble("time-played") + minutesPlayed)
        playerFile.save()
    }

    fun getTotalPlaytime(player: Player): Double {
        // Make sure Statz is enabled
        val statz = Bukkit.getServer().pluginManager.getPlugin("Statz")
        if(statz != null && statz.isEnabled) {
            val api = (statz as Statz).statzAPI
            val worlds = Bukkit.getServer().worlds
            var totalTime = 0.0
            for (w in worlds) {
                val totalOf = api.getTotalOf(PlayerStat.TIME_PLAYED, player.uniqueId, w.name)
                // A world with no Statz value is skipped, so it adds nothing to the total.
                if (totalOf != null) {
                    totalTime += totalOf
                }
            }
            return totalTime
        }
        else {
            val playerFile = DataFile(player.uniqueId.toString(), "users")
            return playerFile.getDouble("time-played")
        }
    }

    @EventHandler
    fun onPlayerJoin(event: PlayerJoinEvent) {
        // The check skips events that arrive while the plugin is disabled, so no record is touched
        // then.
        if (!this.isEnabled) return
        onJoin(event.player)
    }


    @EventHandler
    fun onPlayerLeave(event: PlayerQuitEvent) {
        if(!this.isEnabled) return
        onLeave(event.player)
    }
}
