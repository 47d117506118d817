/*
 * Adapts binder ProgressCallback results into the page's BridgeHandler. RemoteResultCallback
 * handles nulls: a null progress value becomes an empty string, and a null final value calls the
 * no-argument complete. RemoteAdCallback adds a screen check on each non-null progress report
 * through WebBridgeInterfaceImp. The classes declared after these two add no behaviour of their
 * own. Two of them take the ad path and the rest take the plain pass-through path.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import com.biz.base.model.BridgeHandler
import com.biz.base.model.ProgressCallback

/** Hands the main process's answer to a bridge call back to the page's handler. */
internal open class RemoteResultCallback(private val callback: BridgeHandler) : ProgressCallback.Stub() {
    override fun setProgressData(value: String?) {
        // Null becomes the empty string, so the handler never receives null progress.
        callback.setProgressData(value ?: "")
    }

    override fun complete(retValue: String?) {
        // Null is kept apart from empty: null calls the handler's no-argument complete, while an
        // empty string is passed through as a value.
        if (retValue == null) callback.complete() else callback.complete(retValue)
    }
}

/** Ad calls report progress data; each report also runs the screen check. */
internal open class RemoteAdCallback(callback: BridgeHandler, private val imp: WebBridgeInterfaceImp) : RemoteResultCallback(callback) {
    override fun setProgressData(value: String?) {
        super.setProgressData(value)
        // Progress is forwarded first and the check runs afterwards. A null value returns early,
        // which skips only the check and not the forwarding.
        imp.try2ScreenCheck(value ?: return)
    }
}

/**
 * Display and load of ads use the ad path, so their progress reports also drive imp's screen
 * check.
 */
internal class DisplayVideoAdCallback(callback: BridgeHandler, imp: WebBridgeInterfaceImp) : RemoteAdCallback(callback, imp)
internal class LoadAdCallback(callback: BridgeHandler, imp: WebBridgeInterfaceImp) : RemoteAdCallback(callback, imp)
/**
 * Each class from here on is its own type with the plain pass-through behaviour of
 * RemoteResultCallback.
 */
internal class BindAliPayCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class BindWechatCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class CanFreeBannerAdCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class CanFreeInsertAdCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class CanFreeVideoAdCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class CheckAntiAddictionPageCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetAchievementTaskCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetCourtyardBuildInfoCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetCpBallActionCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetCpBallIndexCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetDailyTaskCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetGameHomeInfoCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetHttpCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetIngotWithdrawHomeInfoCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetLotteryWithdrawInfoCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetProductConfigCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetRewardCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetUserCoinCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetUserInfoCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetWithdrawHomeInfoCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class GetWithdrawRecordCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class IngotWithdrawCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class LoadAdViewCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class ModifyUserCoinCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class PostHttpCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class PreloadAdCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class QueryBackupDataCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class SetVideoQuestionListenerCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class SyncStageEnterCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class SyncStageLeaveCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class SyncTaskBeginCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class SyncTaskCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class WithdrawAllCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
internal class WithdrawCallback(callback: BridgeHandler) : RemoteResultCallback(callback)
