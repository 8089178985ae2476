/*
 * Starts a Server in a new temporary folder. A given config.yml is written before loading, and the
 * early console lines run before enabling, so those players are online as the plug-in starts.
 * Tests drive the server with console lines and read what it printed from one shared buffer. User
 * files are found by the same name-based UUID the server gives a joining player.
 */
package com.gmail.zaxarner.referralz

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.nio.file.Files
import java.util.UUID
import me.staartvin.statz.Statz
import org.bukkit.Server
import org.bukkit.configuration.file.YamlConfiguration
import org.junit.jupiter.api.Assertions.*

// The stand-in server on a temporary folder, with the plug-in (and Statz) loaded from its plugin.yml
class Harness(config: String? = null, statz: Boolean = false, early: List<String> = listOf()) {
    val folder: File = Files.createTempDirectory("server").toFile()
    private val out = ByteArrayOutputStream()
    val server = Server(folder, PrintStream(out, true))

    init {
        if (config != null) File(folder, "plugins/Referralz").apply { mkdirs() }.resolve("config.yml").writeText(config)
        server.load(Referralz::class.java.protectionDomain.codeSource.location)
        if (statz) server.load(Statz::class.java.protectionDomain.codeSource.location)
        early.forEach { server.console(it) }
        server.enable()
    }

    fun capture(block: () -> Unit): String {
        // Resetting here means a later said() also sees only output printed since this call.
        out.reset()
        block()
        return out.toString()
    }

    // What the console lines printed, colours left out
    fun run(vararg lines: String) = capture { lines.forEach { server.console(it) } }.replace(Regex("§."), "")

    fun said() = out.toString().replace(Regex("§."), "")

    fun expect(line: String, answer: String) = run(line).also { assertTrue(it.contains(answer), it) }

    // Built from the name exactly as given, like Server.join, so the case must match the name used
    // to join.
    fun file(name: String) = File(folder, "plugins/Referralz/users/" + UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray()) + ".yml")

    fun user(name: String) = YamlConfiguration.loadConfiguration(file(name))

    fun edit(name: String, vararg values: Pair<String, Any>) = user(name).apply { values.forEach { set(it.first, it.second) } }.save(file(name))
}
