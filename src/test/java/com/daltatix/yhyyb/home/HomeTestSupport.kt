package com.daltatix.yhyyb.home

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.biz.base.model.GameAppInfo2
import com.biz.stub.StubServer
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/** Shared steps of the home tests: the server stand-in, a host activity, waiting on the main looper. */
object HomeTestSupport {
    fun startServer(body: String): StubServer = StubServer().also {
        System.setProperty("app.server", it.start())
        it.setDefault(body)
    }

    fun stopServer(server: StubServer) {
        server.stop()
        System.clearProperty("app.server")
    }

    /**
     * Runs [block] with the server setting on a port held by a bound socket that never listens:
     * each request is refused, and no server in the other test fork can take the port.
     */
    fun withRefusedServer(block: () -> Unit) {
        Socket().use { held ->
            held.bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0))
            System.setProperty("app.server", "http://127.0.0.1:${held.localPort}/")
            try {
                block()
            } finally {
                System.clearProperty("app.server")
            }
        }
    }

    /** Shows [fragment] in a plain activity; returns the first error the looper threw while showing it, if any. */
    fun host(fragment: Fragment): Pair<FragmentActivity, Throwable?> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val error = runCatching {
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }.exceptionOrNull()
        return activity to error
    }

    /** Runs the main looper until [done] or [seconds] pass; returns an error the looper threw on the way. */
    fun idleUntil(seconds: Int = 10, done: () -> Boolean): Throwable? {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < deadline) {
            try {
                shadowOf(Looper.getMainLooper()).idle()
            } catch (e: Throwable) {
                return e
            }
            if (done()) return null
            Thread.sleep(20)
        }
        return null
    }

    /** Like [idleUntil], but an error the looper throws goes on to the caller; returns whether [done] came true. */
    fun waitFor(ms: Long = 10_000, done: () -> Boolean): Boolean {
        idleUntil((ms / 1000).toInt(), done)?.let { throw it }
        return done()
    }

    /** Like [idleUntil], but goes on past errors the looper throws; returns them. */
    fun idleThrough(seconds: Int = 10, done: () -> Boolean): List<Throwable> {
        val errors = mutableListOf<Throwable>()
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!done() && System.currentTimeMillis() < deadline) idleUntil(1, done)?.let { errors += it }
        return errors
    }

    /** The games the app starts (GameSdkManager.startGame posts each one), while registered on the EventBus. */
    class StartedGames {
        val games = mutableListOf<GameAppInfo2>()

        @Subscribe
        fun onStart(e: GameAppInfo2) {
            games += e
        }
    }
}
