/*
 * Checks the join prompt, playtime counting, each referralz subcommand and the chat helpers
 * against one shared server. Players are set up by joining them and editing their user files to
 * fake playtime or flags, then act through 'as <name>' lines. Results come from the printed text,
 * where a player's messages appear as 'to <name>:', and from the saved files.
 */
package com.gmail.zaxarner.referralz

import com.gmail.zaxarner.referralz.toolbox.consoleLog
import com.gmail.zaxarner.referralz.toolbox.staffMsg
import java.io.File
import java.util.logging.Level
import org.bukkit.Bukkit
import org.bukkit.command.CommandSender
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance

// One server for the class, as the plug-in's instance is one a JVM; each test has its own players
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReferralzTest {
    /**
     * The tests write time-played 5 to pass time-required 1. No loaded plug-in has a give or say
     * command, so the server answers them with Unknown command, which shows they were dispatched.
     */
    private val config = """
        past-players: false
        time-required: 1
        block-same-ip: true
        message: '{player1} was referred by {player2}'
        commands: ['give {player2} diamond', 'say {player1}']
    """.trimIndent()
    private val h = Harness(config)

    @Test
    fun `join prompts an eligible player about 2 seconds later, and no other`() {
        h.run("join Back", "quit Back")
        // Deleting only the user file keeps Back's playerdata file, so the next join reports a
        // player who played before.
        h.file("Back").delete()
        h.run("join Back")
        assertEquals(true, h.user("Back").get("played-previously"))

        val flags = mapOf("Fresh" to ("ignore" to false), "Referred" to ("already-referred" to true),
                          "Ignoring" to ("ignore" to true), "Old" to ("played-previously" to true))
        // Each player gets a user file, 5 minutes and one flag, and only Fresh's flag leaves it
        // eligible.
        flags.forEach { (name, flag) -> h.run("join $name", "quit $name"); h.edit(name, "time-played" to 5, flag) }
        val now = h.run("join New", *flags.keys.map { "join $it" }.toTypedArray())
        assertFalse(now.contains("Type /referralz add"), now)
        // The prompt comes from a scheduled task on another thread. said() reads the buffer
        // without resetting it, so it includes output printed during the wait.
        Thread.sleep(2500)
        val prompted = Regex("to (\\w+): \\[Referralz] Type /referralz add to reward").findAll(h.said()).map { it.groupValues[1] }
        // Players from other tests share this server, so only this test's names are compared.
        assertEquals(listOf("Fresh"), prompted.filter { it in flags.keys + "New" }.toList())
    }

    @Test
    fun `quit adds the whole minutes since join, and they are the playtime without Statz`() {
        h.run("join Qu")
        // 150 s is 2.5 minutes, and quit stores only the whole 2.
        h.edit("Qu", "join" to System.currentTimeMillis() - 150_000)
        h.run("quit Qu", "join Qu")
        assertEquals(2.0, h.user("Qu").getDouble("time-played"))
        assertEquals(2.0, pluginInstance.getTotalPlaytime(h.server.getPlayer("Qu")))
    }

    @Test
    fun `referralz alone or unknown shows what the sender may run`() {
        h.expect("referralz", "[Referralz] /referralz <reload/amount/add/ignore>")
        h.run("join Us")
        h.expect("as Us referralz what", "to Us: [Referralz] /referralz <amount/add/ignore>")
        val got = mutableListOf<String>()
        // With no permissions this sender still gets a usage line, and its colour codes stay
        // because it bypasses run().
        val nobody = object : CommandSender {
            override fun sendMessage(message: String) { got += message }
            override fun hasPermission(name: String) = false
            override fun getName() = "Nobody"
        }
        Bukkit.dispatchCommand(nobody, "referralz")
        assertEquals(listOf("§7[§3Referralz§7] §c/referralz <add/amount/ignore/reload>"), got)
    }

    @Test
    fun `add announces, runs the commands and counts the referral once`() {
        h.run("join Ann 10.0.0.1", "join Bob 10.0.0.2")
        h.edit("Ann", "time-played" to 5)
        // Lowercase bob finds Bob because the server looks players up ignoring case.
        val said = h.expect("as Ann referralz add bob", "to Bob: [Referralz] Ann was referred by Bob")
        // {player1} became the referred Ann and {player2} the referrer Bob, both in the broadcast
        // and in the two commands.
        assertTrue(said.contains("\n[Referralz] Ann was referred by Bob") && said.contains("Unknown command: give Bob diamond") &&
                   said.contains("Unknown command: say Ann"), said)
        assertTrue(h.user("Ann").getBoolean("already-referred"))
        h.expect("as Bob referralz amount", "You have referred 1 players.")
        h.expect("as Ann referralz add Bob", "You can't be referred by multiple people!")
        assertEquals(1, h.user("Bob").getInt("referrals"))
    }

    @Test
    fun `add refuses`() {
        h.run("join Cy 10.0.0.3", "join Di 10.0.0.3", "join Ed 10.0.0.4", "join Fi 10.0.0.5")
        listOf("Cy", "Di", "Fi").forEach { h.edit(it, "time-played" to 5) }
        h.edit("Fi", "played-previously" to true)
        // Each line trips a different check: a console sender, no name, an unknown name, one's own
        // name in another case, a past player, no playtime, then the IP that Cy and Di share.
        h.expect("referralz add Cy", "You must be a player!")
        h.expect("as Cy referralz add", "/referralz add <username>")
        h.expect("as Cy referralz add Nobody", "That is not a player or they are not online!")
        h.expect("as Cy referralz add cY", "You cannot refer yourself, silly.")
        h.expect("as Fi referralz add Cy", "because you joined the server before Referralz was enabled!")
        h.expect("as Ed referralz add Cy", "You must play on the server longer")
        h.expect("as Cy referralz add Di", "because you share the same IP!")
        assertEquals(0, h.user("Di").getInt("referrals"))
    }

    @Test
    fun `ignore turns the prompt off and on`() {
        h.run("join Ig")
        h.expect("as Ig referralz ignore", "You are now ignoring referral messages.")
        assertTrue(h.user("Ig").getBoolean("ignore"))
        h.expect("as Ig referralz ignore", "You are no longer ignoring referral messages.")
        assertFalse(h.user("Ig").getBoolean("ignore"))
    }

    @Test
    fun `reload reads config_yml again, for admins only`() {
        // The file changes after enable, so the added ! can only appear through reload.
        File(h.folder, "plugins/Referralz/config.yml").writeText(config.replace("{player2}'", "{player2}!'"))
        h.run("join Re")
        h.expect("as Re referralz reload", "You lack permission!")
        h.expect("referralz reload", "Successfully reloaded Referralz Config!")
        assertEquals("{player1} was referred by {player2}!", pluginInstance.config.getString("message"))
    }

    @Test
    fun `console log colours by level, staff messages reach admins only`() {
        h.run("join Staff", "join Guest", "op Staff")
        val said = h.capture {
            consoleLog("hi")
            consoleLog("careful", Level.WARNING)
            consoleLog("broken", Level.SEVERE)
            staffMsg("look")
        }
        // Only the op Staff gets the staff message, and the last empty entry comes from the final
        // newline.
        assertEquals(listOf("§7[§3Referralz§7] §fhi", "§7[§3Referralz§7] §ccareful", "§7[§3Referralz§7] §4broken",
                            "to Staff: §7[§3Referralz§7] STAFF: look", ""), said.lines())
    }
}
