/*
 * Checks that consoleLog prefixes each line and colours it by level. Constructing a Server, even
 * with no plug-ins, points Bukkit at its console, whose printed output is compared.
 */
package com.gmail.zaxarner.smileymote.toolbox

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.util.logging.Level
import org.bukkit.Server
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ChatToolboxTest {
    @Test
    fun `consoleLog prefixes and colours by level`() {
        val out = ByteArrayOutputStream()
        Server(Files.createTempDirectory("server").toFile(), PrintStream(out, true))
        consoleLog("hi")
        consoleLog("careful", Level.WARNING)
        consoleLog("broken", Level.SEVERE)
        assertEquals(listOf("[Smileymote] §fhi", "[Smileymote] §ccareful", "[Smileymote] §4broken", ""), out.toString().lines())
    }
}
