/*
 * Hosts the game web page in a bare FrameLayout and drives it from flows of GameProcessViewModel.
 * In initView it collects four flows inside the view lifecycle scope. Service registrations are
 * bound into the bridge, and urls are loaded. Host lifecycle events and a boolean game state are
 * mapped to resume or pause. The bridge is a WebBridgeInterfaceImp created in initBridgeInterface
 * and released in onDestroyView before the base class tears the view down.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * The game page of the game process: its bridge forwards every call to the main process, which also
 * tells it (through [GameProcessViewModel]) which container to bind to, the url to load and its lifecycle.
 */
class GameProcessFragment : GameProcessWebFragment() {

    private var webViewContainer: FrameLayout? = null

    /**
     * Null when bridgeInterface is unset or of another type, so every use below is a safe call.
     */
    private val remoteBridge: WebBridgeInterfaceImp?
        get() = bridgeInterface as? WebBridgeInterfaceImp

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The same layout is kept for getWebViewContainer, which hands it to the base class to
        // hold the web view.
        return FrameLayout(inflater.context).also { webViewContainer = it }
    }

    override fun getWebViewContainer(): ViewGroup? = webViewContainer

    override fun initBridgeInterface() {
        bridgeInterface = WebBridgeInterfaceImp(requireContext(), this).apply {
            // Missing arguments or a missing key both give false.
            setScreenCheckEnabled(arguments?.getBoolean(GameProcessActivity.KEY_CHECK_WEB_SCREEN) ?: false)
        }
    }

    override fun initView() {
        super.initView()
        val viewModel = GameProcessViewModel.get(requireActivity())
        // Tied to the view lifecycle, so all collection stops with the view. Each flow gets its
        // own child coroutine because collect suspends until its flow ends.
        viewLifecycleOwner.lifecycleScope.launch {
            // When the view model returns no registration flow, nothing is collected and no
            // service is bound.
            launch { viewModel.getGameBusinessRegisterFlow()?.collect { remoteBridge?.bindGameService(it) } }
            launch { viewModel.loadUrlFlow.collect { loadUrl(it) } }
            launch {
                viewModel.notifyLifecycleFlow.collect {
                    // Events other than ON_RESUME and ON_PAUSE are ignored.
                    if (it == Lifecycle.Event.ON_RESUME) notifyOnResume() else if (it == Lifecycle.Event.ON_PAUSE) notifyOnPause()
                }
            }
            launch { viewModel.notifyGameLifecycleFlow.collect { if (it) notifyOnResume() else notifyOnPause() } }
        }
    }

    /**
     * Forwarded to the bridge; nothing happens while the bridge is missing.
     */
    override fun showErrorViewFromGP() {
        remoteBridge?.resumeRemoteGame()
    }

    override fun hideErrorViewFromGP() {
        remoteBridge?.suspendRemoteGame()
    }

    override fun exitPage() {
        activity?.finish()
    }

    override fun sensorNeedTimeCy(activity_status: String) {
    }

    override fun onDestroyView() {
        // The bridge is released before super so it is freed while the view still exists.
        remoteBridge?.release()
        super.onDestroyView()
    }
}
