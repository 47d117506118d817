/*
 * Base fragment for ViewPager pages that logs each lifecycle callback and delays data loading
 * until the first resume. The isFirstLoad flag ties the callbacks together. While it is true,
 * onResume calls lazyInitData and then clears it, and later resumes call onSecondaryResume
 * instead. onDestroyView sets the flag back, so a recreated view loads its data again. Subclasses
 * hook in by overriding the two open methods.
 */
package com.biz.base.page

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder

/**
 * 仅在ViewPager中适用的LazyFragment
 */
abstract class ViewPagerLazyFragment<VB : ViewBinding> : AbstractFragment<VB>() {

    /**
     * True from view creation until the first onResume. It decides which of the two hooks onResume
     * calls.
     */
    private var isFirstLoad = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        Logger.info(TAG, this.toString() + StringDecoder.decrypt("\u001Fx4\u001FH\u001AEy5P@YV"))
        Log.d(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, this.toString() + StringDecoder.decrypt("%@\u001Fp,\nMZ\u0017"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.info(TAG, this.toString() + StringDecoder.decrypt("%@\u001Fp,\nC[KAV"))
        // Without this reset, a fragment whose view was destroyed and rebuilt would get
        // onSecondaryResume on its next resume and never reload data into the new view.
        isFirstLoad = true
    }

    override fun onPause() {
        super.onPause()
        Logger.info(TAG, this.toString() + StringDecoder.decrypt("#X0\u001FH\u001AEy5P@YV"))
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, this.toString() + StringDecoder.decrypt("#X0\u001FH\u001AEy5P@YV"))
        // Example sequence: create view then resume gives lazyInitData. Pause then resume gives
        // onSecondaryResume. Destroy view, recreate it, then resume gives lazyInitData again.
        if (isFirstLoad) {
            lazyInitData()
            isFirstLoad = false
        } else {
            onSecondaryResume()
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.info(TAG, this.toString() + StringDecoder.decrypt("\u001AD\u001AEy5P@YV"))
    }

    override fun onStop() {
        super.onStop()
        Logger.info(TAG, this.toString() + StringDecoder.decrypt("\u001A]\u001AEy5P@YV"))
    }


    /**
     * 延迟初始化数据
     */
    open fun lazyInitData() {}

    /**
     * fragment二次显示
     */
    open fun onSecondaryResume() {

    }

    companion object {
        @JvmField
        val TAG: String = StringDecoder.decrypt("\u001A\u000bJf\u001F^\u001F\u001D\u007F`\u0002\t\u0017\u001DzfKZ\u001A\u0010")
    }
}
