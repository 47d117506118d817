/*
 * Runs GameApiClient calls against a StubServer whose address goes into the app.server property.
 * stop shuts the server down and clears the property after each test so later tests do not reach a
 * dead address.
 */
package com.biz.base.model

import android.os.Looper
import com.biz.stub.StubServer
import com.daltatix.yhyyb.home.HomeTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An API call goes to the configured server and its answer comes back parsed; a failed call says so. */
@RunWith(RobolectricTestRunner::class)
class GameApiClientTest {
    private val server = StubServer()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("app.server")
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper so callbacks posted there can run.
     * It returns the ok flag and the data. If no answer comes in time, the null result makes the
     * non-null assertion throw.
     */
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
        // The call made exactly one request, with no retries or extra calls.
        assertEquals(1, server.requests.size)
    }

    @Test
    fun unreachableServerReportsFailure() {
        HomeTestSupport.withRefusedServer {
            val (ok, data) = await<Boolean> { GameApiClient.postStringAndInt("code", 1, it) }
            assertFalse(ok)
            // A refused connection answers ok false with data false, not null.
            assertFalse(data!!)
        }
    }
}
