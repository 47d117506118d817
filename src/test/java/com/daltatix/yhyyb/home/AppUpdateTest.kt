/*
 * Runs GameListV2ViewModel against a stub server that answers every request with a forced upgrade.
 * gameListInitial must post the parsed UpgradeResponse to versionUpgradeLiveData. Showing
 * AppUpdateDialog with that response is then expected to throw inside the dialog's own code.
 */
package com.daltatix.yhyyb.home

import androidx.fragment.app.FragmentActivity
import com.biz.base.model.UpgradeResponse
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The game list's first request brings a forced upgrade, which opens the update dialog. */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    /**
     * Every request gets this body, so whichever call gameListInitial makes first is answered with
     * type 2 and version 2.0.
     */
    private val server = HomeTestSupport.startServer("""{"type":2,"upgradeInfo":{"versionCodeStr":"2.0","url":"http://127.0.0.1/a.apk"}}""")

    @After
    fun stop() = HomeTestSupport.stopServer(server)

    @Test
    fun forcedUpgradeOpensUpdateDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = GameListV2ViewModel()
        val upgrades = mutableListOf<UpgradeResponse?>()
        // observeForever needs no lifecycle owner, so every posted value, null included, is
        // collected.
        vm.versionUpgradeLiveData.observeForever { upgrades += it }
        vm.gameListInitial(activity)
        HomeTestSupport.idleUntil { upgrades.isNotEmpty() }
        // single() fails if the live data posted more than once.
        assertEquals("2.0", upgrades.single()!!.upgradeInfo!!.versionCodeStr)

        // runCatching keeps the exception thrown while the dialog is built, and the !! fails the
        // test if showing succeeds.
        val error = runCatching {
            AppUpdateDialog.show(activity, upgrades.single()!!, object : AppUpdateDialog.UpdateCallback {
                override fun onSkip() {}
            })
        }.exceptionOrNull()!!
        // AppUpdateDialog.kt:54: the dialog's status bar colour is a hidden string.
        val frame = error.stackTrace.first { it.className.startsWith(AppUpdateDialog::class.java.name) }
        assertEquals(54, frame.lineNumber)
    }
}
