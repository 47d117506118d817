/*
 * Sends a POST whose body is {"page":2} through HttpRequest's builder and collects either the
 * parsed JSON answer or the VolleyError. The tests check that the request reaches the right path,
 * that a refused connection gives an error, and that a body that is not JSON gives an error.
 */
package com.biz.base.model

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.volley.Request
import com.android.volley.VolleyError
import com.biz.stub.StubServer
import com.daltatix.yhyyb.home.HomeTestSupport
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** A request built the way the API clients build it goes out to the loopback server; body or error comes back. */
@RunWith(RobolectricTestRunner::class)
class HttpRequestTest {
    private val server = StubServer()

    @After
    fun stop() {
        server.stop()
        System.clearProperty("app.server")
    }

    private fun send(url: String): Pair<JSONObject?, VolleyError?> {
        var body: JSONObject? = null
        var error: VolleyError? = null
        HttpRequest.builder(ApplicationProvider.getApplicationContext()).url(url).method(Request.Method.POST)
            .body(JSONObject().put("page", 2))
            .onSuccess { body = it }.onError { error = it }
            .retryPolicy(RequestRetryPolicy(2000, 0, 1f)).build().execute()
        // Waits up to 10 s, idling the main looper each 20 ms so Volley's deliveries posted there
        // run. It stops as soon as a body or an error has arrived.
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (body == null && error == null && System.nanoTime() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return body to error
    }

    @Test
    fun postsBodyToConfiguredServerAndDeliversAnswer() {
        System.setProperty("app.server", server.start())
        server.enqueue("""{"code":200,"data":{"id":7}}""")
        // Joining the base endpoint with "/api/" and "list" must give the path /api/list, which
        // the next asserts check on the server side.
        val (body, error) = send(UrlBuilder.buildUrl(Constants.getBaseEndpoint(), "/api/", "list"))
        assertNull(error)
        assertEquals(7, body!!.getJSONObject("data").getInt("id"))
        assertEquals("/api/list", server.requests.single().path)
        // The server saw the request body unchanged: page is still 2.
        assertEquals(2, JSONObject(server.requests.single().body).getInt("page"))
    }

    @Test
    fun unreachableServerGivesError() {
        HomeTestSupport.withRefusedServer {
            // The refused address with "x" appended still cannot be reached, so only an error
            // comes back.
            val (body, error) = send(System.getProperty("app.server") + "x")
            assertNull(body)
            assertNotNull(error)
        }
    }

    @Test
    fun nonJsonAnswerGivesError() {
        // The default answer is set before start. A body that is not JSON fails parsing and
        // arrives as an error, not as a body.
        server.setDefault("not json")
        val (_, error) = send(server.start())
        assertNotNull(error)
    }
}
