package com.biz.stub

import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.core.CenterPopupView
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScratchStubsTest {
    class P(ctx: Context) : CenterPopupView(ctx) {
        val log = mutableListOf<String>()
        override fun getImplLayoutId() = android.R.layout.simple_list_item_1
        override fun onCreate() { super.onCreate(); log += "create:" + (contentView is TextView) + ":" + (hostWindow != null) }
        override fun doAfterShow() { super.doAfterShow(); log += "shown" }
        override fun onDismiss() { log += "dismiss" }
        override fun doAfterDismiss() { super.doAfterDismiss(); log += "after" }
    }
    class B(ctx: Context) : BottomPopupView(ctx) {
        override fun getImplLayoutId() = android.R.layout.simple_list_item_1
        override fun onCreate() { super.onCreate(); (bottomPopupContainer.getChildAt(0) as TextView).text = "x" }
    }

    @Test fun popup() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val p = P(a)
        XPopup.Builder(a).dismissOnTouchOutside(false).asCustom(p).show().show()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(listOf("create:true:true", "shown"), p.log)
        assertTrue(p.isShow)
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.isShowing)
        d.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        d.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(listOf("create:true:true", "shown", "dismiss", "after"), p.log)
        assertFalse(d.isShowing)
        assertTrue(p.isDismiss)
        p.show(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(6, p.log.size)
        val b = B(a); XPopup.Builder(a).asCustom(b).show(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(b.isShow)
        a.finish(); Robolectric.buildActivity(FragmentActivity::class.java)
    }

    @Test fun mmkvAndRefresh() {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MMKV.initialize(a)
        val kv = MMKV.mmkvWithID("t", MMKV.MULTI_PROCESS_MODE)
        kv.encode("d", 2.5); kv.putInt("i", 3); kv.encode("s", "v")
        val kv2 = MMKV.mmkvWithID("t")
        assertEquals(2.5, kv2.decodeDouble("d", 0.0), 0.0); assertEquals(3, kv2.getInt("i", 0)); assertEquals("v", kv2.decodeString("s", null))
        kv2.removeValueForKey("s"); assertFalse(kv.containsKey("s"))
        val srl = SmartRefreshLayout(a); srl.addView(FrameLayout(a))
        var n = 0
        srl.setRefreshHeader(MaterialHeader(a)); srl.setOnRefreshListener { n++ }
        srl.autoRefresh(); assertEquals(1, n); srl.finishRefresh(); assertFalse(srl.isRefreshing)
    }
}
