/*
 * Runs the guild search screen. It keeps a recommend fragment and a result fragment in one
 * container and shows one at a time. The shared view model drives the switch: its page LiveData
 * shows the recommendations on 1 and the results on 2, and stores the value in currentType for
 * goBack to read. A second LiveData fills the search box. A search from the keyboard action or the
 * button sends the trimmed keyword to refreshSearch. Emptying the box asks for page 1. A touch
 * that starts outside the focused EditText hides the keyboard.
 */
package com.daltatix.yhyyb.home.outside_jump.guilds.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameSearchBinding

/**
 *  公会搜索页
 */
class OutsideGameGuildsSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    companion object {
        /**
         * The bundle goes in as the startActivity options argument, not as intent extras.
         */
        fun start(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, OutsideGameGuildsSearchActivity::class.java), bundle)
        }
    }

    //记录当前的模式
    private var currentType = 1

    private val recommendFragment by lazy { OutsideGameGuildsSearchRecommendFragment() }
    private val resultFragment by lazy { OutsideGameGuildsSearchResultFragment() }

    private val searchViewModel: OutsideGameGuildsSearchViewModel by lazy {
        // ViewModelProvider(this) scopes the view model to this activity, so the same instance
        // survives configuration changes.
        ViewModelProvider(this).get(OutsideGameGuildsSearchViewModel::class.java)
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?) = PageGameSearchBinding.inflate(inflater, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        // Both fragments are added to the same container. The showHide call at the end of initView
        // leaves only the recommend fragment visible at first.
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)
        binding.etSearch.hint = StringDecoder.decode("")

        binding.ivBack.setOnClickListener {
            goBack()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    // When the text becomes empty, whether typed away or cleared in code, the
                    // screen goes back to the recommend page.
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            //搜索键
            if (actionId == 3) {
                search()
                // Returning true consumes the search action. Other actions return false and get
                // the default handling.
                true
            } else false
        }

        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            searchViewModel.pageSwitch(1)
        }

        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }

        searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
            when (it) {
                1 -> FragmentUtils.showHide(recommendFragment, resultFragment)
                2 -> FragmentUtils.showHide(resultFragment, recommendFragment)
            }
            // The !! throws if a null value is ever posted to the page LiveData.
            currentType = it!!
        }

        //推荐关键字切换或者点击后，关键字填充
        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            setKeyword(it)
        }

        FragmentUtils.showHide(recommendFragment, resultFragment)
    }

    override fun initData() {

    }

    private fun search() {
        // Because of trim, whitespace-only input is ignored and "  abc " is searched as "abc".
        val key = binding.etSearch.text.toString().trim()

        if (key.isEmpty()) {
            return
        }
        // The keyboard is hidden before the search starts so it does not cover the results.
        KeyboardUtils.hideSoftInput(this)

        searchViewModel.refreshSearch(key)
    }

    /**
     * 处理返回
     */
    private fun goBack() {
        // From the results page, back clears the keyword and returns to the recommendations. Only
        // from the recommend page does back close the screen.
        if (currentType == 2) {
            //隐藏搜索结果
            setKeyword("")
            FragmentUtils.showHide(recommendFragment, resultFragment)
        } else {
            finish()
        }
    }

    private fun setKeyword(text: String) {
        binding.etSearch.setText(text)
        // The cursor moves to the end of the filled text, so for "abc" it sits at index 3.
        binding.etSearch.text.length.let {
            binding.etSearch.setSelection(it)
        }
    }

    //点击屏幕空白区域隐藏软键盘
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked for the keyboard. Every path still passes the event on to
        // super.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            val v = currentFocus ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(v, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            return super.dispatchTouchEvent(ev)
        }

        return super.dispatchTouchEvent(ev)
    }

    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // If the focused view is not an EditText, this returns false and the keyboard stays.
        if (v != null && (v is EditText)) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationOnScreen(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // getLocationOnScreen and rawX/rawY both use screen coordinates. With left 100 and
            // width 500, right is 600, so a touch at rawX 650 hides the keyboard. The comparisons
            // are strict, so a touch exactly on an edge counts as outside.
            if (event.rawX > left && event.rawX < right
                && event.rawY > top && event.rawY < bottom
            ) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false
            } else {
                return true
            }
        }
        return false
    }

    override fun onBackPressed() {
        // super is not called, so back always goes through goBack.
        goBack()
    }
}
