package com.biz.base.model

import android.os.Looper
import com.biz.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/** An API call goes to the configured server and its answer comes back parsed; a failed call says so. */
@RunWith(RobolectricTestRunner::class)
class GameApiClientTest {
    private val server = StubServer()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("app.server")
    }

    private fun <T> await(call: (ResultCallback<T>) -> Unit): Pair<Boolean, T?> {
        var result: Pair<Boolean, T?>? = null
        call { ok, data, _, _ -> result = ok to data }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result!!
    }

    @Test
    fun guildsAllowCreateParsesAnswer() {
        System.setProperty("app.server", server.start())
        server.enqueue("""{"allow":1,"msg":"ok"}""")
        val (ok, data) = await<AllowResult> { GameApiClient.getGuildsAllowCreate(it) }
        assertTrue(ok)
        assertEquals(1, data!!.allow)
        assertEquals("ok", data.msg)
        assertEquals(1, server.requests.size)
    }

    @Test
    fun unreachableServerReportsFailure() {
        // A bound socket that never listens: a connect to its port is refused, and no server in the other test fork can take it.
        Socket().use { held ->
            held.bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0))
            System.setProperty("app.server", "http://127.0.0.1:${held.localPort}/")
            val (ok, data) = await<Boolean> { GameApiClient.postStringAndInt("code", 1, it) }
            assertFalse(ok)
            assertFalse(data!!)
        }
    }
}
