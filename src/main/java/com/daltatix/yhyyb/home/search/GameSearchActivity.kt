/*
 * Runs the game search screen: a search box above one container that holds a recommendation
 * fragment and a result fragment, with only one shown at a time. Which one is visible is driven by
 * the view model's page-switch LiveData (1 for recommendations, 2 for results), and the last value
 * is kept in currentType so back navigation knows which page is showing. The keyboard search key
 * and the search button both go through search(), which hands the keyword to the view model.
 * Clearing the box, by typing or with the delete icon, asks for page 1, and the view model can
 * also push a keyword back into the box.
 */
package com.daltatix.yhyyb.home.search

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
import com.biz.base.page.AbstractActivity
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.biz.base.model.Analytics
import com.biz.base.model.StringDecoder
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageGameSearchBinding

class GameSearchActivity : AbstractActivity<PageGameSearchBinding>() {

    /**
     * Both fragments are created once per activity; initView adds both to flContainer, and after
     * that only their visibility is toggled.
     */
    private val recommendFragment by lazy { GameSearchRecommendFragment() }
    private val resultFragment by lazy { GameSearchResultFragment() }

    /**
     * ViewModelProvider(this) scopes it to this activity, so it survives configuration changes
     * together with the activity's ViewModelStore.
     */
    private val searchViewModel: GameSearchViewModel by lazy {
        ViewModelProvider(this)[GameSearchViewModel::class.java]
    }

    /**
     * Mirrors the last page value received from gameSearchPageSwitchLiveData. It starts at 1
     * because initView shows recommendations first, and goBack reads it to choose between
     * returning to recommendations and finishing.
     */
    private var currentType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sends one analytics event every time the activity is created, including after
        // recreation.
        Analytics.EventBuilder(StringDecoder.decrypt(""))
            .putString(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
            .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            .send()
    }

    override fun getBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): PageGameSearchBinding {
        return PageGameSearchBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Adding both fragments to the same container stacks them; the showHide call at the end of
        // initView then hides the result fragment.
        FragmentUtils.add(supportFragmentManager, recommendFragment, R.id.flContainer)
        FragmentUtils.add(supportFragmentManager, resultFragment, R.id.flContainer)
        binding.ivBack.setOnClickListener {
            goBack()
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Runs on every change, including those made by setKeyword; null text counts as empty.
            // Non-empty text shows the delete icon, while empty text hides it and requests page 1.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s?.length ?: 0) > 0) {
                    binding.ivSearchDelete.visibility = View.VISIBLE
                } else {
                    //清空则切到游戏推荐页
                    searchViewModel.pageSwitch(1)
                    binding.ivSearchDelete.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        // Only the IME search action is consumed; returning false for any other action leaves it
        // to the EditText's default handling.
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                return@setOnEditorActionListener true
            }
            false
        }

        binding.ivSearchDelete.setOnClickListener {
            setKeyword("")
            //清空则切到游戏推荐页
            searchViewModel.pageSwitch(1)
        }

        // Debounced so a fast double tap does not start two searches.
        ClickUtils.applySingleDebouncing(binding.tvSearch) {
            search()
        }

        // Values other than 1 and 2 change neither fragment's visibility but are still stored in
        // currentType.
        searchViewModel.gameSearchPageSwitchLiveData.observe(this) {
            when (it) {
                2 -> FragmentUtils.showHide(
                    resultFragment,
                    recommendFragment
                )
                1 -> FragmentUtils.showHide(
                    recommendFragment,
                    resultFragment
                )
            }
            currentType = it
        }

        // An empty keyword pushed here also trips the text watcher, which requests page 1.
        searchViewModel.updateSearchKeywordInputLiveData.observe(this) {
            setKeyword(it)
        }

        // Initial state: recommendations visible and results hidden, matching currentType = 1.
        FragmentUtils.showHide(recommendFragment, resultFragment)
    }

    private fun goBack() {
        // On the result page, clearing the box makes the text watcher request page 1, and the
        // observer resets currentType once it receives that value. The direct showHide call
        // switches the fragments immediately.
        if (currentType == 2) {
            //查询结果页，返回搜索推荐
            setKeyword("")
            FragmentUtils.showHide(recommendFragment, resultFragment)
        } else {
            finish()
        }
    }


    /**
     * Sends the system back action through goBack, so the result page steps back to
     * recommendations instead of closing.
     */
    override fun onBackPressed() {
        goBack()
    }

    /**
     * Only ACTION_DOWN is checked; every event, whichever branch it takes, still reaches super, so
     * normal touch handling continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus ?: return super.dispatchTouchEvent(ev)
            if (isShouldHideKeyboard(view, ev)) {
                KeyboardUtils.hideSoftInput(this)
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    // True when the focused view is an EditText and the touch lies outside its bounds
    private fun isShouldHideKeyboard(v: View?, e: MotionEvent): Boolean {
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width;
            // The comparisons are strict, so edges count as outside. For example, an EditText at
            // (100, 200) sized 300x80 spans x 100–400 and y 200–280: a tap at rawX 50 returns
            // true, while a tap at (250, 240) returns false.
            return !(e.rawX > left && e.rawX < right && e.rawY > top && e.rawY < bottom)
        }
        return false
    }

    private fun search() {
        val keyword = binding.etSearch.text.toString()
        // Empty input does nothing: the keyboard stays and no request is made.
        if (keyword.isEmpty()) return
        KeyboardUtils.hideSoftInput(this)
        searchViewModel.refreshSearch(
            keyword,
            StringDecoder.decrypt("")
        )
    }

    private fun setKeyword(keyword: String) {
        binding.etSearch.setText(keyword)
        // Moves the cursor to the end, so further typing appends to the keyword that was set.
        binding.etSearch.setSelection(binding.etSearch.text.length)
    }

    override fun initData() {
    }

    companion object Launcher {

        fun start(context: Context, bundle: Bundle?) {
            context.startActivity(Intent(context, GameSearchActivity::class.java), bundle)
        }

    }
}
