/*
 * Hosts a search box over one container that holds both a recommendation fragment and a result
 * fragment, with one shown and the other hidden. JointGameSearchViewModel drives the switch: page
 * value 1 shows recommendations and 2 shows results, and the observer stores the value in
 * currentType, which back navigation reads. Keywords go out through refreshSearch, and the view
 * model can push a keyword back into the box. A default term from the launching Intent serves as
 * the hint and as the fallback keyword.
 */
package com.daltatix.yhyyb.home.joint_search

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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageJointGameSearchBinding

/**
 * Description: 联运游戏搜索 Activity
 */
class JointGameSearchActivity : AbstractActivity<PageJointGameSearchBinding>() {

    private val recommendFragment by lazy { JointGameSearchRecommendFragment() }
    private val resultFragment by lazy { JointGameSearchResultFragment() }
    /**
     * Activity-scoped instance, and the channel through which page switches and keyword updates
     * arrive.
     */
    private val searchViewModel by lazy { ViewModelProvider(this).get(JointGameSearchViewModel::class.java) }
    private val defaultSearch by lazy { intent.getStringExtra(StringDecoder.decrypt("")) ?: "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageJointGameSearchBinding {
        return PageJointGameSearchBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Both fragments are added to the same container once, and later navigation only toggles
        // their visibility, so each keeps its state.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)
        binding.ivBack.setOnClickListener {
            goBack()
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the box, whether by typing or through setKeyword(""), returns to the
                // recommendation page.
                if ((s?.length ?: 0) > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            searchViewModel.pageSwitch(1)
        }
        // Debounced so that rapid taps on the search button submit once.
        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }
        searchViewModel.gameSearchPageSwitchLiveData.observe(this, Observer {
            if (it == 1) {
                FragmentUtils.showHide(recommendFragment, resultFragment)
            } else if (it == 2) {
                FragmentUtils.showHide(resultFragment, recommendFragment)
            }
            // Values other than 1 and 2 switch no fragment but are still stored.
            currentType = it
        })
        searchViewModel.updateSearchKeywordInputLiveData.observe(this, Observer {
            setKeyword(it)
        })
        // Recommendations are shown first.
        FragmentUtils.showHide(recommendFragment, resultFragment)
        if (defaultSearch.isNotEmpty()) {
            binding.etSearch.hint = defaultSearch
        }
    }

    /**
     * Mirrors the last page value from the view model, and only 2 makes back clear the search
     * instead of closing the activity.
     */
    private var currentType = 1

    private fun goBack() {
        if (currentType == 2) {
            // Clearing the text fires onTextChanged with empty text, which calls pageSwitch(1),
            // and currentType is updated from that switch.
            setKeyword("")
            FragmentUtils.showHide(recommendFragment, resultFragment)
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun initData() {}

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // On each touch-down outside the focused EditText, hides the soft keyboard, and the event
        // is still dispatched normally either way.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view == null) return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(view, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isShouldHideKeyboard(v: View, event: MotionEvent): Boolean {
        if (v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationOnScreen(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // The strict comparisons treat a touch exactly on the field's edge as outside, so it
            // hides the keyboard.
            if (event.rawX > left && event.rawX < right && event.rawY > top && event.rawY < bottom) {
                return false
            }
            return true
        }
        return false
    }

    private fun search() {
        // Blank input falls back to defaultSearch, the term shown as the hint, and if that is
        // empty too, nothing is searched.
        val keyword = binding.etSearch.text.toString().trim().let {
            if (it.isEmpty()) defaultSearch else it
        }
        if (keyword.isEmpty()) return
        KeyboardUtils.hideSoftInput(this)
        searchViewModel.refreshSearch(keyword)
    }

    private fun setKeyword(keyword: String) {
        binding.etSearch.setText(keyword)
        // Keeps the cursor at the end of the new text.
        binding.etSearch.setSelection(binding.etSearch.text.length)
    }

    companion object {

        /**
         * 跳转到联运游戏搜索页面
         * @param context Context
         */
        fun start(context: Context, defaultSearch: String, options: Bundle?) {
            // The extra carries defaultSearch to the defaultSearch property, and options is handed
            // to startActivity as is.
            Intent(context, JointGameSearchActivity::class.java).apply {
                putExtra(StringDecoder.decrypt(""), defaultSearch)
            }.run {
                context.startActivity(this, options)
            }
        }
    }
}
