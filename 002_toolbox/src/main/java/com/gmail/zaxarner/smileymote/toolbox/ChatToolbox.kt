package com.gmail.zaxarner.smileymote.toolbox

import java.util.logging.Level

import org.bukkit.Bukkit
import org.bukkit.ChatColor

/**
 * Sends a console log prefixed with [Smileymote]. Uses console-like colors for warnings and errors.
 */
fun consoleLog(msg: String, lvl: Level = Level.INFO) {
    // lvl only picks the color; other levels print white.
    val chatColor = when(lvl) {
        Level.WARNING -> ChatColor.RED
        Level.SEVERE -> ChatColor.DARK_RED
        else -> ChatColor.WHITE
    }
    // The color code follows the prefix, so only msg is tinted.
    val message = "[Smileymote] ${chatColor}${msg}"
    Bukkit.getServer().consoleSender.sendMessage(message)
}
