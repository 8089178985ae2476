/*
 * With Statz loaded, playtime is Statz's count since join, a fraction of a minute after 100 ms.
 * The stored 50 minutes are therefore ignored, and add is refused.
 */
package com.gmail.zaxarner.referralz

import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class StatzTest {
    @Test
    fun `with Statz loaded the playtime is its count, not the stored minutes`() {
        val h = Harness("time-required: 1", statz = true)
        h.run("join St", "join Sr 10.0.0.9")
        h.edit("St", "time-played" to 50)
        Thread.sleep(100)
        val minutes = pluginInstance.getTotalPlaytime(h.server.getPlayer("St"))
        assertTrue(minutes > 0 && minutes < 1, "$minutes")
        h.expect("as St referralz add Sr", "You must play on the server longer")
    }
}
