package com.daltatix.yhyyb.home

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.home.classification.GameClassificationActivity
import com.daltatix.yhyyb.home.classification.GameClassificationAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The full-screen classification lists the server's categories, the asked one selected; drawing it stops at a hidden colour. */
@RunWith(RobolectricTestRunner::class)
class GameClassificationTest {
    private val server = HomeTestSupport.startServer("""{"categoryList":[{"id":3,"name":"puzzle"},{"id":10,"name":"apps"}]}""")

    @After
    fun stop() = HomeTestSupport.stopServer(server)

    @Test
    fun opensOnServerCategories() {
        // the activity's extras all share the hidden key "", as GameClassificationActivity.start writes them
        val intent = Intent().putExtra("", 10)
        val controller = Robolectric.buildActivity(GameClassificationActivity::class.java, intent)
        val errors = listOfNotNull(runCatching { controller.setup() }.exceptionOrNull()).toMutableList()
        val adapter = controller.get().findViewById<RecyclerView>(R.id.rvClassification)!!.adapter as GameClassificationAdapter
        errors += HomeTestSupport.idleThrough(5) { errors.isNotEmpty() }
        assertEquals(listOf("puzzle" to false, "apps" to true), adapter.data.map { it.bean.name to it.selected })
        // GameClassificationAdapter.kt:28: the selected category's background is a hidden colour.
        val frame = errors.first().stackTrace.first { it.className.startsWith(GameClassificationAdapter::class.java.name) }
        assertEquals(28, frame.lineNumber)
    }
}
