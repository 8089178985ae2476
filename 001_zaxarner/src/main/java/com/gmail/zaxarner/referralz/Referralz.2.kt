package com.gmail.zaxarner.referralz

import org.bukkit.Bukkit

/**
 * Resolved on first use; the plugin must be loaded under the name Referralz.
 */
val pluginInstance: Referralz by lazy {
    Bukkit.getPluginManager().getPlugin("Referralz") as Referralz
}
