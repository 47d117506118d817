package com.daltatix.yhyyb.utils

import androidx.lifecycle.ViewModelProvider

/** The ViewModel factory of the home screens: view models with a no-argument constructor. */
object VmFactory : ViewModelProvider.NewInstanceFactory() {
    @JvmStatic
    fun getInstance(): VmFactory = this
}
