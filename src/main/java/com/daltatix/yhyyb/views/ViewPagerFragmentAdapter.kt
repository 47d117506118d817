/*
 * A FragmentStateAdapter backed by a list of ready-made fragments: createFragment returns the
 * stored instance at that position, and the item count is the list size. The fragment constructor
 * uses the fragment's child fragment manager and lifecycle, and the activity constructor uses the
 * activity's own.
 */
package com.daltatix.yhyyb.views

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerFragmentAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fm, lifecycle) {

    constructor(fragment: Fragment) : this(fragment.childFragmentManager, fragment.lifecycle)
    constructor(fragmentActivity: FragmentActivity) : this(
        fragmentActivity.supportFragmentManager,
        fragmentActivity.lifecycle
    )

    private val fragmentList = mutableListOf<Fragment>()

    override fun createFragment(position: Int): Fragment = fragmentList[position]

    override fun getItemCount(): Int = fragmentList.size

    @SuppressLint("NotifyDataSetChanged")
    fun setFragmentList(list: List<Fragment>): ViewPagerFragmentAdapter {
        // Replaces the contents with the given list's elements and returns the adapter, so calls
        // can be chained.
        fragmentList.clear()
        fragmentList.addAll(list)
        return this
    }

    fun addItem(fragment: Fragment): ViewPagerFragmentAdapter {
        fragmentList.add(fragment)
        return this
    }

}
