/*
 * Sends messages to command senders and players, each prefixed with a gray-bracketed dark-aqua
 * Referralz tag.
 */
package com.gmail.zaxarner.referralz.extensions

import org.bukkit.ChatColor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

fun CommandSender.msg(msg: String) = this.sendMessage("${ChatColor.GRAY}[${ChatColor.DARK_AQUA}Referralz${ChatColor.GRAY}] $msg")
fun Player.msg(msg: String) = this.sendMessage("${ChatColor.GRAY}[${ChatColor.DARK_AQUA}Referralz${ChatColor.GRAY}] $msg")

/**
 * Renamed on the JVM because it would otherwise share the signature msg(CommandSender, String)
 * with the extension above and fail to compile.
 */
@JvmName("msgTo")
fun msg(sender: CommandSender, msg: String) = sender.msg(msg)
