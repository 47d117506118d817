/*
 * Decides which home-screen popup, if any, to report after a cold start, a home resume or a hot
 * start. It runs a fixed chain of checks on the main dispatcher and hands the first hit to a
 * ResultCallback as a PopResult. Each entry point launches one coroutine that calls the private
 * check methods in order. Checks that need the network wrap GameApiClient callbacks in
 * suspendCoroutine through the nested callback classes, so each step waits for its reply before
 * the next one starts. The two clipboard scanners remember the last text they saw, so the same
 * text is handled once per instance. One entry can report more than one result: the speed-pass
 * subscription answers on its own, and an InviteGuidePop is reported without stopping the chain.
 */
package com.daltatix.yhyyb.home

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.biz.base.model.AccountManager
import com.biz.base.model.ActivityBanner
import com.biz.base.model.Analytics
import com.biz.base.model.AppContext
import com.biz.base.model.AppLifecycleManager
import com.biz.base.model.BannerItem3
import com.biz.base.model.GameApiClient
import com.biz.base.model.GameSdkManager
import com.biz.base.model.GameSection
import com.biz.base.model.Logger
import com.biz.base.model.PermissionChecker
import com.biz.base.model.PrefsHelper
import com.biz.base.model.ProductSection
import com.biz.base.model.ResultCallback
import com.biz.base.model.ShowConfig
import com.biz.base.model.SpeedPassStatus
import com.biz.base.model.StringDecoder
import com.biz.base.model.WelfareStatus
import com.daltatix.yhyyb.bean.LastGameDetail
import com.daltatix.yhyyb.utils.WanUtil
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Home 弹窗 Helper
 *
 * 按顺序检查各类弹窗，只产出"应该弹"的结果，
 * 由调用方根据 Result 决定怎么渲染。
 */
class HomePopHelper {

    // ===== Result 密封类 =====

    sealed class PopResult {
        /**
         * Reported by cachedPop when the permission check passes and auto-play is enabled; on cold
         * start it ends the chain.
         */
        object NonePop : PopResult()

        /**
         * Returned by cplGameGuideUI only when no BallPop was produced and the daily limit is due.
         */
        object NoPop : PopResult()

        /**
         * Carries a product section whose productList was non-empty, as checked by BallCallback.
         */
        data class BallPop(val product: ProductSection) : PopResult()

        /**
         * Produced by FastMakeBallCallback when the server result is true and the vibrate flag is
         * off.
         */
        object EmptyPop : PopResult()

        /**
         * Ends the chain when reported; GuideCallback decides when it is chosen over
         * InviteGuidePop.
         */
        data class InviteBindPop(val banner: ActivityBanner) : PopResult()

        /**
         * Reported without ending the chain, so a later result can follow it through the same
         * callback.
         */
        data class InviteGuidePop(val banner: ActivityBanner) : PopResult()

        /**
         * Delivered by subscribeBallCallback whenever its request answers, independent of the
         * sequential chain and its position in it.
         */
        data class SpeedPassPop(val status: SpeedPassStatus) : PopResult()

        /**
         * Comes from signInPop when the fetched ShowConfig is showing.
         */
        data class ClipBindPop(val config: ShowConfig) : PopResult()

        /**
         * Built from the game detail fetched for the clipboard referrer.
         */
        data class GameDetailPop(val detail: LastGameDetail) : PopResult()

        /**
         * Comes from welfareCenterPop when the fetched BannerItem3 is shown.
         */
        data class SignInPop(val status: BannerItem3) : PopResult()

        /**
         * Offered only on cold start, to non-VIP accounts, when the lifecycle callback reports
         * games.
         */
        data class AdPop(val section: GameSection) : PopResult()
    }

    /**
     * Main-dispatcher scope shared by all three entry points, so the chain steps and the two
     * clipboard fields run on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // 已处理过的邀请码剪贴板内容
    private var lastClipContent = ""

    // 已处理过的游戏信息剪贴板内容
    private var lastTiktokContent = ""

    // ===== 公开入口 =====

    /**
     * 取消协程 scope
     */
    fun cancelScope() {
        // Cancellation is final: the scope cannot launch new coroutines afterwards, so entry
        // points called later do nothing.
        scope.cancel()
    }

    /**
     * 冷启动入口：按顺序检查各弹窗，命中后通过 callback 返回结果。
     *
     * @param homeInitSwitchTab 首页初始 Tab
     */
    fun onColdStart(homeInitSwitchTab: String, callback: ResultCallback<PopResult>) {
        // Steps run strictly in order. The first step that yields a hit reports it and returns, so
        // later checks never run for that launch.
        scope.launch {
            // Not suspending: it only starts a request, and its SpeedPassPop may reach the
            // callback before, between or after the chain's own result.
            subscribeBallCallback(callback)

            // Suspends on the main dispatcher, letting already-queued main-thread work run before
            // the clipboard is read.
            delay(20)

            // Any exception while reading the clipboard becomes an empty string, which both
            // clipboard scanners reject through their isNotEmpty check.
            val contentFromClip = try {
                WanUtil.readClipboardText(AppContext.getContext())
            } catch (e: Exception) {
                ""
            }
            // Child coroutine, so invite binding runs alongside the popup chain and still
            // completes when the tab check below returns early; the same clip text also feeds the
            // game-info scan at step 2.
            launch {
                scanInviteCodeAndBind(contentFromClip)
            }
            // 指定 Tab 下不再检查其他弹窗
            if (homeInitSwitchTab == StringDecoder.decrypt("") || homeInitSwitchTab == StringDecoder.decrypt("") || homeInitSwitchTab == StringDecoder.decrypt("")) {
                // Returning here skips every popup check but not the invite binding already
                // launched above, nor the speed-pass request.
                return@launch
            }

            // 1. 小游戏推荐
            val adResult = if (!AccountManager.getInstance().isVipFlag()) {
                // VIP accounts skip this step. Otherwise the lifecycle callback's section is used
                // only when hasGames() is true, and a null callback yields no AdPop.
                AppLifecycleManager.getInstance().getCallback()?.takeIf { it.hasGames() }?.let { PopResult.AdPop(it) }
            } else null
            if (adResult != null) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + adResult.section.gameList.joinToString(StringDecoder.decrypt("")) { it.productName })
                // Every result this class reports passes true as the success flag and empty
                // strings for both messages.
                callback.onResult(true, adResult, "", "")
                return@launch
            }
            // 2. 剪贴板中的游戏信息
            val clipboardResult = scanTiktokVideoGameInfo(contentFromClip)
            // Only a GameDetailPop stops the chain; a null from a rejected, repeated or unresolved
            // clip falls through to the welfare check.
            when (clipboardResult) {
                is PopResult.GameDetailPop -> {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + clipboardResult.detail.productName)
                    callback.onResult(true, clipboardResult, "", "")
                    return@launch
                }
                else -> { /* fall through */
                }
            }
            // 3. 福利中心弹窗
            val signInResult = welfareCenterPop()
            when (signInResult) {
                is PopResult.SignInPop -> {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    callback.onResult(true, signInResult, "", "")
                    return@launch
                }

                else -> { /* fall through */
                }
            }

            // 4. 权限与开关检查
            val cachedResult = cachedPop()
            // NonePop ends the chain before the speed-pass, sign-in and ball checks, so those run
            // only when the permission check fails or auto-play is off.
            when (cachedResult) {
                is PopResult.NonePop -> {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    callback.onResult(true, cachedResult, "", "")
                    return@launch
                }

                else -> { /* fall through */
                }
            }

            // 5. speedPassPop
            val speedPassResult = speedPassPop()
            when (speedPassResult) {
                is PopResult.InviteBindPop -> {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    callback.onResult(true, speedPassResult, "", "")
                    return@launch
                }

                is PopResult.InviteGuidePop -> {
                    // 回调后继续检查后续弹窗
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    // With no return here, signInPop and the ball chain can still report
                    // afterwards, so the callback may receive two chain results in one launch.
                    callback.onResult(true, speedPassResult, "", "")
                }

                else -> { /* fall through */
                }
            }
            // 6. signInPop
            val pop2Result = signInPop()
            // signInPop yields a ClipBindPop or null, so any non-null value is reported.
            if (pop2Result != null) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                callback.onResult(true, pop2Result, "", "")
                return@launch
            }
            // 7. 球相关弹窗
            cplGameGuideUI4Callback(callback)
        }
    }

    /**
     * Home 页面 resume 触发
     */
    fun onHomeActResume(currentSwitchTab: String, callback: ResultCallback<PopResult>) {
        scope.launch {
            // Runs on every resume, before the initialization guard, so a SpeedPassPop can be
            // reported even when the chain below is skipped.
            subscribeBallCallback(callback)
            // The flag works as a one-shot trigger: when it is set, the chain runs and clears it,
            // and later resumes return here until something sets it again.
            if (!GameSdkManager.getInstance().isInitialized()) {
                return@launch
            }
            // Cleared before the first suspension, so a resume that arrives while this chain is
            // waiting on a request also returns early.
            GameSdkManager.getInstance().setInitialized(false)


            // 1. 福利中心弹窗
            val signInResult = welfareCenterPop()
            when (signInResult) {
                is PopResult.SignInPop -> {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    callback.onResult(true, signInResult, "", "")
                    return@launch
                }

                else -> { /* fall through */
                }
            }

            // 2. speedPassPop
            val pop2SpeedPassResult = speedPassPop()
            when (pop2SpeedPassResult) {
                is PopResult.InviteBindPop -> {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    callback.onResult(true, pop2SpeedPassResult, "", "")
                    return@launch
                }

                is PopResult.InviteGuidePop -> {
                    // 回调后继续检查后续弹窗
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                    callback.onResult(true, pop2SpeedPassResult, "", "")
                }

                else -> { /* fall through */
                }
            }
            // 3. signInPop
            val signInPop2Result = signInPop()
            // The ball chain runs only in the else branch, so a ClipBindPop and a ball result are
            // never both reported from this entry.
            if (signInPop2Result != null) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                callback.onResult(true, signInPop2Result, "", "")
            } else {
                // 4. 球相关弹窗
                cplGameGuideUI4Callback(callback)
            }
        }
    }

    /**
     * 热启动入口
     *
     * @param currentSwitchTab 当前 Tab
     */
    fun onHotStart(currentSwitchTab: String, callback: ResultCallback<PopResult>) {
        // Hot start does not start the speed-pass subscription and skips the ad, welfare, cached
        // and speed-pass checks; it consults only the clipboard game info, signInPop and the ball
        // chain.
        scope.launch {
            delay(20)
            val contentFromClip = try {
                WanUtil.readClipboardText(AppContext.getContext())
            } catch (e: Exception) {
                ""
            }
            // Same concurrent invite binding as on cold start; lastClipContent keeps a clip
            // already handled by this instance from being bound again.
            launch {
                scanInviteCodeAndBind(contentFromClip)
            }
            // 指定 Tab 下不再检查其他弹窗
            if (currentSwitchTab == StringDecoder.decrypt("") || currentSwitchTab == StringDecoder.decrypt("") || currentSwitchTab == StringDecoder.decrypt("")) {
                return@launch
            }
            // 1. 剪贴板中的游戏信息
            val clipboardResult2 = scanTiktokVideoGameInfo(contentFromClip)
            // A clip already scanned by this instance equals lastTiktokContent and yields null, so
            // the same game detail is not offered twice.
            when (clipboardResult2) {
                is PopResult.GameDetailPop -> {
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + clipboardResult2.detail.productName)
                    callback.onResult(true, clipboardResult2, "", "")
                    return@launch
                }
                else -> { /* fall through */
                }
            }
            // 2. signInPop
            val signInPopResult = signInPop()
            if (signInPopResult != null) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                callback.onResult(true, signInPopResult, "", "")
                return@launch
            }

            // 球相关弹窗
            cplGameGuideUI4Callback(callback)
        }
    }

    /**
     * 权限检查通过后请求 SpeedPassStatus，满足条件时回调 SpeedPassPop
     */
    private fun subscribeBallCallback(callback: ResultCallback<PopResult>) {
        // When the permission check fails, no request is made and this entry reports no
        // SpeedPassPop.
        if (!PermissionChecker.check(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            )
        ) {
            return
        }
        // The reply is handled directly in the lambda with no continuation, so a failure or a
        // hidden status is dropped and nothing waits for it.
        GameApiClient.fetchSpeedPassStatus { success, yk, msg1, msg2 ->
            if (success && yk != null && yk.isShown) {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                callback.onResult(true, PopResult.SpeedPassPop(yk), "", "")
            }
        }
    }

    // ===== 私有方法 =====

    /**
     * 福利中心弹窗
     *
     * @return SignInPop / null
     */
    private suspend fun welfareCenterPop(): PopResult? {
        // When the stamp is not due, no request is sent and the step yields null.
        if (!AccountManager.getInstance().isEventStampDue()) {
            return null
        }
        // Suspends until WelfareCallback resumes. GameApiClient must call it exactly once: a
        // second resume of the same continuation throws, and a missing call leaves the chain
        // waiting.
        return suspendCoroutine { cont ->
            GameApiClient.fetchWelfareStatus(
                WelfareCallback(cont)
            )
        }
    }

    /**
     * 权限检查通过且开关开启时返回 NonePop
     *
     * @return NonePop / null
     */
    private fun cachedPop(): PopResult? {
        // Synchronous: it uses only the permission check and the stored auto-play flag and sends
        // no request.
        if (PermissionChecker.check(
                StringDecoder.decrypt(""),
                StringDecoder.decrypt("")
            ) && AccountManager.getInstance().isAutoPlayEnabled()
        ) {
            return PopResult.NonePop
        }
        return null
    }

    /**
     * 今日已检查过则返回 null，否则请求接口
     *
     * @return EmptyPop / null
     */
    private suspend fun cplFastMakeBall(): PopResult? {
        // Formats the current time with a decoded pattern and compares it to the stored sync
        // value; e.g. today "A" against stored "B" sends the request, while stored "A" returns
        // null. Nothing in this method updates the stored value.
        val today = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decrypt(""))
        if (today != AccountManager.getInstance().getLastSyncTime()) {
            // FastMakeBallCallback may still resume with null, so sending the request does not
            // guarantee an EmptyPop.
            return suspendCoroutine { cont ->
                GameApiClient.getBooleanFromOptional(
                    FastMakeBallCallback(cont)
                )
            }
        } else {
            return null
        }
    }

    /**
     * 球缺配球弹窗
     *
     * 1. 未评价时拉取商品列表，有商品则返回 BallPop
     * 2. 否则满足次数限制条件时返回 NoPop
     *
     * @return BallPop / NoPop / null
     */
    private suspend fun cplGameGuideUI(): PopResult? {
        // Products are fetched only while hasRated() is false; a rated account goes straight to
        // the daily-limit check.
        if (!AccountManager.getInstance().hasRated()) {
            val ballResult = suspendCoroutine<PopResult?> { cont ->
                GameApiClient.fetchProductSection(
                    BallCallback(cont)
                )
            }
            // A null from BallCallback, whether from an empty productList or a failed request,
            // falls back to the NoPop check.
            when (ballResult) {
                is PopResult.BallPop -> return ballResult
                else -> { /* fall through */
                }
            }
        }
        // Reached only when no BallPop was produced, so NoPop is always a fallback.
        if (AccountManager.getInstance().isDailyLimitDue()) {
            return PopResult.NoPop
        } else {
            return null
        }
    }

    /**
     * 先检查 cplFastMakeBall，无结果时再检查 cplGameGuideUI，
     * 后者的结果（可能为 null）总会回调给 callback。
     */
    private suspend fun cplGameGuideUI4Callback(callback: ResultCallback<PopResult>) {
        val fastMakeBallPopResult = cplFastMakeBall()
        // An EmptyPop ends the chain here, so cplGameGuideUI and its product request are skipped.
        if (fastMakeBallPopResult != null) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            callback.onResult(true, fastMakeBallPopResult, "", "")
            return
        }
        val pop2Callback = cplGameGuideUI()
        when (pop2Callback) {
            is PopResult.BallPop -> {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            }

            is PopResult.NoPop -> {
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            }

            else -> { /* fall through */
            }
        }
        // Reported even when null, so every chain that reaches this method ends with exactly one
        // callback from it, which may carry no pop.
        callback.onResult(true, pop2Callback, "", "")
    }

    /**
     * 请求 ActivityBanner：
     * 已展示过或今日与记录日期不同时返回 InviteBindPop，否则返回 InviteGuidePop。
     *
     * @return InviteBindPop / InviteGuidePop / null
     */
    private suspend fun speedPassPop(): PopResult? {
        // Both stored values are read once before the request and copied into GuideCallback, so
        // the decision uses them as they were at call time.
        val showed = AccountManager.getInstance().isVibrateEnabled()
        val loadSp = AccountManager.getInstance().getAvatarUrl()
        val today = TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decrypt(""))
        // The boolean sent with the request is true only when showed is false and today differs
        // from loadSp; e.g. showed=false, today "A", loadSp "B" sends true, and showed=true always
        // sends false.
        return suspendCoroutine { cont ->
            GameApiClient.fetchActivityBanner(
                (!showed && today != loadSp),
                GuideCallback(showed, cont, today, loadSp)
            )
        }
    }

    /**
     * 绑定本地保存的邀请链接（未验证过时）
     */
    private suspend fun clipInviteCodeBind(): Boolean {
        // Reads the saved link from preferences under a decoded key; the cached token holds the
        // last link ClipBindCallback saved after a reply.
        val videoLink = PrefsHelper.read(AppContext.getContext(), StringDecoder.decrypt(""))
        val token = AccountManager.getInstance().getCachedToken()

        // A link equal to the cached token was already sent once, so it is skipped and false is
        // returned, letting the clipboard path run; the request sends 2 where the clipboard path
        // sends 1.
        if (videoLink != null && videoLink.isNotBlank() && token != videoLink) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + videoLink)
            return suspendCoroutine { cont ->
                GameApiClient.postStringAndInt(
                    videoLink,
                    2,
                    ClipBindCallback(videoLink, cont)
                )
            }
        } else {
            return false
        }
    }

    /**
     * 解密剪贴板内容，其中包含邀请码时进行绑定
     */
    private suspend fun bindClipInviteCode(clip: String): Boolean {
        // Only non-empty text starting with the decoded prefix counts as a link; any other text
        // returns false without touching lastClipContent.
        val isLink = clip.isNotEmpty() && clip.startsWith(StringDecoder.decrypt(""))
        if (isLink && clip != lastClipContent) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + clip)
            // Recorded before decrypting and parsing, so a clip that fails any later check is not
            // retried while it stays the same.
            lastClipContent = clip
            val regex = StringDecoder.decrypt("")
            // Removes the first match of the decoded pattern; the remainder is passed to
            // decryptAes with two decoded arguments.
            val payload = clip.replaceFirst(regex.toRegex(), "")
            val decrypted = WanUtil.decryptAes(payload, StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            // A decrypted string that is not valid JSON returns false instead of throwing.
            val json = try {
                JSONObject(decrypted)
            } catch (e: Exception) {
                return false
            }
            // Three checks must all pass: a top-level field matches a decoded value, the data
            // object's field matches another, and the extracted code is non-empty; failing any one
            // returns false.
            if (json.optString(StringDecoder.decrypt(""), "") == StringDecoder.decrypt("")) {
                val dataObj = json.optJSONObject(StringDecoder.decrypt(""))
                if (dataObj != null && dataObj.optString(StringDecoder.decrypt(""), "") == StringDecoder.decrypt("")) {
                    val ylh = dataObj.optString(StringDecoder.decrypt(""), "")
                    if (!StringUtils.isEmpty(ylh)) {
                        Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + ylh)
                        // Resumes with the request's success flag through InviteBindCallback.
                        return suspendCoroutine { cont ->
                            GameApiClient.postStringAndInt(
                                ylh,
                                1,
                                InviteBindCallback(ylh, cont)
                            )
                        }
                    } else return false
                } else return false
            } else return false
        } else return false
    }

    /**
     * 绑定邀请码：本地链接未绑定成功时再尝试剪贴板内容
     */
    private suspend fun scanInviteCodeAndBind(clip: String) {
        // The clipboard is tried only when the saved link was skipped or its request failed; the
        // Boolean from bindClipInviteCode is ignored.
        if(clipInviteCodeBind()){
            return
        }else{
            bindClipInviteCode(clip)
        }
    }

    /**
     * 检测剪贴板中的游戏信息链接：
     * 解密后上报事件，取到游戏标识则请求游戏详情。
     *
     * @return GameDetailPop / null
     */
    private suspend fun scanTiktokVideoGameInfo(clip: String): PopResult? {
        // Same prefix rule and dedup as the invite scan but with its own field, so one clip text
        // can pass through both scanners independently.
        val isClip = clip.isNotEmpty() && clip.startsWith(StringDecoder.decrypt(""))
        if (isClip && clip != lastTiktokContent) {
            Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + clip)
            // Set before any parsing, so malformed text is still remembered and skipped on the
            // next start.
            lastTiktokContent = clip
            val regex = StringDecoder.decrypt("")
            val payload = clip.replaceFirst(regex.toRegex(), "")
            val decrypted = WanUtil.decryptAes(payload, StringDecoder.decrypt(""), StringDecoder.decrypt(""))
            val json = try {
                JSONObject(decrypted)
            } catch (e: Exception) {
                return null
            }
            if (json.optString(StringDecoder.decrypt(""), "") == StringDecoder.decrypt("")) {
                val dataObj = json.optJSONObject(StringDecoder.decrypt(""))
                // The event is created once the top-level check passes, but it is sent only if the
                // data-object check also passes.
                val jlid = Analytics.newEvent(StringDecoder.decrypt(""))
                if (dataObj != null && dataObj.optString(StringDecoder.decrypt(""), "") == StringDecoder.decrypt("")) {
                    val clipReferrer: String
                    // A missing key or an explicit JSON null leaves the referrer empty and keeps
                    // it out of the event; optString alone returns the text "null" for an explicit
                    // null.
                    if (dataObj.isNull(StringDecoder.decrypt(""))) {
                        clipReferrer = ""
                    } else {
                        clipReferrer = dataObj.optString(StringDecoder.decrypt(""), "")
                        jlid.putString(StringDecoder.decrypt(""), clipReferrer)
                    }
                    // A missing or non-numeric source is recorded as -1.
                    val refSource = dataObj.optInt(StringDecoder.decrypt(""), -1)
                    val logid = dataObj.optString(StringDecoder.decrypt(""), "")
                    jlid.putInt(StringDecoder.decrypt(""), refSource)
                    jlid.putString(StringDecoder.decrypt(""), logid)
                    jlid.send()
                    // The event has already been sent, so a clip without a referrer still reports
                    // analytics but yields no popup.
                    if (StringUtils.isEmpty(clipReferrer)) return null
                    Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + clipReferrer)
                    // Suspends until GameDetailCallback resumes with a GameDetailPop or null.
                    val callback = suspendCoroutine { cont ->
                        GameApiClient.getLastGameDetail(
                            clipReferrer,
                            GameDetailCallback(cont)
                        )
                    }
                    return callback
                } else return null
            } else return null
        } else return null
    }

    /**
     * 开关开启时请求 ShowConfig
     *
     * @return ClipBindPop / null
     */
    private suspend fun signInPop(): PopResult? {
        // When the push flag is off, no request is sent and the step yields null.
        if (!AccountManager.getInstance().isPushEnabled()) {
            return null
        }
        return suspendCoroutine { cont ->
            GameApiClient.fetchShowConfig(PassCallback(cont))
        }
    }

    // ===== Internal callback 类 =====

    /**
     * 成功且需要展示时返回 ClipBindPop
     */
    class PassCallback(private val cont: Continuation<PopResult?>) :
        ResultCallback<ShowConfig> {
        override fun onResult(success: Boolean, pk: ShowConfig?, msg1: String?, msg2: String?) {
            handlePass(success, pk, msg1, msg2)
        }

        fun handlePass(success: Boolean, pk: ShowConfig?, msg1: String?, msg2: String?) {
            // Each branch resumes exactly once, so the waiting signInPop always continues.
            if (success && pk!!.isShowing) {
                cont.resume(PopResult.ClipBindPop(pk))
            } else {
                cont.resume(null)
            }
        }
    }

    /**
     * 成功且商品列表非空时返回 BallPop，失败时上报错误信息
     */
    class BallCallback(private val cont: Continuation<PopResult?>) :
        ResultCallback<ProductSection> {
        override fun onResult(success: Boolean, bk: ProductSection?, msg1: String?, msg2: String?) {
            handleBall(success, bk, msg1, msg2)
        }

        fun handleBall(success: Boolean, bk: ProductSection?, msg1: String?, msg2: String?) {
            if (success && bk != null) {
                if (bk.productList.isNotEmpty()) {
                    cont.resume(PopResult.BallPop(bk))
                } else {
                    cont.resume(null)
                }
            } else {
                // Failures are tracked with msg2 appended to a decoded prefix; an empty
                // productList resumes null without tracking.
                Analytics.trackScreen(StringDecoder.decrypt("") + msg2)
                cont.resume(null)
            }
        }
    }

    /**
     * speedPassPop 的回调：按展示状态和日期决定 InviteBindPop 或 InviteGuidePop
     */
    class GuideCallback(
        private val showed: Boolean,
        private val cont: Continuation<PopResult?>,
        private val today: String?,
        private val loadSp: String?
    ) : ResultCallback<ActivityBanner> {
        override fun onResult(success: Boolean, qk: ActivityBanner?, msg1: String?, msg2: String?) {
            handleGuide(success, qk, msg1, msg2)
        }

        fun handleGuide(success: Boolean, qk: ActivityBanner?, msg1: String?, msg2: String?) {
            if (success && qk!!.isShown) {
                // showed=true picks InviteBindPop whatever the dates. With showed=false, today "A"
                // and loadSp "B" also pick InviteBindPop, and only equal values give
                // InviteGuidePop.
                if (showed) {
                    cont.resume(PopResult.InviteBindPop(qk))
                } else {
                    if (today != loadSp) {
                        cont.resume(PopResult.InviteBindPop(qk))
                    } else {
                        cont.resume(PopResult.InviteGuidePop(qk))
                    }
                }
            } else {
                // A failed request or a banner that is not shown yields null, so the chain moves
                // on.
                cont.resume(null)
            }
        }
    }

    /**
     * welfareCenterPop 的回调
     */
    class WelfareCallback(private val cont: Continuation<PopResult?>) :
        ResultCallback<BannerItem3> {
        override fun onResult(success: Boolean, status: BannerItem3?, msg1: String?, msg2: String?) {
            handleCallback(success, status, msg1, msg2)
        }

        fun handleCallback(success: Boolean, status: BannerItem3?, msg1: String?, msg2: String?) {
            // Needs success, a non-null status and isShown together; anything else resumes null.
            if (success && status != null && status.isShown) {
                cont.resume(PopResult.SignInPop(status))
            } else {
                cont.resume(null)
            }
        }
    }

    /**
     * cplFastMakeBall 的回调
     */
    class FastMakeBallCallback(private val cont: Continuation<PopResult?>) :
        ResultCallback<Boolean> {
        override fun onResult(success: Boolean, should: Boolean?, msg1: String?, msg2: String?) {
            handleBall(success, should, msg1, msg2)
        }

        fun handleBall(success: Boolean, should: Boolean?, msg1: String?, msg2: String?) {
            // success is not consulted: only a non-null true result counts, and null is treated as
            // false.
            val shouldGet = should != null && should == true
            if (shouldGet) {
                // The same vibrate flag that speedPassPop reads as showed suppresses EmptyPop when
                // it is set.
                val shown = AccountManager.getInstance().isVibrateEnabled()
                if (shown) {
                    cont.resume(null)
                } else {
                    cont.resume(PopResult.EmptyPop)
                }
            } else {
                cont.resume(null)
            }
        }
    }

    /**
     * 本地邀请链接的绑定回调
     */
    class ClipBindCallback(
        private val videoLink: String,
        private val cont: Continuation<Boolean>
    ) : ResultCallback<Boolean> {
        override fun onResult(success: Boolean, status: Boolean?, msg1: String?, msg2: String?) {
            handleResult(success, status, msg1, msg2)
        }

        fun handleResult(success: Boolean, status: Boolean?, msg1: String?, msg2: String?) {
            if (!success) {
                // Failures are tracked with the link and msg2 placed between decoded fragments.
                Analytics.trackScreen(StringDecoder.decrypt("") + videoLink + StringDecoder.decrypt("") + msg2)
            }
            // 保存该链接 表示验证过了
            AccountManager.getInstance().saveToken(videoLink)
            // The token is saved on failure too, so clipInviteCodeBind will not resend this link;
            // a false result still lets scanInviteCodeAndBind try the clipboard.
            cont.resume(success)
        }
    }

    /**
     * 剪贴板邀请码的绑定回调
     */
    class InviteBindCallback(
        private val ylh: String,
        private val cont: Continuation<Boolean>
    ) : ResultCallback<Boolean> {
        override fun onResult(success: Boolean, status: Boolean?, msg1: String?, msg2: String?) {
            handleResult(success, status, msg1, msg2)
        }

        fun handleResult(success: Boolean, status: Boolean?, msg1: String?, msg2: String?) {
            if (!success) {
                Analytics.trackScreen(StringDecoder.decrypt("") + ylh + StringDecoder.decrypt("") + msg2)
            }
            // Unlike ClipBindCallback it stores nothing, so only the in-memory lastClipContent
            // prevents binding the same clip again.
            cont.resume(success)
        }

    }

    /**
     * 游戏详情回调：成功时返回 GameDetailPop
     */
    class GameDetailCallback(private val cont: Continuation<PopResult?>) :
        ResultCallback<LastGameDetail> {
        /**
         * msg2 is non-nullable in this override, unlike the other callbacks.
         */
        override fun onResult(success: Boolean, detail: LastGameDetail?, msg1: String?, msg2: String) {
            handleDetail(success, detail, msg1, msg2)
        }

        fun handleDetail(success: Boolean, detail: LastGameDetail?, msg1: String?, msg2: String) {
            if (success && detail != null) {
                cont.resume(PopResult.GameDetailPop(detail))
            } else {
                // Failures and null details are logged with msg2 and resume null, so the entry
                // point moves on to its next check.
                Logger.log(StringDecoder.decrypt(""), StringDecoder.decrypt("") + msg2)
                cont.resume(null)
            }
        }
    }
}
