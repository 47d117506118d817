package com.daltatix.yhyyb.home

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (where the app's answers arrive) until [done] holds or 10 s passed. */
fun awaitMain(done: () -> Boolean) {
    val deadline = System.nanoTime() + 10_000_000_000L
    while (!done() && System.nanoTime() < deadline) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
