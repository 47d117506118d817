package com.daltatix.yhyyb.home

import com.daltatix.yhyyb.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home shell inflates its page, then stops making its tabs at the hidden tab colours. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Test
    fun homeStopsAtHiddenTabColour() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java)
        val error = runCatching { controller.setup() }.exceptionOrNull()!!
        // HomeActivity.java:156: Color.parseColor(StringDecoder.decrypt("")) throws on the hidden colour.
        val frame = generateSequence(error) { it.cause }.flatMap { it.stackTrace.asSequence() }
            .first { it.className == HomeActivity::class.java.name }
        assertEquals("createHomeTabs" to 156, frame.methodName to frame.lineNumber)
        assertNotNull(controller.get().findViewById<HomeBottomTabView>(R.id.homeBottomTabView))
    }
}
