/*
 * Shows a vertical, paged feed of short videos and plays the selected page's cover player through
 * the shared TiktokPlayer. Pages come from TiktokViewModel through tiktokListLiveData and are
 * appended to the adapter, with more fetched when the list nears its end. Page changes, pauses,
 * secondary resumes and GameAppInfo2 events release, pause or restart the player.
 * currentSelectedPosition and isPause carry the playback target across these callbacks. Cover
 * actions go to CoverActionHandler, which calls back into tiktokViewModel.
 */
package com.daltatix.yhyyb.home.tiktok

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.base.page.ViewPagerLazyFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.biz.base.model.AccountManager
import com.biz.base.model.Analytics
import com.biz.base.model.GameAppInfo2
import com.biz.base.model.Logger
import com.biz.base.model.StringDecoder
import com.biz.base.model.TiktokLoadMoreView
import com.biz.base.model.TiktokPlayer
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageTiktokBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 短视频列表
 */
class TiktokFragment : ViewPagerLazyFragment<PageTiktokBinding>() {

    /**
     * Scoped to this fragment and internal so CoverActionHandler can ask it to like or cancel.
     */
    internal val tiktokViewModel: TiktokViewModel by lazy {
        ViewModelProvider(this).get(TiktokViewModel::class.java)
    }

    private val tiktokListAdapter: TiktokListAdapter by lazy {
        TiktokListAdapter(CoverActionHandler(this))
    }

    /**
     * playPosition reads this when its delayed task runs, not when it is called.
     */
    private var isPause: Boolean = false

    /**
     * A value of -1 means no page is chosen yet. It becomes 0 on the first non-empty batch, then
     * follows page selection. A paused playPosition also stores its target here so
     * onSecondaryResume can start it later.
     */
    private var currentSelectedPosition = -1

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {

        tiktokViewModel.tiktokListLiveData.observe(viewLifecycleOwner) {

            // Checked before addData so the first batch can be told apart from load-more batches,
            // which are only appended.
            val isEmpty = tiktokListAdapter.data.isEmpty()
            tiktokListAdapter.addData(it)
            if (isEmpty) {
                if (it.isNotEmpty()) {
                    binding.statusLayout.showLastChild()

                    currentSelectedPosition = 0

                    // Posting lets ViewPager2 lay out page 0's holder first, and playPosition then
                    // waits a further 50 ms.
                    binding.vpTiktok.post {
                        playPosition(0)
                        onItemExposure(0)
                    }
                    // The counter is incremented before the guide is shown, so the guide appears
                    // at most once for each counter period.
                    if (!AccountManager.getInstance().hasDailyCounter()) {
                        AccountManager.getInstance().incrementDailyCounter()

                        binding.laGuide.visibility = View.VISIBLE
                        binding.laGuide.playAnimation()

                        // Returns false so the touch still reaches the views below, while the
                        // first ACTION_DOWN hides and stops the guide.
                        binding.laGuide.setOnTouchListener { _, event ->

                            if (event.action == MotionEvent.ACTION_DOWN) {
                                if (binding.laGuide.visibility == View.VISIBLE) {
                                    binding.laGuide.visibility = View.GONE
                                    binding.laGuide.pauseAnimation()
                                    binding.laGuide.cancelAnimation()
                                }
                            }

                            false
                        }
                    }
                } else {
                    // The empty state appears only when the first batch is empty. An empty later
                    // batch just completes load-more.
                    binding.statusLayout.showEmpty()
                }
            }

            tiktokListAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun initView() {
        binding.statusLayout.setEmptyRetryListener {
            requestTiktokList()
        }

        binding.vpTiktok.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.vpTiktok.adapter = tiktokListAdapter
        // Keeps one neighbouring page's holder alive on each side of the current one.
        binding.vpTiktok.offscreenPageLimit = 1
        binding.vpTiktok.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                currentSelectedPosition = position
                val currentTag = StringDecoder.decrypt("")
                val playerPosition = TiktokPlayer.instance.currentPosition()
                val playerTag = TiktokPlayer.instance.currentTag()

                // Playback switches only while the player holds a position and its tag matches
                // currentTag. For example, playing 2 and selecting 3 releases the player and
                // starts 3, but if nothing is playing, a swipe only updates
                // currentSelectedPosition.
                if (playerPosition >= 0 && playerTag == currentTag) {
                    //正在播放
                    if (position != playerPosition) {
                        TiktokPlayer.release()
                        playPosition(position)
                        onItemExposure(position)
                    }
                }
            }
        })
        // A value of 1 asks for the next batch when the user is one item from the end.
        tiktokListAdapter.loadMoreModule.preLoadNumber = 1
        tiktokListAdapter.loadMoreModule.loadMoreView = TiktokLoadMoreView()
        tiktokListAdapter.loadMoreModule.setOnLoadMoreListener {
            Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            tiktokViewModel.fetchTiktokList()
        }
    }

    override fun lazyInitData() {
        super.lazyInitData()

        requestTiktokList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registration here is paired with the unregister in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
        // Releases the shared player so it does not keep playing after this view is gone.
        TiktokPlayer.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: GameAppInfo2) {
        Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
        TiktokPlayer.release()
    }

    override fun onPause() {
        super.onPause()

        isPause = true
        TiktokPlayer.pause()
    }

    override fun onResume() {
        super.onResume()

        isPause = false
    }

    override fun onSecondaryResume() {
        super.onSecondaryResume()

        // When the player still holds a position, it is set inactive. Otherwise the stored page is
        // restarted. For example, if playPosition(3) ran while paused, the player has no position,
        // currentSelectedPosition is 3, and page 3 starts.
        val playerPosition = TiktokPlayer.instance.currentPosition()
        when {
            playerPosition >= 0 -> {
                Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                TiktokPlayer.setActive(false)
            }
            currentSelectedPosition >= 0 -> {
                Logger.debug(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                playPosition(currentSelectedPosition)
            }
        }
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageTiktokBinding {
        return PageTiktokBinding.inflate(inflater, container, false)
    }

    private fun onItemExposure(position: Int) {

        // The bounds check keeps the list from being read outside the loaded data, such as during
        // a selection before data arrives.
        if (position >= 0 && position < tiktokListAdapter.data.size) {
            val item = tiktokListAdapter.data[position]
            Analytics.EventBuilder(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putInt(StringDecoder.decrypt(""), item.id).apply {
                    item.product?.let {
                        this.putString(StringDecoder.decrypt(""), it.prdId)
                            .putString(StringDecoder.decrypt(""), it.productName)
                            .putInt(StringDecoder.decrypt(""), it.iconPictureId)
                            .putString(StringDecoder.decrypt(""), it.iconPictureName)
                    }
                }.send()
        }
    }

    private fun playPosition(position: Int) {
        // The 50 ms delay gives the page holder time to bind. If the fragment is paused by then,
        // the position is only recorded.
        binding.vpTiktok.postDelayed({

            if (isPause) {
                currentSelectedPosition = position
            } else {
                // ViewPager2's first child is its internal RecyclerView. If the holder is not
                // bound yet, the lookups return null and nothing plays.
                val recyclerView = binding.vpTiktok.getChildAt(0) as? RecyclerView
                val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position) as? BaseViewHolder
                viewHolder?.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer)?.startPlayLogic()
            }
        }, 50)
    }

    private fun requestTiktokList() {
        // Shows the loading state and triggers a fetch, and the result arrives through the
        // tiktokListLiveData observer in initData.
        binding.statusLayout.showLoading()

        tiktokViewModel.fetchTiktokList()
    }
}
