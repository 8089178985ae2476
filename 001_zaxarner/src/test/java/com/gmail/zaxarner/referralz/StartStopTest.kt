/*
 * Starts a server with Early already online before enable. It checks that enable writes Early's
 * user file and the bundled config.yml, that a later join and the command still work, and that
 * stop records Early's playtime.
 */
package com.gmail.zaxarner.referralz

import java.io.File
import org.bukkit.configuration.file.YamlConfiguration
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class StartStopTest {
    @Test
    fun `enable handles players already online, registers the listener and the command, disable records playtime`() {
        val h = Harness(early = listOf("join Early 10.0.0.1"))
        h.user("Early").run {
            assertEquals("/10.0.0.1", getString("ip"))
            assertEquals("Early", getString("name"))
            // Early had no playerdata file, so the value is false.
            assertEquals(false, get("played-previously"))
        }
        // the bundled defaults are written on first use
        assertEquals(30, YamlConfiguration.loadConfiguration(File(h.folder, "plugins/Referralz/config.yml")).getInt("time-required"))
        h.run("join Late")
        assertEquals("Late", h.user("Late").getString("name"))
        h.expect("as Late referralz", "to Late: [Referralz] /referralz <amount/add/ignore>")
        h.edit("Early", "join" to System.currentTimeMillis() - 150_000)
        h.run("stop")
        // Early never quit, so only disable saved these 2 whole minutes of the 2.5.
        assertEquals(2.0, h.user("Early").getDouble("time-played"))
    }
}
