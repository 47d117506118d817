/*
 * Lets the user view and change the game container's process mode through a radio group. On start,
 * initView selects the button that matches the stored value; afterwards each new selection passes
 * the matching number to GameContainerController and shows a toast. Both sides use the same
 * numbering: 1 single process, 2 multi-process, 0 with server.
 */
package com.daltatix.yhyyb.game.bussiness.utils.debug

import android.view.LayoutInflater
import android.view.ViewGroup
import com.biz.base.page.AbstractActivity
import com.biz.base.model.GameStorage
import com.biz.base.model.StringDecoder
import com.biz.base.model.showShortToast
import com.daltatix.yhyyb.game.bussiness.GameContainerController
import com.daltatix.yhyyb.game.bussiness.R
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessActivityShadowArchDebugBinding

class GameShadowArchDebugAct : AbstractActivity<WanGameBusinessActivityShadowArchDebugBinding>() {

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WanGameBusinessActivityShadowArchDebugBinding {
        return WanGameBusinessActivityShadowArchDebugBinding.inflate(inflater, container, false)
    }

    override fun initData() {

    }

    override fun initView() {

        binding.ivClose.setOnClickListener {
            finish()
        }


        // Any stored value other than 1 or 2, including 0, selects the with-server option.
        when (GameStorage.instance.loadCounterDefault()) {
            1 -> {
                binding.testProcessRg.check(R.id.test_single_process)
            }

            2 -> {
                binding.testProcessRg.check(R.id.test_mutil_process)
            }

            else ->{
                binding.testProcessRg.check(R.id.test_with_server)
            }
        }

        // The listener is attached only after the initial check calls, so preselecting a button
        // neither calls setProcessType nor shows the toast.
        binding.testProcessRg.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.test_with_server) {
                GameContainerController.instance.setProcessType(0)
            } else if (checkedId == R.id.test_mutil_process) {
                GameContainerController.instance.setProcessType(2)
            } else if (checkedId == R.id.test_single_process) {
                GameContainerController.instance.setProcessType(1)
            }

            // The toast appears after every selection change, whichever branch ran.
            showShortToast(this, StringDecoder.decrypt(""))

        }
    }
}
