/*
 * Four separate checks on base-model helpers: CaseInsensitiveSet lookups and equality of parsed
 * configs, the click-or-drag decision of EdgeSnapTouchHandler, when the two progress animators
 * report an end, and SoundPlayer playing a sound only once it has loaded.
 */
package com.biz.base.model

import android.app.Application
import android.graphics.Rect
import android.media.SoundPool
import android.os.Looper
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.daltatix.yhyyb.game.bussiness.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Rules of the base model that the game, list and loading jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {
    /**
     * A getter, so each use fetches the application from the provider.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun storedValuesAndParsedConfigsCompareAsTheySay() {
        val cache = CaseInsensitiveSet().apply { add(" Assets.JS ") }
        // " Assets.JS " was added, yet "assets.js" is found, so the lookup ignores case and
        // surrounding spaces.
        assertTrue(cache.contains("assets.js"))

        val first = SceneConfig.parse(JSONObject("{}"))
        assertEquals(first, SceneConfig.parse(JSONObject("{}")))
        // Two parses of the same empty JSON are equal and also hash the same, so they behave as
        // one key in hash-based collections.
        assertEquals(first.hashCode(), SceneConfig.parse(JSONObject("{}")).hashCode())
    }

    @Test
    fun tapThatJittersIsAClickAndASlowDragIsADrag() {
        val events = mutableListOf<String>()
        val handler = object : EdgeSnapTouchHandler(app) {
            override fun onClick() { events += "click" }
            override fun onDragMove() {}
            override fun onDragEnd() { events += "drag" }
            override fun applyLayout(params: FrameLayout.LayoutParams) {}
        }.apply { bounds = Rect(0, 0, 200, 200) }
        // Each call builds one MotionEvent at y = 50 with the given action and x, and hands it to
        // the handler.
        fun touch(action: Int, x: Float) = handler.handleTouch(MotionEvent.obtain(0, 0, action, x, 50f, 0))

        touch(MotionEvent.ACTION_DOWN, 10f)
        touch(MotionEvent.ACTION_MOVE, 11f)
        touch(MotionEvent.ACTION_UP, 11f)
        // A 1 px move between down and up still counts as a click.
        assertEquals(listOf("click"), events)

        touch(MotionEvent.ACTION_DOWN, 10f)
        // 25 moves from x = 12 to 60, 50 px in all from the down at 10, are reported as a drag on
        // release.
        for (x in 12..60 step 2) touch(MotionEvent.ACTION_MOVE, x.toFloat())
        touch(MotionEvent.ACTION_UP, 60f)
        assertEquals(listOf("click", "drag"), events)
    }

    @Test
    fun loadingRestartedMidwayIsNotReportedAsEnded() {
        var ends = 0
        val animators = listOf(ProgressAnimator({}, { ends++ }), ProgressAnimator2({}, { ends++ }))
        for (animator in animators) {
            animator.onReady(GameInfo.create("g1", "Game"))
            animator.onStart()
        }
        // onReady followed by onStart reports no end from either animator.
        assertEquals(0, ends)
        animators.forEach { it.onReady(GameInfo.create("g1", "Game")) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
        // After a second onReady and 20 s of looper time, each animator reports its end once, 2 in
        // all.
        assertEquals(2, ends)
    }

    @Test
    fun eachLoadedSoundPlaysItselfAndAFailedLoadPlaysNothing() {
        val player = SoundPlayer(app)
        player.loadAndPlay(R.raw.wan_game_business_sound_fly)
        player.loadAndPlay(R.raw.wan_game_business_sound_reward)
        // soundPool is private, so it is read by reflection to reach the Robolectric shadow that
        // can report loads.
        val pool = shadowOf(SoundPlayer::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(player) as SoundPool)
        pool.notifyResourceLoaded(R.raw.wan_game_business_sound_fly, true)
        assertTrue(pool.wasResourcePlayed(R.raw.wan_game_business_sound_fly))
        assertFalse(pool.wasResourcePlayed(R.raw.wan_game_business_sound_reward))
        pool.notifyResourceLoaded(R.raw.wan_game_business_sound_reward, false)
        // The reward sound failed to load, so it is never played.
        assertFalse(pool.wasResourcePlayed(R.raw.wan_game_business_sound_reward))
    }
}
