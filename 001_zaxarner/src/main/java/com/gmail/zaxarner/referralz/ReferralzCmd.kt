/*
 * Handles the /referralz command for Bukkit: it works out which subcommands the sender's
 * permissions allow, dispatches on the first argument, and for "add" runs the referral checks and
 * rewards. Per-player state is kept in DataFile objects named by the player's UUID under "users".
 * Each call reads that state fresh and saves it after a change; the keys used are referrals,
 * ignore, already-referred, played-previously and ip. Values read from pluginInstance.config
 * decide the referral rules, the broadcast text and the console commands to run.
 */
package com.gmail.zaxarner.referralz

import com.gmail.zaxarner.DataFile
import com.gmail.zaxarner.referralz.extensions.msg
import org.bukkit.Bukkit
import org.bukkit.ChatColor
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.entity.Player

class ReferralzCmd: CommandExecutor {

    override fun onCommand(sender: CommandSender, cmd: Command, label: String, args: Array<String>): Boolean {
        // Drives the usage hint: admin permission adds "reload" first, then user permission adds
        // amount, add and ignore.
        val usableCommands = mutableListOf<String>()

        if(sender.hasPermission("referralz.admin"))
            usableCommands.add("reload")
        if(sender.hasPermission("referralz.user"))
            usableCommands.addAll(listOf("amount", "add", "ignore"))

        if(args.isEmpty()) {
            if(usableCommands.isNotEmpty()) {
                var argsMsg = ""
                usableCommands.forEach { argsMsg += "$it/" }
                // With both permissions argsMsg becomes "reload/amount/add/ignore/", and the
                // substring drops the trailing slash to give "/referralz
                // <reload/amount/add/ignore>".
                msg(sender, "${ChatColor.RED}/referralz <${argsMsg.substring(0, argsMsg.length-1)}>")
                return true
            }

            // Returning false with no usable subcommands lets Bukkit send the command's registered
            // usage text.
            return false
        }

        // Subcommands match case-insensitively, and an unknown one falls through to the usage hint
        // below the when.
        when(args[0].toLowerCase()) {

            "add" -> {
                // A sender lacking user permission gets no message at all, only a handled result.
                if(!sender.hasPermission("referralz.user"))
                    return true
                if(sender !is Player) {
                    msg(sender, "${ChatColor.RED}You must be a player!")
                    return true
                }
                if(args.size != 2) {
                    msg(sender, "${ChatColor.RED}/referralz add <username>")
                    return true
                }
                // The target must be online, because a null result means no online player matched
                // the name.
                val target = Bukkit.getPlayer(args[1])

                if(target == null) {
                    msg(sender, "${ChatColor.RED}That is not a player or they are not online!")
                    return true
                }
                // The sender is the player being referred and the target is the one who referred
                // them.
                return referred(sender, target)
            }

            "amount" -> {
                if(!sender.hasPermission("referralz.user"))
                    return true

                if(sender is Player) {
                    val file = DataFile(sender.uniqueId.toString(), "users")
                    val amount: Int = file.getInt("referrals")
                    msg(sender, ChatColor.YELLOW.toString() + "You have referred " + amount + " players.")
                } else
                    msg(sender, "${ChatColor.RED}You must be a player!")
                return true
            }

            "reload" -> {
                if(!sender.hasPermission("referralz.admin")) {
                    msg(sender, "${ChatColor.RED}You lack permission!")
                    return true
                }

                try {
                    // Any exception from reloading is turned into a failure message instead of
                    // reaching Bukkit.
                    pluginInstance.config.reload()
                    msg(sender, "${ChatColor.YELLOW}Successfully reloaded Referralz Config!")
                } catch(e: Exception) {
                    msg(sender, "${ChatColor.RED}Could not reload Referralz Config!")
                }
                return true
            }

            "ignore" -> {
                if(!sender.hasPermission("referralz.user"))
                    return true
                if(sender !is Player) {
                    msg(sender, "${ChatColor.RED}You must be a player!")
                    return true
                }
                val file = DataFile(sender.uniqueId.toString(), "users")
                if(file.getBoolean("ignore"))
                    msg(sender, "${ChatColor.YELLOW}You are no longer ignoring referral messages.")
                else
                    msg(sender, "${ChatColor.YELLOW}You are now ignoring referral messages.")
                // The message above was chosen from the old flag value; this line stores its
                // opposite.
                file.set("ignore", !file.getBoolean("ignore"))
                file.save()
                return true
            }
        }

        // Reached only when the first argument names no known subcommand.
        if(usableCommands.isNotEmpty()) {
            var argsMsg = ""
            usableCommands.forEach { argsMsg += "$it/" }
            msg(sender, "${ChatColor.RED}/referralz <${argsMsg.substring(0, argsMsg.length-1)}>")
            return true
        }

        return false
    }

    //When a player has been referred by another
    private fun referred(player: Player, target: Player): Boolean {
        // The self-referral check compares names without regard to case.
        if(target.name.toLowerCase() == player.name.toLowerCase()) {
            msg(player, "${ChatColor.RED}You cannot refer yourself, silly.")
            return true
        }

        val pFile = DataFile(player.uniqueId.toString(), "users")

        // Each check below stops at its first failure, before any state is written, so a rejected
        // attempt changes nothing.
        if(pFile.getBoolean("already-referred")) {
            msg(player, "${ChatColor.RED}You can't be referred by multiple people!")
            return true
        }

        if(!pluginInstance.config.getBoolean("past-players") && pFile.getBoolean("played-previously")) {
            msg(player, "${ChatColor.RED}You cannot be referred by anyone because you joined the server before Referralz was enabled!")
            return true
        }

        // A time-required of 0 turns this check off; with 600, a player whose total playtime is
        // 300 is rejected.
        if(pluginInstance.getTotalPlaytime(player) < pluginInstance.config.getInt("time-required") && pluginInstance.config.getInt("time-required") != 0) {
            msg(player, "${ChatColor.RED}You must play on the server longer before you can declare who referred you!")
            return true
        }

        val tFile = DataFile(target.uniqueId.toString(), "users")

        // Compares the IP strings stored in both data files, not the players' live connections.
        if(pluginInstance.config.getBoolean("block-same-ip")) {
            val targetIp = tFile.getString("ip")
            val playerIp = pFile.getString("ip")
            if(targetIp == playerIp) {
                msg(player, "You cannot be referred by that player because you share the same IP!")
                return true
            }
        }

        val config = pluginInstance.config
        val message = config.getString("message")
        // An empty message or the value "none" skips the broadcast.
        if(message != "" && message != "none") {
            // {player1} stands for the referred player and {player2} for the referrer, both here
            // and in the commands below.
            var msg: String = ChatColor.translateAlternateColorCodes('&', "&7[&3Referralz&7] &a$message")
            msg = msg.replace("{player2}", target.name)
            msg = msg.replace("{player1}", player.name)
            Bukkit.broadcastMessage(msg)
        }

        // Each configured command runs as the console, in list order, after its placeholders are
        // filled in.
        for(command in config.getStringList("commands")){
            val console = Bukkit.getConsoleSender()
            var cmd = command
            cmd = cmd.replace("{player2}", target.name)
            cmd = cmd.replace("{player1}", player.name)
            Bukkit.dispatchCommand(console, cmd)
        }

        // Marking the player only after the broadcast and commands means the already-referred
        // check blocks any second referral; the referrer's count then rises by exactly one.
        pFile.set("already-referred", true)
        pFile.save()

        tFile.set("referrals", (tFile.getInt("referrals") + 1))
        tFile.save()

        return true
    }

}
