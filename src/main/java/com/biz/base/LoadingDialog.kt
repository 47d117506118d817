/*
 * Centered XPopup loading popup that shows a progress label. When the popup is created, the label
 * is set from the constructor text.
 */
package com.biz.base

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.biz.base.databinding.DialogLoadingBinding
import com.lxj.xpopup.core.CenterPopupView
import com.biz.base.model.StringDecoder

@SuppressLint("ViewConstructor")
class LoadingDialog constructor(
    context: Context,
    private val textStr: String = StringDecoder.decrypt("\u001C\u0002A\u0011\r\u0006\u001AbV")
): CenterPopupView(context) {

    private var binding: DialogLoadingBinding? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_loading
    }

    override fun onCreate() {
        super.onCreate()
        // Binding is only possible once onCreate runs, because contentView holds the inflated
        // dialog_loading layout only from this point on. An empty text leaves the layout's own
        // label unchanged.
        binding = DialogLoadingBinding.bind(contentView)
        if (!TextUtils.isEmpty(textStr)) {
            binding?.tvProgress?.text = textStr
        }
    }
}
