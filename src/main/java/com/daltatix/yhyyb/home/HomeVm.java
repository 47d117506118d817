/*
 * Holds home-screen state as observable LiveData and decides which home pop-up, if any, is
 * published on cold start, hot start and resume. Each of these entry points first returns for VIP
 * users and for users who pass the channel check. It then asks HomePopHelper for a result, which
 * homePopResultParse routes by subtype to the matching LiveData. A game-intention request shares
 * three flags with these entry points: while it is pending, a cold start is deferred and a hot
 * start is dropped, and once the answer arrives the deferred cold start is replayed.
 * gameIntentionRequest must run before gameIntentionResponse, which ignores answers when no
 * request is pending.
 */
package com.daltatix.yhyyb.home;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.blankj.utilcode.util.StringUtils;
import com.biz.base.model.AccountManager;
import com.biz.base.model.ActivityBanner;
import com.biz.base.model.AppLifecycleManager;
import com.biz.base.model.Analytics;
import com.biz.base.model.AvatarInfo;
import com.biz.base.model.BannerItem3;
import com.biz.base.model.ClassifyConfig2;
import com.biz.base.model.GameApiClient;
import com.biz.base.model.GameInfo2;
import com.biz.base.model.GameRecommendation;
import com.biz.base.model.GameSection;
import com.biz.base.model.Logger;
import com.biz.base.model.ProductSection;
import com.biz.base.model.ShowConfig;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.WelfareStatus;
import com.daltatix.yhyyb.bean.LastGameDetail;
import com.daltatix.yhyyb.utils.VmFactory;

import java.util.ArrayList;
import java.util.List;

public class HomeVm extends ViewModel {
    /**
     * Set by gameIntentionRequest when a config is published and cleared by gameIntentionResponse.
     * While it is true, coldStartBallV2 defers and hotStartBall returns at once.
     */
    private boolean inGameIntentionRequest = false;
    /**
     * Set after a successful intention post and consumed by the next AdPop result, which then asks
     * the list to refresh once.
     */
    private boolean shouldRefreshListByGameIntention = false;
    /**
     * Marks a cold start that arrived during the intention request, so it is replayed once the
     * request finishes, whether the post succeeded, failed or had no choices.
     */
    private boolean coldStartReadyInGameIntention = false;

    private final MutableLiveData<Boolean> guideStatusLive = new MutableLiveData<>();
    private final MutableLiveData<GameListData> gameListLive = new MutableLiveData<>();
    /**
     * Owns the pop-up decision logic, and its scope is cancelled in onCleared.
     */
    private final HomePopHelper homePopHelper = new HomePopHelper();

    private final MutableLiveData<GameRecommendation> updateRecentlyPlayLiveData = new MutableLiveData<>();
    private final MutableLiveData<GameInfo2> embedGameSecondLaunchLiveData = new MutableLiveData<>();
    private final MutableLiveData<LastGameDetail> embedGameSecondLaunchV2LiveData = new MutableLiveData<>();
    private final MutableLiveData<LastGameDetail> embedGameTiktokVideoLiveData = new MutableLiveData<>();
    private final MutableLiveData<GameSection> embedGameWinningIdeaLiveData = new MutableLiveData<>();
    private final MutableLiveData<ProductSection> cplGameGuideLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cplGameTabGuideUILiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> showCPLReward2MineLiveData = new MutableLiveData<>();
    private final MutableLiveData<ShowConfig> signUpPopLiveData = new MutableLiveData<>();
    private final MutableLiveData<ActivityBanner> speedPassLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> speedPassEnterLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cplFastMakeBallLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> brandPageBallLiveData = new MutableLiveData<>();

    /**
     * Both welfare LiveData are fed only by homePopResultParse, from SignInPop and SpeedPassPop
     * respectively.
     */
    private final MutableLiveData<BannerItem3> welfareCenterBallLiveData = new MutableLiveData<>();
    private final MutableLiveData<WelfareStatus> welfareCenterEnterLiveData = new MutableLiveData<>();

    public LiveData<Boolean> getBrandPageBallLive() {
        return brandPageBallLiveData;
    }


    public LiveData<BannerItem3> getWelfareCenterBallLive() {
        return welfareCenterBallLiveData;
    }

    public LiveData<WelfareStatus> getWelfareCenterEnterLive() {
        return welfareCenterEnterLiveData;
    }

    public LiveData<Boolean> getCplFastMakeLive() {
        return cplFastMakeBallLiveData;
    }

    public int getGuideType() {
        return 0;
    }

    /**
     * Filled by gameIntentionRequest. The refresh LiveData receives true from homePopResultParse
     * after a successful intention post.
     */
    private final MutableLiveData<ClassifyConfig2> gameIntentionBallLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> gameIntentionRefreshLiveData = new MutableLiveData<>();

    /**
     * ViewModelProvider returns the same instance for the same owner, so screens sharing an owner
     * also share these flags and LiveData. VmFactory is used to build it on first request.
     */
    public static HomeVm get(ViewModelStoreOwner owner) {
        return new ViewModelProvider(owner, VmFactory.getInstance()).get(HomeVm.class);
    }

    public LiveData<Boolean> getGuideStatus() {
        return guideStatusLive;
    }

    public LiveData<GameListData> getGameList() {
        return gameListLive;
    }

    @Deprecated
    public GameInfo2 getFirstGameBean() {
        return null;
    }

    @Deprecated
    public void requestGameList(boolean isForceUpdate) {
    }

    @Deprecated
    public void coldStartBall(GameRecommendation snake, boolean hasCachedFlagged) {
    }


    /**
     * With isCpRecovery set, the CPL reward flag is still refreshed but the pop-up is skipped.
     * null2Length0 turns a null pushKey into an empty string, so the helper never receives null.
     */
    public void coldStartBallV2(boolean isCpRecovery, @Nullable String pushKey) {
        if (AccountManager.getInstance().isUserVip()) {
            return;
        }
        if (AccountManager.getInstance().canShowAdByChannel()) {
            return;
        }
        // The VIP and channel checks come first, so a deferral is only recorded for users who
        // would get a pop-up. The replay calls this method again with isCpRecovery false.
        if (inGameIntentionRequest) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            coldStartReadyInGameIntention = true;
            return;
        }
        // Runs before the recovery check so a recovered session still updates the reward entry.
        checkCplReward();
        if (isCpRecovery) {
            return;
        }
        pushKey = StringUtils.null2Length0(pushKey);
        homePopHelper.onColdStart(pushKey, this::onColdStartPopResult);
    }

    /**
     * Unlike the start paths, a resume checks neither the intention request nor the CPL reward.
     */
    public void homeActResume(@Nullable String pushKey) {
        if (AccountManager.getInstance().isUserVip()) {
            return;
        }
        if (AccountManager.getInstance().canShowAdByChannel()) {
            return;
        }
        pushKey = StringUtils.null2Length0(pushKey);
        homePopHelper.onHomeActResume(pushKey, this::onHomeResumePopResult);
    }

    /**
     * A hot start gives up without deferring when an update dialog or the winning-idea dialog is
     * showing, or when an intention request is pending. Nothing replays it later.
     */
    public void hotStartBall(@Nullable String pushKey) {
        if (AccountManager.getInstance().isUserVip()) {
            return;
        }
        if (AccountManager.getInstance().canShowAdByChannel()) {
            return;
        }
        if (AppUpdateDialog.Companion.isShowing()) {
            return;
        }
        if (inGameIntentionRequest) {
            return;
        }

        if (EmbedGameWinningIdeaV2Dialog.Companion.isShowing()) {
            return;
        }
        checkCplReward();
        pushKey = StringUtils.null2Length0(pushKey);
        homePopHelper.onHotStart(pushKey, this::onHotStartPopResult);
    }

    public LiveData<GameInfo2> getEmbedGameSecondLaunchLive() {
        return embedGameSecondLaunchLiveData;
    }

    public LiveData<LastGameDetail> getEmbedGameSecondLaunchV2Live() {
        return embedGameSecondLaunchV2LiveData;
    }

    public LiveData<LastGameDetail> getEmbedGameTiktokVideoLive() {
        return embedGameTiktokVideoLiveData;
    }

    public LiveData<GameSection> getEmbedGameWinningIdeaLive() {
        return embedGameWinningIdeaLiveData;
    }

    public LiveData<GameRecommendation> getUserRecentlyPlayLiveData() {
        return updateRecentlyPlayLiveData;
    }

    public LiveData<ProductSection> getCPLGameGuideLive() {
        return cplGameGuideLiveData;
    }

    public LiveData<Boolean> getCPLGameTabGuideUILive() {
        return cplGameTabGuideUILiveData;
    }

    public LiveData<Boolean> getShowCPLReward2MineLive() {
        return showCPLReward2MineLiveData;
    }

    public LiveData<ShowConfig> getSignUpPopLive() {
        return signUpPopLiveData;
    }

    public LiveData<ActivityBanner> getSpeedPassLive() {
        return speedPassLiveData;
    }

    public LiveData<Boolean> getSpeedPassEnterLive() {
        return speedPassEnterLiveData;
    }

    /**
     * Posts the same signal an InviteGuidePop result produces, without going through the helper.
     */
    public void showSpeedPassEnter() {
        speedPassEnterLiveData.setValue(true);
    }

    /**
     * Publishes the current config to the intention ball only when ads are allowed and a config
     * exists. In every other case the request flag is cleared, so later starts are not held back.
     */
    public void gameIntentionRequest() {
        if (!AccountManager.getInstance().isAdAllowed()) {
            inGameIntentionRequest = false;
            return;
        }
        final ClassifyConfig2 configs = AppLifecycleManager.getInstance().getCurrentUser();
        if (configs != null) {
            inGameIntentionRequest = true;
            gameIntentionBallLiveData.setValue(configs);
        } else {
            inGameIntentionRequest = false;
        }
    }

    public LiveData<ClassifyConfig2> getGameIntentionBallLive() {
        return gameIntentionBallLiveData;
    }

    public LiveData<Boolean> getGameIntentionRefreshLive() {
        return gameIntentionRefreshLiveData;
    }

    /**
     * Example: two items with ids 3 and 7 post [3, 7] in list order, and onGameIntentionResult
     * handles the answer. An empty list posts nothing, sets the block count to 2 and replays a
     * deferred cold start at once.
     */
    public void gameIntentionResponse(List<AvatarInfo> data, @Nullable String pushKey) {
        // An answer with no pending request, such as a second response, is dropped here.
        if (!inGameIntentionRequest) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            return;
        }
        // Cleared before the post so that a cold start replayed from the callback is not deferred
        // again.
        inGameIntentionRequest = false;
        if (!data.isEmpty()) {
            List<Integer> intentions = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                intentions.add(data.get(i).getId());
            }
            GameApiClient.postIntegerListResult(intentions, (isSuccess, isBlock, key, msg) -> onGameIntentionResult(data, pushKey, isSuccess, isBlock, key, msg));
        } else {
            AccountManager.getInstance().setBlockCount(2);
            // a cold start deferred during the intention request runs now
            if (coldStartReadyInGameIntention) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                coldStartReadyInGameIntention = false;
                coldStartBallV2(false, pushKey);
            }
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // Releases the helper's scope together with this view model.
        homePopHelper.cancelScope();
    }

    /**
     * On success the block count becomes 1, one analytics event per chosen item is sent with its
     * name, and the next AdPop asks the list to refresh. On failure only msg is logged. In both
     * cases a deferred cold start is replayed last, after the refresh flag has been set.
     */
    private void onGameIntentionResult(List<AvatarInfo> data, @Nullable String pushKey, boolean isSuccess, Boolean isBlock, String key, String msg) {
        if (isSuccess) {
            AccountManager.getInstance().setBlockCount(1);
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            shouldRefreshListByGameIntention = true;
            for (int i = 0; i < data.size(); i++) {
                final AvatarInfo item = data.get(i);
                Analytics.newEvent(StringDecoder.decrypt(""))
                        .put(StringDecoder.decrypt(""), item.getName())
                        .put(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                        .send();
            }
        } else {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + msg);
        }

        if (coldStartReadyInGameIntention) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
            coldStartReadyInGameIntention = false;
            coldStartBallV2(false, pushKey);
        }
    }

    /**
     * The three pop callbacks ignore userVip, key and msg and all hand the result to one parser.
     */
    private void onHotStartPopResult(boolean userVip, HomePopHelper.PopResult result, String key, String msg) {
        homePopResultParse(result);
    }

    private void onColdStartPopResult(boolean userVip, HomePopHelper.PopResult result, String key, String msg) {
        homePopResultParse(result);
    }

    private void onHomeResumePopResult(boolean userVip, HomePopHelper.PopResult result, String key, String msg) {
        homePopResultParse(result);
    }

    /**
     * Asks the server for the reward flag, and the answer's data is published as received to
     * showCPLReward2MineLiveData.
     */
    private void checkCplReward() {
        GameApiClient.getBooleanField((isSuccess, data, s1, s2) -> onCplRewardChanged(isSuccess, data, s1, s2));
    }

    private void onCplRewardChanged(boolean isSuccess, Boolean data, String s1, String s2) {
        showCPLReward2MineLiveData.setValue(data);
    }

    /**
     * A null result publishes nothing, and a subtype not listed here is ignored. setValue must run
     * on the main thread, so the helper's callbacks have to arrive there.
     */
    private void homePopResultParse(HomePopHelper.PopResult pop) {
        if (pop != null) {
            if (pop instanceof HomePopHelper.PopResult.AdPop) {
                HomePopHelper.PopResult.AdPop popResult = (HomePopHelper.PopResult.AdPop) pop;
                embedGameWinningIdeaLiveData.setValue(popResult.getSection());
                // AdPop is the only result that consumes the refresh flag. The list therefore
                // refreshes once per successful intention post, and only when an ad pop follows.
                if (shouldRefreshListByGameIntention) {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""));
                    shouldRefreshListByGameIntention = false;
                    gameIntentionRefreshLiveData.setValue(true);
                }
            } else if (pop instanceof HomePopHelper.PopResult.GameDetailPop) {
                HomePopHelper.PopResult.GameDetailPop popResult = (HomePopHelper.PopResult.GameDetailPop) pop;
                embedGameTiktokVideoLiveData.setValue(popResult.getDetail());
            }else if (pop instanceof HomePopHelper.PopResult.BallPop) {
                HomePopHelper.PopResult.BallPop popResult = (HomePopHelper.PopResult.BallPop) pop;
                cplGameGuideLiveData.setValue(popResult.getProduct());
            } else if (pop instanceof HomePopHelper.PopResult.NoPop) {
                cplGameTabGuideUILiveData.setValue(true);
            } else if (pop instanceof HomePopHelper.PopResult.ClipBindPop) {
                HomePopHelper.PopResult.ClipBindPop popResult = (HomePopHelper.PopResult.ClipBindPop) pop;
                signUpPopLiveData.setValue(popResult.getConfig());
            }  else if (pop instanceof HomePopHelper.PopResult.InviteBindPop) {
                HomePopHelper.PopResult.InviteBindPop popResult = (HomePopHelper.PopResult.InviteBindPop) pop;
                speedPassLiveData.setValue(popResult.getBanner());
            } else if (pop instanceof HomePopHelper.PopResult.InviteGuidePop) {
                speedPassEnterLiveData.setValue(true);
            } else if (pop instanceof HomePopHelper.PopResult.EmptyPop) {
                cplFastMakeBallLiveData.setValue(true);
            } else if (pop instanceof HomePopHelper.PopResult.NonePop) {
                brandPageBallLiveData.setValue(true);
            } else if (pop instanceof HomePopHelper.PopResult.SignInPop) {
                HomePopHelper.PopResult.SignInPop popResult = (HomePopHelper.PopResult.SignInPop) pop;

                welfareCenterBallLiveData.setValue(popResult.getStatus());

            } else if (pop instanceof HomePopHelper.PopResult.SpeedPassPop) {
                HomePopHelper.PopResult.SpeedPassPop popResult = (HomePopHelper.PopResult.SpeedPassPop) pop;

                welfareCenterEnterLiveData.setValue(popResult.getStatus());
            }
        }
    }

    /**
     * Payload for gameListLive. The factories differ only in recentlyPlayed and flagged, and each
     * stores the given games list reference as it is.
     */
    public static class GameListData {
        public GameRecommendation recentlyPlayed;
        public boolean flagged;
        public List<GameInfo2> games;
        public boolean showAll;

        public static GameListData ofGames(List<GameInfo2> games, boolean showAll) {
            final GameListData data = new GameListData();
            data.recentlyPlayed = null;
            data.flagged = false;
            data.games = games;
            data.showAll = showAll;
            return data;
        }

        /**
         * The only factory that fills recentlyPlayed, and it also sets flagged.
         */
        public static GameListData ofRecentGames(GameRecommendation recentlyPlayed, List<GameInfo2> games, boolean showAll) {
            final GameListData data = new GameListData();
            data.recentlyPlayed = recentlyPlayed;
            data.flagged = true;
            data.games = games;
            data.showAll = showAll;
            return data;
        }

        /**
         * Flagged like ofRecentGames, but with no recently played entry.
         */
        public static GameListData ofFlaggedGames(List<GameInfo2> games, boolean showAll) {
            final GameListData data = new GameListData();
            data.recentlyPlayed = null;
            data.flagged = true;
            data.games = games;
            data.showAll = showAll;
            return data;
        }
    }
}
