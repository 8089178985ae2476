/*
 * Writes tagged plugin messages to the server console, colored by log level, and relays staff
 * notes to online players holding the admin permission.
 */
package com.gmail.zaxarner.referralz.toolbox

import com.gmail.zaxarner.referralz.extensions.msg
import java.util.logging.Level
import org.bukkit.Bukkit
import org.bukkit.ChatColor

fun consoleLog(msg: String, lvl: Level = Level.INFO) {
    var chatColor: ChatColor = ChatColor.WHITE

    // WARNING shows red, SEVERE dark red; INFO and every other level stay white.
    when (lvl) {
        Level.WARNING -> chatColor = ChatColor.RED
        Level.SEVERE  -> chatColor = ChatColor.DARK_RED
        else          -> { /* no-op */ }
    }

    Bukkit.getServer().consoleSender.sendMessage("${ChatColor.GRAY}[${ChatColor.DARK_AQUA}Referralz${ChatColor.GRAY}] $chatColor$msg")
}

fun staffMsg(msg: String) = Bukkit.getOnlinePlayers().forEach { if (it.hasPermission("magaea.admin")) it.msg("STAFF: $msg") }
