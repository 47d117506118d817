/*
 * Creates pinned home-screen shortcuts for games and reports the outcome through EventBus.
 * createShortcut first looks for a pinned shortcut with the same ID; if one exists it shows a
 * toast and posts a success event, otherwise it loads the image with Glide and calls
 * requestPinShortcut. On API 26 and above, the pin request also arms a main-thread message that
 * fires after 1500 ms and carries an unconfirmed result. finishShortcut, if called before then,
 * cancels that message, logs analytics and posts success instead. The static contextRef and
 * handler are shared by all requests, so a new request replaces any pending one.
 */
package com.biz.base.model;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.daltatix.yhyyb.embedded_game.shortcut.PinGameShortcutReceiver;
import com.daltatix.yhyyb.embedded_game.shortcut.ShortcutsNullIconActivity;
import com.daltatix.yhyyb.launch_dispatch.InnerLaunchDispatchActivity;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShortcutHelper {
    /**
     * Set when an API 26+ pin request is made, and cleared once the handler runs. It is a weak
     * reference, so a pending timeout does not keep the context alive.
     */
    private static WeakReference<Context> contextRef;

    /**
     * Runs on the main thread. If the context has been collected, it only clears the reference.
     * Otherwise it posts the carried ShortcutResultEvent (success false), shows a toast and clears
     * the reference.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(getContextRef()==null){
                return;
            }
            Context ctx = (Context) getContextRef().get();
            if (ctx == null) {
                setContextRef(null);
                return;
            }
            if (msg.obj instanceof ShortcutResultEvent) {
                ShortcutResultEvent sh = (ShortcutResultEvent) msg.obj;
                EventBus.getDefault().post(sh);
            }
            ToastUtils.showShort(StringDecoder.decrypt(""));
            setContextRef(null);
        }
    };

    public static WeakReference getContextRef() {
        return contextRef;
    }

    public static WeakReference setContextRef(WeakReference v) {
        contextRef = v;
        return v;
    }

    public static void requestPinShortcut(Context context, String secretCode, String anotherText, Bitmap bitmap, String originName) {
        // API 26+ uses the platform ShortcutManager and arms the delayed timeout message. The
        // compat branch below arms no timeout and catches exceptions thrown by the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // If pinning is unsupported, nothing is requested and no event is posted.
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutIntent = InnerLaunchDispatchActivity.Companion.createIntent(context, StringDecoder.decrypt(""), StringDecoder.decrypt(""), new GameSwitchEvent("", "", secretCode, anotherText, "", "", ""));
                // The ID is the package name, a decoded separator and secretCode. This is the same
                // ID createShortcut searches for, so a repeat request for the same code is
                // recognized.
                ShortcutInfo.Builder shortcutBuilder = new ShortcutInfo.Builder(context, shortcutId(secretCode)).setShortLabel(anotherText);
                // On Vivo ROMs the shortcut is not bound to ShortcutsNullIconActivity; on other
                // ROMs it is.
                if (!RomUtils.isVivo()) {
                    shortcutBuilder.setActivity(new ComponentName(context, ShortcutsNullIconActivity.class));

                }
                ShortcutInfo shortcutInfo = shortcutBuilder
                        .setIcon(Icon.createWithBitmap(bitmap))
                        .setIntent(shortcutIntent).build();

                // Create a PendingIntent from a broadcast
                Intent pinnedShortcutCallbackIntent = new Intent(context, PinGameShortcutReceiver.class);
                pinnedShortcutCallbackIntent.putExtra(StringDecoder.decrypt(""), secretCode);
                pinnedShortcutCallbackIntent.putExtra(StringDecoder.decrypt(""), anotherText);
                pinnedShortcutCallbackIntent.putExtra(StringDecoder.decrypt(""), originName);
                pinnedShortcutCallbackIntent.setAction(StringDecoder.decrypt(""));
                // The PushAutoTrackHelper calls wrap creation of the PendingIntent with the same
                // request code, intent and flags. Request code 1000 with FLAG_UPDATE_CURRENT means
                // every request reuses one PendingIntent, whose extras are replaced with the
                // latest shortcut's values.
                PushAutoTrackHelper.hookIntentGetBroadcast(context, 1000, pinnedShortcutCallbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent successCallback = PendingIntent.getBroadcast(context, 1000, pinnedShortcutCallbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, context,
                        1000, pinnedShortcutCallbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                shortcutManager.requestPinShortcut(shortcutInfo, successCallback.getIntentSender());
                // Stored after the request so the timeout handler can check that the context is
                // still alive.
                contextRef = new WeakReference<>(context);
                // Cancels any earlier pending timeout, so only the latest request can produce the
                // failure event.
                handler.removeCallbacksAndMessages(null);
                Message msg = new Message();
                // Carries success=false. If finishShortcut does not cancel this message within
                // 1500 ms, subscribers receive a failed result.
                msg.obj = new ShortcutResultEvent(false, secretCode, anotherText, originName);
                handler.sendMessageDelayed(msg, 1500);
            }
        } else {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                Intent shortcutIntent = InnerLaunchDispatchActivity.Companion.createIntent(context, StringDecoder.decrypt(""), StringDecoder.decrypt(""), new GameSwitchEvent("", "", secretCode, anotherText, "", "", ""));

                // Only the compat path adds this boolean extra.
                shortcutIntent.putExtra(StringDecoder.decrypt(""), false);

                ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutId(secretCode)).setShortLabel(anotherText)
                        .setActivity(new ComponentName(context, ShortcutsNullIconActivity.class))
                        .setIcon(IconCompat.createWithBitmap(bitmap))
                        .setIntent(shortcutIntent)
                        .build();

                // Create a PendingIntent from a broadcast
                Intent pinnedShortcutCallbackIntent = new Intent(context, PinGameShortcutReceiver.class);
                pinnedShortcutCallbackIntent.putExtra(StringDecoder.decrypt(""), secretCode);
                pinnedShortcutCallbackIntent.putExtra(StringDecoder.decrypt(""), anotherText);
                pinnedShortcutCallbackIntent.putExtra(StringDecoder.decrypt(""), originName);
                pinnedShortcutCallbackIntent.setAction(StringDecoder.decrypt(""));
                PushAutoTrackHelper.hookIntentGetBroadcast(context, 1000, pinnedShortcutCallbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent successCallback = PendingIntent.getBroadcast(context, 1000, pinnedShortcutCallbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, context,
                        1000, pinnedShortcutCallbackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                try {
                    // Failures from the compat request are only printed, and no event or toast
                    // follows.
                    ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, successCallback.getIntentSender());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void createShortcut(Context context, String secretCode, String anotherText, String state, String originName) {
        boolean exist = false;
        // Only pinned shortcuts are searched, so a dynamic shortcut with the same ID does not
        // count as existing.
        List<ShortcutInfoCompat> shortcutInfoCompats = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED);
        for (ShortcutInfoCompat info : shortcutInfoCompats) {
            if (info.getId().equals(shortcutId(secretCode))) {
                exist = true;
                break;
            }
        }
        // An existing shortcut counts as success: it shows a toast with the label and posts a true
        // event without requesting the pin again.
        if (exist) {
            ToastUtils.showShort(anotherText + StringDecoder.decrypt(""));
            postShortcutEvent(secretCode, anotherText, originName);
            return;
        }
        // The bitmap loads asynchronously, and the pin request happens only in onResourceReady. If
        // the load never succeeds, no pin request is made and nothing is posted.
        Glide.with(context)
                .asBitmap()
                .load(state)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        requestPinShortcut(context, secretCode, anotherText, bitmap, originName);
                    }
                });

    }

    /**
     * Called once the pin is confirmed. It cancels the pending timeout so no failure event
     * follows, sends an analytics event in which the code and label are each put twice under
     * decoded keys, then posts success.
     */
    public static void finishShortcut(String secretCode, String anotherText, String originName) {
        handler.removeCallbacksAndMessages(null);
        Analytics.newEvent(StringDecoder.decrypt("")).put(StringDecoder.decrypt(""), secretCode).put(StringDecoder.decrypt(""), anotherText).put(StringDecoder.decrypt(""), secretCode).put(StringDecoder.decrypt(""), anotherText).put(StringDecoder.decrypt(""), originName).send();
        postShortcutEvent(secretCode, anotherText, originName);
    }

    /**
     * The same ID is used both when requesting a pin and when searching for an existing one, so
     * the two must stay in step.
     */
    private static String shortcutId(String secretCode) {
        return AppUtils.getAppPackageName() + StringDecoder.decrypt("") + secretCode;
    }

    /**
     * Always posts success=true. The failure event comes only from the handler's delayed message.
     */
    private static void postShortcutEvent(String secretCode, String anotherText, String originName) {
        EventBus.getDefault().post(new ShortcutResultEvent(true, secretCode, anotherText, originName));
    }
}
