/*
 * Hosts a game search screen that places a recommendation fragment and a result fragment in one
 * container and shows only one at a time. The shared OutsideGameSearchViewModel decides which one:
 * its page LiveData toggles the fragments and records the page in currentType, and its keyword
 * LiveData writes text back into the search box. A search sends the trimmed input to the view
 * model, or the launch word when the input is blank. Back goes from results to recommendations
 * before it finishes the activity, and a touch outside a focused EditText hides the keyboard.
 */
package com.daltatix.yhyyb.home.outside_jump.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.biz.base.model.Analytics
import com.biz.base.model.StringDecoder
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameSearchBinding

/**
 * 外链游戏搜索
 */
class OutsideGameSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    // 1：推荐页，2：搜索结果页
    private var currentType = 1

    private val recommendFragment by lazy { OutsideGameSearchRecommendFragment() }
    private val resultFragment by lazy { OutsideGameSearchResultFragment() }

    /**
     * This ViewModel is scoped to the activity, so fragments that use requireActivity() get this
     * same instance and its LiveData.
     */
    private val searchViewModel by lazy { ViewModelProvider(this).get(OutsideGameSearchViewModel::class.java) }

    /**
     * Reads the extra under the same decoded key that start writes. It falls back to empty when
     * the extra is missing, and then there is no hint and no blank-input fallback in search.
     */
    private val defaultSearch by lazy { intent.getStringExtra(StringDecoder.decode("")) ?: "" }

    companion object Launcher {
        fun start(context: Context, searchWord: String, animBundle: Bundle?) {
            context.startActivity(
                Intent(context, OutsideGameSearchActivity::class.java).apply {
                    putExtra(StringDecoder.decode(""), searchWord)
                }, animBundle
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .send()
    }

    private fun goBack() {
        when (currentType) {
            // Clearing the box triggers onTextChanged, which calls pageSwitch(1). currentType
            // itself is only updated by the page observer.
            2 -> {
                setKeyword("")
                FragmentUtils.showHide(recommendFragment, resultFragment)
            }
            else -> finish()
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) = PageGameSearchBinding.inflate(inflater, container, false)

    override fun initView() {
        // Both fragments stay added for the whole life of the activity. Switching only shows one
        // and hides the other with showHide, so neither is recreated.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)

        binding.ivBack.setOnClickListener {
            goBack()
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The box can become empty because the user deleted the text or because
                // setKeyword("") ran. In both cases the recommendation page is requested.
                if ((s?.length ?: 0) > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }
        })

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }

        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            searchViewModel.pageSwitch(1)
        }

        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }

        // A value other than 1 or 2 switches no fragment but is still stored in currentType, and
        // goBack then finishes the activity.
        searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
            when (it) {
                1 -> {
                    FragmentUtils.showHide(recommendFragment, resultFragment)
                }
                2 -> {
                    FragmentUtils.showHide(resultFragment, recommendFragment)
                }
            }
            currentType = it
        }
        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            setKeyword(it)
        }

        FragmentUtils.showHide(recommendFragment, resultFragment)

        if (defaultSearch.isNotEmpty()) {
            binding.etSearch.hint = defaultSearch
        }
    }

    private fun search() {
        // Example: an input of spaces trims to empty, so a launch word "abc" is searched instead.
        // If both are empty, the method returns and the keyboard stays open.
        val keyword = binding.etSearch.text.toString().trim().ifEmpty { defaultSearch }
        if (keyword.isEmpty()) return
        KeyboardUtils.hideSoftInput(this)
        searchViewModel.refreshSearch(keyword)
    }

    private fun setKeyword(keyword: String) {
        binding.etSearch.setText(keyword)
        binding.etSearch.setSelection(binding.etSearch.text.length)
    }

    override fun initData() {

    }

    /*            处理点击空白处隐藏软键盘            */
    private fun isShouldHideKeyboard(v: View, ev: MotionEvent): Boolean {
        // The touch's raw screen coordinates are compared with the EditText's on-screen bounds,
        // and a touch exactly on an edge counts as outside. A focused view that is not an EditText
        // never hides the keyboard.
        if (v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationOnScreen(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return !(ev.rawX > left && ev.rawX < right && ev.rawY > top && ev.rawY < bottom)
        }
        return false
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, and every event is still passed to super so child views
        // receive it.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val v: View = currentFocus ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }
}
