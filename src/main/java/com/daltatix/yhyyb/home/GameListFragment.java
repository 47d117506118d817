/*
 * Shows a vertically scrolling list of games fed by the activity-scoped HomeVm, with
 * pull-to-refresh, paging and an optional recently-played header. initView builds the layout
 * manager, adapter and listeners. initData then subscribes to HomeVm live data, sends a launch
 * event, bumps the launch count and requests the first page, so initView must run first because
 * the observers and scroll handling use the adapter and layout manager. Each GameListData result
 * either replaces the list when flagged or appends a page, and the first successful replacement
 * triggers coldStartBall once. A separate guide status stream shows a GuideDialogView placed just
 * below the header.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.base.page.AbstractFragment;
import com.biz.base.model.Analytics;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.AccountManager;
import com.biz.base.model.GameRecommendation;
import com.biz.base.model.GameInfo2;
import com.biz.base.model.Logger;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageGameListBinding;
import com.daltatix.yhyyb.utils.WanUtil;

import java.util.List;

public class GameListFragment extends AbstractFragment<PageGameListBinding> {
    private GameListAdapter gameListAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Set after the first successful full refresh so coldStartBall runs only once per fragment
     * instance, even across later pull-to-refreshes.
     */
    private boolean mIsShownGuide = false;
    /**
     * Header currently in the adapter, or null when none is shown; kept so it can be removed later
     * and so showGuide can push the guide below its height.
     */
    private View mRecentlyPlayHeaderView = null;

    /**
     * Reached only after a full refresh that produced a non-empty list.
     */
    private void afterRefreshGameList(@Nullable GameRecommendation recentlyPlayed) {
        HomeVm homeVm = HomeVm.get(getActivity());
        if (!mIsShownGuide) {
            // Reads the boolean stored by newInstance and falls back to false when the fragment
            // has no arguments.
            boolean ballShowFirst = getArguments() != null && getArguments().getBoolean(StringDecoder.decrypt(""), false);
            homeVm.coldStartBall(recentlyPlayed, ballShowFirst);
            mIsShownGuide = true;
        }
        // Recomputes play positions right away, because binding new data does not produce a
        // scroll-idle event.
        updateFirstCompletelyVisibleItemPosition();
    }

    /**
     * flagged marks a result loaded from the start, which rebuilds the header, stops the spinner
     * and replaces the data; otherwise the page is appended. showAll true calls loadMoreEnd to
     * stop paging, while false calls loadMoreComplete so the adapter can ask for another page.
     */
    private void applyListState(HomeVm.GameListData data) {
        final List<GameInfo2> gameList = data.games;
        if (data.flagged) {
            updateRecentlyPlayHeader(data.recentlyPlayed);
        }
        if (data.flagged) {
            binding.swipeRefreshLayout.setRefreshing(false);
            // A full refresh with no games swaps the list for the error page, and clicking that
            // page retries the load.
            if (gameList == null || gameList.isEmpty()) {
                showPageError();
                gameListAdapter.clearData();
            } else {
                gameListAdapter.resetData(gameList);
                hidePageError();
                afterRefreshGameList(data.recentlyPlayed);
            }
        } else {
            // Pages are appended as received, with no null or empty check on this path.
            gameListAdapter.addListData(gameList);
        }
        if (data.showAll) {
            gameListAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            gameListAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    private void hidePageError() {
        binding.swipeRefreshLayout.setVisibility(View.VISIBLE);
        binding.pageError.getRoot().setVisibility(View.GONE);
    }

    /**
     * true asks for the list from the start and false for the next page; results arrive through
     * the getGameList observer, not as a return value.
     */
    private void loadData(final boolean fromBegin) {
        HomeVm.get(getActivity()).requestGameList(fromBegin);
    }

    private boolean onGameTitleLongClick(View view) {
        Intent intent = new Intent(getActivity(), TestFragment.class);
        startActivity(intent);
        return false;
    }

    /**
     * Ignores false and a detached fragment, where getActivity returns null.
     */
    private void onGuideStatusChanged(Boolean needShowGuide) {
        if (!needShowGuide || getActivity() == null)
            return;
        showGuide();
    }

    @SensorsDataInstrumented
    private void onPageErrorClick(View view) {
        hidePageError();
        binding.swipeRefreshLayout.setRefreshing(true);
        loadData(true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRecentlyPlayChanged(GameRecommendation recentlyPlayed) {
        updateRecentlyPlayHeader(recentlyPlayed);
    }

    private void onRefresh() {
        loadData(true);
    }

    /**
     * Both arguments are read back later: the boolean by afterRefreshGameList and the guide source
     * by initData for the launch event.
     */
    public static GameListFragment newInstance(boolean needYhyyb, @Nullable String guideSource) {
        GameListFragment fragment = new GameListFragment();
        Bundle args = new Bundle();
        args.putBoolean(StringDecoder.decrypt(""), needYhyyb);
        args.putString(StringDecoder.decrypt(""), guideSource);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * y is the list's top edge plus the header height, so the guide sits below the header over the
     * first game row; x is the list's left edge plus the default margin passed through
     * WanUtil.dpToPx.
     */
    private void showGuide() {
        int guidePosX = binding.swipeRefreshLayout.getLeft() + WanUtil.dpToPx(getActivity(), getResources().getDimension(R.dimen.margin_default));
        int guidePosY = binding.swipeRefreshLayout.getTop();
        if (mRecentlyPlayHeaderView != null) {
            guidePosY += mRecentlyPlayHeaderView.getHeight();
        }
        Pair<Integer, Integer> guidePos = new Pair<>(guidePosX, guidePosY);
        if (getContext() == null) {
            return;
        }
        new GuideDialogView(getContext()).setGuidePosition(guidePos)
                .showIn(binding.flGuide);
    }

    private void showPageError() {
        binding.swipeRefreshLayout.setVisibility(View.GONE);
        binding.pageError.getRoot().setVisibility(View.VISIBLE);
        binding.pageError.getRoot().setOnClickListener(this::onPageErrorClick);
    }

    /**
     * Passes the range of fully visible rows to the adapter; either position is
     * RecyclerView.NO_POSITION (-1) when no row is completely visible.
     */
    private void updateFirstCompletelyVisibleItemPosition() {
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        gameListAdapter.changePlayPos(firstVisibleItem, lastVisibleItem);
    }

    /**
     * Builds a new header on every call. When it should show, it replaces the adapter header;
     * otherwise any earlier header is removed. A null recentlyPlayed also makes the red bag flag
     * false.
     */
    private void updateRecentlyPlayHeader(@Nullable GameRecommendation recentlyPlayed) {
        Context context = getContext();
        if (context == null)
            return;
        boolean showRb = recentlyPlayed != null && recentlyPlayed.hasRedBag;
        GameListHeaderView headerView = new GameListHeaderView(context)
                .setRecentlyPlayBean(recentlyPlayed)
                .setRedBag(showRb);
        if (headerView.shouldShow()) {
            gameListAdapter.setHeaderView(headerView);
            mRecentlyPlayHeaderView = headerView;
        } else if (mRecentlyPlayHeaderView != null) {
            gameListAdapter.removeHeaderView(mRecentlyPlayHeaderView);
            mRecentlyPlayHeaderView = null;
        }
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the view is destroyed, while
     * HomeVm is shared through the activity.
     */
    @Override
    public void initData() {
        HomeVm homeVm = HomeVm.get(getActivity());
        homeVm.getGameList()
                .observe(getViewLifecycleOwner(), this::applyListState);
        homeVm.getUserRecentlyPlayLiveData()
                .observe(getViewLifecycleOwner(), this::onRecentlyPlayChanged);
        homeVm.getEmbedGameSecondLaunchLive()
                .observe(getViewLifecycleOwner(), bean -> {
                });
        HomeVm.get(getActivity())
                .getGuideStatus()
                .observe(getViewLifecycleOwner(), this::onGuideStatusChanged);
        // Missing arguments or a missing string give an empty source, and an empty source is left
        // out of the event.
        String guideSource = getArguments() != null ? getArguments().getString(StringDecoder.decrypt(""), "") : "";
        Analytics.EventBuilder event = Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        if (!guideSource.isEmpty()) {
            event.putString(StringDecoder.decrypt(""), guideSource);
        }
        event.send();
        // Counts one launch each time initData runs.
        AccountManager.getInstance()
                .incrementLaunchCount();
        loadData(true);
    }

    @Override
    public void initView() {
        if (!StringDecoder.decrypt("").equals(StringDecoder.decrypt(""))) {
            binding.gameTitleImg.setOnLongClickListener(this::onGameTitleLongClick);
        }
        // Shows the spinner at once because initData starts a full load.
        binding.swipeRefreshLayout.setRefreshing(true);
        binding.swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_blue_light);
        binding.swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        binding.swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.gameRecyclerView.setLayoutManager(layoutManager);
        binding.gameRecyclerView.setItemAnimator(null);
        binding.gameRecyclerView.setHasFixedSize(true);
        gameListAdapter = new GameListAdapter(WanUtil.createHiddenMediaController(getContext()));
        binding.gameRecyclerView.setAdapter(gameListAdapter);
        // Play positions are recalculated only when scrolling settles, not on every scroll frame.
        binding.gameRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( @NonNull RecyclerView recyclerView,  int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateFirstCompletelyVisibleItemPosition();
                }
            }
        });
        // Requests the next page; applyListState appends it and then signals loadMoreComplete or
        // loadMoreEnd.
        gameListAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    @Override
    public PageGameListBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        return PageGameListBinding.inflate(inflater, container, false);
    }
}
