/*
 * Builds and runs the app's bottom-tab home screen: a list of HomeTab entries supplies both the
 * fragments shown in a ViewPager2 and the icons and labels of the bottom tab view, and a selection
 * listener keeps the two in step. initView reads any resume target from the launching intent,
 * builds the tabs from it, then sets up the pager, badges and listener and selects the first tab.
 * initData registers with EventBus, observes HomeVm live data that open the various popups, and
 * calls dispatch, which only acts once initView has set the resume target and built the tabs. The
 * currentIndex and homeTabs fields are shared by tab switching, back handling, resume refreshes,
 * event handlers and analytics. Static launch helpers build the intents that open this screen.
 */
package com.daltatix.yhyyb.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.biz.base.model.AccountManager;
import com.biz.base.model.ActivityBanner;
import com.biz.base.model.Analytics;
import com.biz.base.model.AdManager;
import q.rorbin.badgeview.Badge;
import com.biz.base.model.BannerItem3;
import com.biz.base.model.ClassifyConfig2;
import com.biz.base.model.ClassifyId;
import com.biz.base.model.ForceRefreshGameEvent;
import com.biz.base.model.GameSdkManager;
import com.biz.base.model.GameSection;
import com.biz.base.model.HomePageEvent;
import com.biz.base.model.HomeTab;
import com.biz.base.model.HotStartEvent;
import com.biz.base.model.Logger;
import com.biz.base.model.PermissionChecker;
import com.biz.base.model.ProductSection;
import com.biz.base.model.RefreshRecentPlayEvent;
import com.biz.base.model.ShowConfig;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.AvatarInfo;
import com.biz.base.model.SwitchTabEvent;
import com.biz.base.model.SwitchTabTrackEvent;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageHomeBinding;
import com.daltatix.yhyyb.home.classification.GameClassificationFragment;
import com.daltatix.yhyyb.home.game_list_v2.GameListV2Fragment;
import com.daltatix.yhyyb.home.game_list_v2.GameListV2ViewModel;
import com.daltatix.yhyyb.home.game_list_v2.list237.GameList237Fragment;
import com.daltatix.yhyyb.home.mine.MineFragment;
import com.daltatix.yhyyb.home.outside_jump.OutsideJumpGameFragment;
import com.daltatix.yhyyb.home.tiktok.TiktokFragment;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatcher;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewFragment;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

public class HomeActivity extends AbstractActivity<PageHomeBinding> {

    /**
     * Lets onResume skip its refresh work on the first resume, when the screen has only just been
     * built.
     */
    private boolean   isFirstResume         = true;
    /**
     * Position in homeTabs of the selected tab. It starts at 0 and changes only in the tab
     * selection listener, which updates it before tracking so the old and new positions are both
     * known.
     */
    private int       currentIndex          = 0;

    private TabPagerAdapter viewPagerAdapter;
    /**
     * Pulsing scale animation on the tab guide image. It is cancelled before a new one starts,
     * when the outside-jump tab is opened, and in onDestroy, so at most one animator drives the
     * view.
     */
    private ValueAnimator cplTabGuideAnim;

    /**
     * Order matters: index i here is pager position i and bottom-tab position i, and indexOfTab
     * searches it by tabId.
     */
    private List<HomeTab> homeTabs = new ArrayList<>();
    
    /**
     * Set by ForceRefreshGameEvent; read and cleared on the next non-first resume, so one event
     * causes one forced refresh.
     */
    private boolean isForceRefreshGameOnResume;
    /**
     * Set only when the launch dispatcher resolves a ResumeTarget from the launching intent,
     * otherwise null. Its switch tab is passed to the game list fragment, used by dispatch and
     * sent back with game-intention answers.
     */
    private InnerLaunchDispatcher.LaunchTarget.ResumeTarget initialPop2Home;

    /**
     * Both badges stay null unless initView finds the matching tab; every use checks for null
     * first.
     */
    private Badge tabMineBadge;
    private Badge tabTiktokBadge;

    /**
     * On confirm, the page opened depends on config.getType(): type 2 uses openPageByStringR, type
     * 3 uses openPageByStringF, and any other type does nothing. Dismiss has no effect.
     */
    private void showSignUpPopDialog(final ShowConfig config) {
        HomeDialogPopManager.Companion.getInstanceLazy().showGameRedPacket(
                        this,
                        config,
                        new GameEnhancedRedPacketDailyCashDialog.DailyCashCallback() {
                            @Override
                            public void onConfirm() {
                                if (config.getType() == 2) {
                                    WanUtil.openPageByStringR(HomeActivity.this, StringDecoder.decrypt(""));
                                    return;
                                }
                                if (config.getType() == 3) {
                                    WanUtil.openPageByStringF(HomeActivity.this, StringDecoder.decrypt(""));
                                }
                            }

                            @Override
                            public void onDismiss() {
                                
                            }
                        }
        );
    }

    /**
     * Chooses the dialog by the banner's game list: an empty list shows SpeedPassDialog, a
     * non-empty one shows SpeedPass2Dialog. Both open the same page on confirm, and both call
     * vm.showSpeedPassEnter on dismiss so the entry appears after the popup is closed.
     */
    private void showSpeedPass(final HomeVm vm, final ActivityBanner btm) {
        if (btm.getGameList().isEmpty()) {
            HomeDialogPopManager.Companion.getInstanceLazy().showSpeedPass(this, btm, new SpeedPassDialog.SpeedPassCallback() {
                @Override
                public void onConfirm() {
                    WanUtil.openPageByStringG(HomeActivity.this, StringDecoder.decrypt(""));
                }

                @Override
                public void onDismiss() {
                    vm.showSpeedPassEnter();
                }
            });
        } else {
            HomeDialogPopManager.Companion.getInstanceLazy().showSpeedPass2(this, btm, new SpeedPass2Dialog.SpeedPass2Callback() {
                @Override
                public void onConfirm() {
                    WanUtil.openPageByStringG(HomeActivity.this, StringDecoder.decrypt(""));
                }

                @Override
                public void onDismiss() {
                    vm.showSpeedPassEnter();
                }
            });
        }
    }

    /**
     * VIP users get four fixed tabs: game list, classification, tiktok and mine. Other users get
     * game list, classification, an optional outside-jump tab, an optional tiktok tab and mine, so
     * three to five tabs. In both branches the game list fragment is GameList237Fragment or
     * GameListV2Fragment depending on a PermissionChecker check.
     */
    private void createHomeTabs(){
        List<HomeTab> tabs = new ArrayList<>();
        String channel = "";
        String extraTab = "";
        
        Intent intent = getIntent();
        if (intent != null) {
            // null2Length0 turns a missing extra into an empty string, so the game list fragment
            // never receives null as its channel.
            channel = StringUtils.null2Length0(intent.getStringExtra(StringDecoder.decrypt("")));
        }
        
        if (initialPop2Home != null) {
            initialPop2Home.getPayload().getFrom();
            // The resume target's switch tab is given to the game list fragment as its extra tab;
            // without a target it stays empty.
            extraTab = initialPop2Home.getPayload().getSwitchTab();
        }
        
        // These three parsed colours are shared by every tab as its default, selected and
        // black-style text colour.
        int defaultTextColor = Color.parseColor(StringDecoder.decrypt(""));
        int textColorSelected = Color.parseColor(StringDecoder.decrypt(""));
        int textColorBlackStyle = Color.parseColor(StringDecoder.decrypt(""));
        
        if (AccountManager.getInstance().isUserVip()) {
            
            Fragment gameFragment;
            if (PermissionChecker.check(StringDecoder.decrypt(""), StringDecoder.decrypt(""))) {
                gameFragment = GameList237Fragment.Companion.newInstance(false, channel, extraTab);
            } else {
                gameFragment = GameListV2Fragment.Companion.newInstance(false, channel, extraTab);
            }
            tabs.add(new HomeTab(
                            gameFragment,
                            R.mipmap.tab_game_sel,
                            R.mipmap.tab_game,
                            R.mipmap.tab_game_black,
                            defaultTextColor,
                            textColorSelected,
                            textColorBlackStyle,
                            StringDecoder.decrypt(""),
                            StringDecoder.decrypt(""))
            );

            
            tabs.add(new HomeTab(
                            new GameClassificationFragment(),
                            R.mipmap.sel_tab_game_classification_sel,
                            R.mipmap.sel_tab_game_classification,
                            R.mipmap.sel_tab_game_classification_black,
                            defaultTextColor,
                            textColorSelected,
                            textColorBlackStyle,
                            StringDecoder.decrypt(""),
                            StringDecoder.decrypt(""))
            );


            
            tabs.add(new HomeTab(
                            new TiktokFragment(),
                            R.mipmap.tab_tiktok_sel,
                            R.mipmap.tab_tiktok,
                            R.mipmap.tab_tiktok_sel,
                            defaultTextColor,
                            textColorSelected,
                            textColorBlackStyle,
                            StringDecoder.decrypt(""),
                            StringDecoder.decrypt(""))
            );

            tabs.add(new HomeTab(
                            MineFragment.Companion.create(),
                            R.mipmap.tab_mine_sel,
                            R.mipmap.tab_mine,
                            R.mipmap.tab_mine_black,
                            defaultTextColor,
                            textColorSelected,
                            textColorBlackStyle,
                            StringDecoder.decrypt(""),
                            StringDecoder.decrypt(""))
            );
            
            
        } else {
            // The outside-jump tab needs both a permission check and an allowed channel. The same
            // flag also picks which of two labels the classification tab gets.
            boolean showOutsideJumpGameTab = PermissionChecker.check(StringDecoder.decrypt(""), StringDecoder.decrypt("")) && WanUtil.isAllowedChannel();
            
            Fragment fragment;
            if (PermissionChecker.check(StringDecoder.decrypt(""), StringDecoder.decrypt(""))) {
                fragment = GameList237Fragment.Companion.newInstance(false, channel, extraTab);
            } else {
                fragment = GameListV2Fragment.Companion.newInstance(false, channel, extraTab);
            }
            
            tabs.add(new HomeTab(
                            fragment,
                            R.mipmap.tab_game_sel,
                            R.mipmap.tab_game,
                            R.mipmap.tab_game_black,
                            defaultTextColor,
                            textColorSelected,
                            textColorBlackStyle,
                            StringDecoder.decrypt(""),
                            StringDecoder.decrypt(""))
            );

            HomeTab classTab = new HomeTab(
                            new GameClassificationFragment(),
                            R.mipmap.sel_tab_game_classification_sel,
                            R.mipmap.sel_tab_game_classification,
                            R.mipmap.sel_tab_game_classification_black,
                            defaultTextColor,
                            textColorSelected,
                            textColorBlackStyle,
                            showOutsideJumpGameTab ? StringDecoder.decrypt("") : StringDecoder.decrypt(""),
                            StringDecoder.decrypt(""));
            tabs.add(classTab);
            
            
            if (showOutsideJumpGameTab) {
                HomeTab outsideJumpGameTab = new HomeTab(new OutsideJumpGameFragment(), R.mipmap.tab_outside_jump_game_sel, R.mipmap.tab_outside_jump_game, R.mipmap.tab_outside_jump_game_black, defaultTextColor, textColorSelected, textColorBlackStyle, StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                // Marks this entry as the outside-jump tab on the HomeTab itself.
                outsideJumpGameTab.outsideJump = true;
                tabs.add(outsideJumpGameTab);
            }
            
            if (PermissionChecker.check(StringDecoder.decrypt(""), StringDecoder.decrypt(""))) {
                
                HomeTab tiktokTab = new HomeTab(
                                new TiktokFragment(),
                                R.mipmap.tab_tiktok_sel,
                                R.mipmap.tab_tiktok,
                                R.mipmap.tab_tiktok_sel,
                                defaultTextColor,
                                textColorSelected,
                                textColorBlackStyle,
                                StringDecoder.decrypt(""),
                                StringDecoder.decrypt("")
                );
                
                // The selection listener reads darkStatusBar to turn off light status-bar mode and
                // use a black navigation bar while this tab is shown.
                tiktokTab.darkStatusBar = true;
                
                tabs.add(tiktokTab);
            }
            
            tabs.add(new HomeTab(
                            MineFragment.Companion.create(),
                            R.mipmap.tab_mine_sel,
                            R.mipmap.tab_mine,
                            R.mipmap.tab_mine_black,
                            defaultTextColor,
                            textColorSelected,
                            textColorBlackStyle,
                            StringDecoder.decrypt(""),
                            StringDecoder.decrypt(""))
            );
        }
        
        
        // The list object stays the same and only its contents are replaced, so code that holds
        // this list keeps seeing the current tabs.
        homeTabs.clear();
        homeTabs.addAll(tabs);
    }

    /**
     * Applies the tab requested by the resume target. An empty value does nothing, and an id that
     * is not among this user's tabs is ignored by execSwitchTab.
     */
    private void dispatch() {
        
        if (initialPop2Home != null) {
            String tab = initialPop2Home.getPayload().getSwitchTab();
            if (!StringUtils.isEmpty(tab)) {
                Log.i(StringDecoder.decrypt(""), StringDecoder.decrypt("") + tab);
                execSwitchTab(tab, false);
            }
        }
    }

    /**
     * Anchors the popup to the tab at position 1, which is the classification tab in both layouts.
     * getLocationOnScreen fills viewSize with the x and y of that tab, and its width and height go
     * along with it. Nothing happens if the tab layout or the section is null.
     */
    private void showEmbedWinningIdeaPop(GameSection gameSection) {
        int[] viewSize = new int[2];
        RelativeLayout layout = binding.homeBottomTabView.getTabLayout(1);
        if (layout != null && gameSection != null) {
            layout.getLocationOnScreen(viewSize);
            HomeDialogPopManager.Companion.getInstanceLazy().showEmbedGameWinningIdeaV2(
                            this,
                            gameSection,
                            viewSize,
                            layout.getWidth(),
                            layout.getHeight()
            );
        }
    }

    /**
     * Resolves the id to a position and selects it through the bottom tab view. When indexOfTab
     * returns -1, for example a tiktok id for a non-VIP user without that permission, nothing
     * changes.
     */
    private void execSwitchTab(String tabId, boolean smoothScroll) {
        int tabIndex = indexOfTab(tabId);
        if (tabIndex >= 0) {
            binding.homeBottomTabView.selectTab(tabIndex);
        }
    }

    /**
     * The dialog is shown only when a tab with a certain id exists. On confirm it posts
     * ClassifyId(-2L) on EventBus before switching tabs, so subscribers receive the id before the
     * switch.
     */
    private void showCplFastMakeDialog(Boolean v) {
        HomeTab firstHotTab = (HomeTab) CollectionUtils.find(homeTabs,
                                                     tab -> tab.tabId.equals(StringDecoder.decrypt(""))
        );
        if (firstHotTab == null) {
            return;
        }
        HomeDialogPopManager.Companion.getInstanceLazy().showCplFastMake(
                        this,
                        new CPLFastMakeDialog.CPLFastMakeCallback() {
                            @Override
                            public void onConfirm() {
                                EventBus.getDefault().post(new ClassifyId(-2L));
                                execSwitchTab(StringDecoder.decrypt(""), false);
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }
        );
    }

    /**
     * Linear search that returns the first position whose tabId equals the argument, or -1. A null
     * argument returns -1, since equals(null) is false. Each tabId must be non-null.
     */
    private int indexOfTab(String tab) {
        for (int i = 0; i < homeTabs.size(); i++) {
            if (homeTabs.get(i).tabId.equals(tab)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Confirm opens a page through openPageByStringQ with an empty argument; dismiss has no
     * effect.
     */
    private void showBrandPageDialog(Boolean v) {
        HomeDialogPopManager.Companion.getInstanceLazy().showBrandPage(this, new BrandPageDialog.BrandPageCallback() {
            @Override
            public void onConfirm() {
                WanUtil.openPageByStringQ(HomeActivity.this, "");
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Passes the banner item to the welfare center popup; confirm opens a page and dismiss has no
     * effect.
     */
    private void showWelfareCenter(BannerItem3 item3) {
        HomeDialogPopManager.Companion.getInstanceLazy().showWelfareCenter(
            this,
            item3,
            new WelfareCenterDialog.Callback2() {
                @Override
                public void onConfirm() {
                    WanUtil.openPageByStringL(HomeActivity.this,"");
                }

                @Override
                public void onDismiss() {

                }
            }
        );
    }


    /**
     * Starts this screen on top of the calling activity with no extras.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    public static void launchAndClearTask(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair removes the existing task
        // so this screen becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * Puts a true flag, the game id and the page tag in extras. NEW_TASK lets a non-activity
     * context start the screen.
     */
    public static void launchWithGame(Context context, @NonNull String gameId, @NonNull String pageTag) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(StringDecoder.decrypt(""), true);
        intent.putExtra(StringDecoder.decrypt(""), gameId);
        intent.putExtra(StringDecoder.decrypt(""), pageTag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like launchWithGame, but carries a shortcut id. The shortcut action is added only when it is
     * non-empty, so receivers see an absent extra rather than an empty one.
     */
    public static void launchWithShortcut(Context context, @NonNull String gameId, @NonNull String shortcutId, @Nullable String shortcutAction) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(StringDecoder.decrypt(""), true);
        intent.putExtra(StringDecoder.decrypt(""), gameId);
        if (!StringUtils.isEmpty(shortcutAction)) {
            intent.putExtra(StringDecoder.decrypt(""), shortcutAction);
        }
        intent.putExtra(StringDecoder.decrypt(""), shortcutId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The channel extra is added only when it is non-empty.
     */
    public static void launch(Activity activity, @Nullable String channel) {
        Intent intent = new Intent(activity, HomeActivity.class);
        if (!StringUtils.isEmpty(channel)) {
            intent.putExtra(StringDecoder.decrypt(""), channel);
        }
        activity.startActivity(intent);
    }

    /**
     * Combines the optional channel extra with clearing the task, as in
     * launchAndClearTask(Context).
     */
    public static void launchAndClearTask(Context context, @Nullable String channel) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (!StringUtils.isEmpty(channel)) {
            intent.putExtra(StringDecoder.decrypt(""), channel);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    public static void launchAndClearTask(Context context, @Nullable Intent outsideIntent) {
        Intent intent;
        if (outsideIntent == null) {
            intent = new Intent(context, HomeActivity.class);
        } else {
            // setClass redirects the caller's own intent to this activity, so its extras and data
            // are kept, and the caller's object itself gains the flags added below.
            intent = outsideIntent.setClass(context, HomeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * true shows the badge with empty text, and false hides it without animation. Calls that
     * arrive before initView has created the badge are ignored.
     */
    private void showMineBadge(Boolean v) {
        if (tabMineBadge == null) {
            return;
        }
        if (v) {
            tabMineBadge.setBadgeText("");
        } else {
            tabMineBadge.hide(false);
        }
    }

    /**
     * Both outcomes answer HomeVm with the resume target's switch tab, or an empty string without
     * a target. Cancelling sends an empty selection list.
     */
    private void showGameIntentionDialog(ClassifyConfig2 config) {
        GameIntentionDialog.Companion.show(this, config, new GameIntentionDialog.GameIntentionCallback() {
            @Override
            public void onSelected(@NonNull List<AvatarInfo> selected) {
                String tab = initialPop2Home != null ? initialPop2Home.getPayload().getSwitchTab() : "";
                HomeVm.get(HomeActivity.this).gameIntentionResponse(selected, tab);
            }

            @Override
            public void onCancel() {
                String tab = initialPop2Home != null ? initialPop2Home.getPayload().getSwitchTab() : "";
                HomeVm.get(HomeActivity.this).gameIntentionResponse(new ArrayList<>(), tab);
            }
        });
    }

    /**
     * Only a ResumeTarget is kept; any other target, or a missing intent, leaves initialPop2Home
     * null.
     */
    private void parseInitialPop2Home() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        InnerLaunchDispatcher dispatcher = InnerLaunchDispatcher.Companion.getInstanceLazy();
        InnerLaunchDispatcher.LaunchTarget target = dispatcher.resolveRecordTarget(intent);
        if (target instanceof InnerLaunchDispatcher.LaunchTarget.ResumeTarget) {
            initialPop2Home = (InnerLaunchDispatcher.LaunchTarget.ResumeTarget) target;
        }
    }

    /**
     * Used as the guide dialog's callback to jump to one fixed tab id.
     */
    private void switchToHomeTab() {
        execSwitchTab(StringDecoder.decrypt(""), false);
    }

    /**
     * Skips the call when the guide dialog is already showing or when a certain tab is absent from
     * this user's tabs.
     */
    private void showCplGameGuideDialog(ProductSection item) {
        if (CPLGameGuideDialog.Companion.isShowing()) {
            return;
        }
        HomeTab firstHotTab = (HomeTab) CollectionUtils.find(homeTabs, tab -> tab.tabId.equals(StringDecoder.decrypt("")));
        if (firstHotTab == null) {
            return;
        }
        HomeDialogPopManager.Companion.getInstanceLazy().showCplGameGuide(this, item, this::switchToHomeTab);
    }

    /**
     * Sends one analytics event for a tab change. The id of the tab being left maps to closeBtn,
     * and the id of the tab being entered maps to moveDirection. Ids that match no branch report
     * empty strings.
     */
    private void trackTab(int frontIndex, int backIndex) {
        HomeTab front = homeTabs.get(frontIndex);
        HomeTab back  = homeTabs.get(backIndex);

        // value reported for the tab being left
        String frontId = front.tabId;
        String closeBtn;
        if (frontId.equals(StringDecoder.decrypt(""))) {
            closeBtn = StringDecoder.decrypt("");
        } else if (frontId.equals(StringDecoder.decrypt(""))) {
            // For this tab the reported value depends on HomeVm's guide type: 2 selects one value
            // and anything else the other.
            int mode = HomeVm.get(this).getGuideType();
            closeBtn = (mode == 2) ? StringDecoder.decrypt("") : StringDecoder.decrypt("");
        } else if (frontId.equals(StringDecoder.decrypt(""))) {
            closeBtn = StringDecoder.decrypt("");
        } else if (frontId.equals(StringDecoder.decrypt(""))) {
            closeBtn = StringDecoder.decrypt("");
        } else if (frontId.equals(StringDecoder.decrypt(""))) {
            closeBtn = StringDecoder.decrypt("");
        } else if (frontId.equals(StringDecoder.decrypt(""))) {
            closeBtn = StringDecoder.decrypt("");
        } else {
            closeBtn = "";
        }

        // value reported for the tab being entered
        String backId = back.tabId;
        String moveDirection = "";
        if (backId.equals(StringDecoder.decrypt(""))) {
            moveDirection = StringDecoder.decrypt("");
        } else if (backId.equals(StringDecoder.decrypt(""))) {
            moveDirection = StringDecoder.decrypt("");
        } else if (backId.equals(StringDecoder.decrypt(""))) {
            moveDirection = StringDecoder.decrypt("");
        } else if (backId.equals(StringDecoder.decrypt(""))) {
            moveDirection = StringDecoder.decrypt("");
        } else if (backId.equals(StringDecoder.decrypt(""))) {
            moveDirection = StringDecoder.decrypt("");
        } else if (backId.equals(StringDecoder.decrypt(""))) {
            moveDirection = StringDecoder.decrypt("");
        }
        
        Analytics.newEvent(StringDecoder.decrypt(""))
                .put(StringDecoder.decrypt(""), moveDirection)
                .put(StringDecoder.decrypt(""), closeBtn).send();
    }

    /**
     * Applies the animator's current value to both axes. If the value cannot be cast to float, the
     * scale falls back to 1 so the image keeps its normal size.
     */
    private void updateCplTabGuideScale(ValueAnimator animation) {
        float scale;
        try {
            scale = (float) animation.getAnimatedValue();
        } catch (Exception ignored) {
            scale = 1;
        }
        
        binding.ivCplTabGuide.setScaleX(scale);
        binding.ivCplTabGuide.setScaleY(scale);
    }

    /**
     * Does nothing when the guide image is already visible, when the guide dialog is showing, or
     * when a certain tab is missing. Each time the guide is shown, the account's daily limit is
     * recorded.
     */
    private void showCplTabGuide(Boolean v) {
        if (binding.ivCplTabGuide.getVisibility() == View.VISIBLE) {
            return;
        }
        if (CPLGameGuideDialog.Companion.isShowing()) {
            return;
        }
        HomeTab firstHotTab = (HomeTab) CollectionUtils.find(homeTabs, tab -> tab.tabId.equals(StringDecoder.decrypt("")));
        if (firstHotTab == null) {
            return;
        }
        binding.ivCplTabGuide.setVisibility(View.VISIBLE);
        AccountManager.getInstance().recordDailyLimit();

        // Cancels any earlier animator so two animators never write the same view's scale.
        if (cplTabGuideAnim != null) {
            cplTabGuideAnim.cancel();
            cplTabGuideAnim = null;
        }
        
        // Scales between 1 and 1.08, reversing every 500 ms without end. One grow-and-shrink cycle
        // takes 1000 ms, and the animator runs until it is cancelled.
        ValueAnimator animation = ValueAnimator.ofFloat(1, 1.08f);
        animation.setRepeatMode(ValueAnimator.REVERSE);
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setDuration(500);
        animation.addUpdateListener(this::updateCplTabGuideScale);
        animation.start();
        cplTabGuideAnim = animation;
    }

    @Override
    public void initData() {
        
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
        // Registration is undone in onDestroy. The Subscribe methods below only receive events
        // while the activity is registered.
        EventBus.getDefault().register(this);

        // Every observer uses this activity as lifecycle owner, so the popups are only triggered
        // while the screen is active.
        HomeVm homeVm = HomeVm.get(this);
        homeVm.getEmbedGameWinningIdeaLive().observe(this, this::showEmbedWinningIdeaPop);
        homeVm.getCPLGameGuideLive().observe(this, this::showCplGameGuideDialog);

        homeVm.getCPLGameTabGuideUILive().observe(this, this::showCplTabGuide);
        homeVm.getSignUpPopLive().observe(this, this::showSignUpPopDialog);

        // A lambda is used because showSpeedPass also needs the view model for its dismiss
        // callback.
        homeVm.getSpeedPassLive().observe(this, item -> showSpeedPass(homeVm, item));
        homeVm.getCplFastMakeLive().observe(this, this::showCplFastMakeDialog);
        homeVm.getBrandPageBallLive().observe(this, this::showBrandPageDialog);
        homeVm.getWelfareCenterBallLive().observe(this, this::showWelfareCenter);
        homeVm.getShowCPLReward2MineLive().observe(this, this::showMineBadge);
        
        homeVm.getGameIntentionBallLive().observe(this, this::showGameIntentionDialog);

        // Needs initialPop2Home and homeTabs from initView; without them it does nothing.
        dispatch();
    }

    @Override
    public void initView() {
        
        // Must run before createHomeTabs, which reads the resume target's switch tab.
        parseInitialPop2Home();
        createHomeTabs();

        // Pager positions follow homeTabs order, so fragment i belongs to bottom tab i.
        List<Fragment> listFragment = new ArrayList<>();
        for (int i = 0; i < homeTabs.size(); i++) {
            listFragment.add(homeTabs.get(i).fragment);
        }

        binding.homeViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Swiping is disabled, so pages change only through the bottom tabs and currentIndex stays
        // correct.
        binding.homeViewPager.setUserInputEnabled(false);
        viewPagerAdapter = new TabPagerAdapter(HomeActivity.this, listFragment);
        binding.homeViewPager.setAdapter(viewPagerAdapter);
        // The offscreen limit equals the tab count, so every tab's fragment stays alive; with five
        // tabs, all five remain created.
        binding.homeViewPager.setOffscreenPageLimit(homeTabs.size());
        binding.homeBottomTabView.setTabs(homeTabs);
        // Adds badges to two tabs by id. Each badge is bound to an extra view 28dp square aligned
        // to the start and bottom of the tab icon.
        for (int i = 0; i < homeTabs.size(); i++) {
            String tabId = homeTabs.get(i).tabId;
            if (tabId.equals(StringDecoder.decrypt(""))) {
                // This badge is created only while the account's reward flag is unset. Selecting
                // the tiktok tab sets the flag, so later launches skip the badge.
                if (!AccountManager.getInstance().isRewardFlag()) {
                    RelativeLayout tabLayout = binding.homeBottomTabView.getTabLayout(i);
                    if (tabLayout != null) {
                        View badgeView = new View(HomeActivity.this);
                        int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                        lp.addRule(RelativeLayout.ALIGN_START, R.id.tab_img);
                        lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tab_img);
                        badgeView.setLayoutParams(lp);
                        tabLayout.addView(badgeView);
                        tabTiktokBadge = new QBadgeView(HomeActivity.this).bindTarget(badgeView).setBadgeText("").setBadgeColor(Color.parseColor(StringDecoder.decrypt("")));
                    }
                }
            } else if (tabId.equals(StringDecoder.decrypt(""))) {
                //用徽标
                RelativeLayout tabLayout = binding.homeBottomTabView.getTabLayout(i);
                // This badge starts hidden and is shown or hidden later by showMineBadge.
                if (tabLayout != null) {
                    View badgeView = new View(HomeActivity.this);
                    int size = getResources().getDimensionPixelOffset(R.dimen.wan_dp_28);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                    lp.addRule(RelativeLayout.ALIGN_START, R.id.tab_img);
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tab_img);
                    badgeView.setLayoutParams(lp);
                    tabLayout.addView(badgeView);
                    Badge badge = new QBadgeView(HomeActivity.this).bindTarget(badgeView).setBadgeText("").setBadgeColor(Color.parseColor(StringDecoder.decrypt("")));
                    badge.hide(false);
                    tabMineBadge  = badge;
                }
            }
        }
        // Order in the listener: update the index, clear the badge or guide that belongs to the
        // new tab, set the bar colours, move the pager without animation, then report the change.
        binding.homeBottomTabView.setSelectedListener(new HomeBottomTabView.HomeBottomTabCallback() {
            @Override
            public void onTabSelected(int position) {

                int preIndex = currentIndex;
                currentIndex = position;

                HomeTab preTab     = homeTabs.get(preIndex);
                HomeTab currentTab = homeTabs.get(currentIndex);

                //在新的页面清除徽标
                if (currentTab.fragment instanceof MineFragment) {
                    ((MineFragment) currentTab.fragment).onHomeTabSwitch(preTab.tabId);
                    // Opening the mine tab also tells the fragment which tab the user came from,
                    // and hides its badge.
                    if (tabMineBadge != null) {
                        tabMineBadge.hide(false);
                    }
                } else if (currentTab.fragment instanceof TiktokFragment) {
                    AccountManager.getInstance().setRewardFlag();
                    if (tabTiktokBadge != null) {
                        tabTiktokBadge.hide(false);
                    }
                } else if (currentTab.fragment instanceof OutsideJumpGameFragment) {
                    // Opening the outside-jump tab hides the tab guide and stops its animator.
                    binding.ivCplTabGuide.setVisibility(View.GONE);
                    if (cplTabGuideAnim != null) {
                        cplTabGuideAnim.cancel();
                        cplTabGuideAnim = null;
                    }
                }

                // Every selection sets both bar styles, so leaving a dark tab restores light mode
                // and a white navigation bar.
                if (currentTab.darkStatusBar) {
                    BarUtils.setStatusBarLightMode(HomeActivity.this, false);
                    BarUtils.setNavBarColor(HomeActivity.this, Color.BLACK);
                } else {
                    BarUtils.setStatusBarLightMode(HomeActivity.this, true);
                    BarUtils.setNavBarColor(HomeActivity.this, Color.WHITE);
                }

                binding.homeViewPager.setCurrentItem(position, false);
                trackTab(preIndex, currentIndex);
            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        // Starts on position 0 regardless of the tabs built.
        binding.homeBottomTabView.selectTab(0);
    }

    /**
     * The super method is never called. Back on a later tab first lets a web view fragment handle
     * it, otherwise returns to tab 0; back on tab 0 opens the exit dialog.
     */
    @Override
    public void onBackPressed() {

        if (currentIndex >= 1) {
            if (currentIndex < homeTabs.size()) {
                Fragment fragment = homeTabs.get(currentIndex).fragment;
                // The web fragment consumes back only if onBackPress returns true; otherwise the
                // user is taken to the first tab.
                if (fragment instanceof WzWebViewFragment && ((WzWebViewFragment) fragment).onBackPress()) {
                    return;
                }
            }
            binding.homeBottomTabView.selectTab(0);
            return;
        }

        if (currentIndex == 0) {
            ExitDialogFragment.show(getSupportFragmentManager());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is rebuilt from saved state while the game SDK reports a state above
        // 0, a short toast is shown.
        if (savedInstanceState != null && GameSdkManager.getInstance().getState() > 0) {
            ToastUtils.showShort(StringDecoder.decrypt(""));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData so the bus stops delivering events after destroy.
        EventBus.getDefault().unregister(this);
        if (cplTabGuideAnim != null) {
            cplTabGuideAnim.cancel();
            cplTabGuideAnim = null;
        }
    }

    /**
     * Selects a fixed tab when it exists, then sends analytics with the event's source even when
     * that tab is absent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchTabTrackEvent event) {
        int chance = indexOfTab(StringDecoder.decrypt(""));
        if (chance >= 0) {
            binding.homeBottomTabView.selectTab(chance);
        }
        Analytics.newEvent(StringDecoder.decrypt("")).put(StringDecoder.decrypt(""), event.source).put(StringDecoder.decrypt(""), StringDecoder.decrypt("")).send();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loads the launch count every time the screen pauses.
        AccountManager.getInstance().loadLaunchCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the ad manager to show a pending ad on every resume, including the first.
        AdManager.getInstance().showIfRequested(this);
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            // ViewModelProvider with the activity as owner returns the activity-scoped instance,
            // the same one any fragment gets when it uses the activity as owner.
            GameListV2ViewModel gameListViewModel = new ViewModelProvider(this).get(GameListV2ViewModel.class);
            // The forced-refresh flag is consumed here and cleared, so only one resume after a
            // ForceRefreshGameEvent forces a refresh.
            gameListViewModel.refreshRecentPlayOnHomeResume(isForceRefreshGameOnResume);
            isForceRefreshGameOnResume = false;

            String classId = null;
            // The bounds check leaves classId null if currentIndex is outside the list.
            if (currentIndex >= 0 && currentIndex < homeTabs.size()) {
                classId = homeTabs.get(currentIndex).tabId;
            }
            HomeVm.get(this).homeActResume(classId);
        }
    }

    @Override
    public PageHomeBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        return PageHomeBinding.inflate(inflater, container, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchTabEvent event) {
        execSwitchTab(event.tabId, false);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForceRefreshGameEvent event) {
        // Only records the request; the refresh runs on the next non-first resume.
        isForceRefreshGameOnResume = true;
        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshRecentPlayEvent event) {
         // Refreshes right away without forcing, unlike the deferred ForceRefreshGameEvent path.
         new ViewModelProvider(this).get(GameListV2ViewModel.class)
                .refreshRecentPlayOnHomeResume(false);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HotStartEvent event) {
        // Reports the current tab id to HomeVm, or null if the index is out of range, before
        // checking for a certain tab.
        String activeClassId = null;
        if (currentIndex >= 0 && currentIndex < homeTabs.size()) {
            activeClassId = homeTabs.get(currentIndex).tabId;
        }
        HomeVm.get(this).hotStartBall(activeClassId);
        int luckyX = indexOfTab(StringDecoder.decrypt(""));
        if (luckyX < 0) {
            return;
        }
        // The analytics event is sent only when that tab exists and is the one currently shown.
        if (currentIndex == luckyX) {
            Analytics.newEvent(StringDecoder.decrypt(""))
                    .put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    .put(StringDecoder.decrypt(""), StringDecoder.decrypt("")).send();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomePageEvent event) {
        
    }

    
    /**
     * Returns the fragments built in initView by position instead of creating new ones, so the
     * pager shows the same instances HomeTab holds and the listener can cast.
     */
    public static final class TabPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> fragments;

        public TabPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
            super(activity);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position must be within the list; positions follow homeTabs order.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }

}
