/*
 * Base activity that inflates a ViewBinding with no parent in onCreate, sets its root as the
 * content view, then calls initView before initData so both can use binding. binding is not set
 * before onCreate.
 */
package com.biz.base.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class AbstractActivity<VB : ViewBinding> : AppCompatActivity() {

    protected lateinit var binding: VB

    abstract fun getBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getBinding(layoutInflater, null)
        setContentView(binding.root)
        initView()
        initData()
    }
}
