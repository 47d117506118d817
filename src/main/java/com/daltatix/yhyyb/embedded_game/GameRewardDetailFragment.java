/*
 * Opens a full-screen web dialog for a game reward or task page. showFragment builds the page URL
 * from a configured base URL, the product type and common parameters. It appends one mode marker,
 * the URL-encoded task JSON and any button labels. It also copies the flags and the raw JSON into
 * the fragment arguments. onDismiss reads those arguments back and passes them to
 * GameSdkManager.configure, so each shown dialog configures the SDK when it closes.
 */
package com.daltatix.yhyyb.embedded_game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.StringUtils;
import com.biz.base.model.AppConfig;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.GameSdkManager;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebDialogFragment;

import java.net.URLEncoder;

public class GameRewardDetailFragment extends WzWebDialogFragment {
    public static void showFragment(Context context, int productType, @NonNull String title, @NonNull String jsonString, boolean isTask, boolean isBanner, boolean quitOnStart, boolean transparent, boolean animation, String btn1, String btn2, String taskParamJson) {
        // Without a FragmentActivity there is no fragment manager, so nothing is shown and nothing
        // is reported.
        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // The animation flag only chooses which of the two configured base URLs is used.
        String target = animation ? AppConfig.urlAlphaD : AppConfig.urlAlphaC;
        String gameTaskPageUrl = WanUtil.formatUrl(target, Integer.valueOf(productType), WanUtil.buildCommonParams(context));
        // The task params go into the URL encoded; the raw value is kept in the arguments
        String encodedTaskParam;
        try {
            encodedTaskParam = URLEncoder.encode(taskParamJson, StringDecoder.decrypt(""));
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding throws, the raw JSON is put into the URL as is.
            encodedTaskParam = taskParamJson;
        }
        StringBuilder sb = new StringBuilder(gameTaskPageUrl);
        // At most one marker is added, in the priority isTask, then quitOnStart, then transparent.
        // For example, isTask=true with transparent=true appends only the first marker.
        if (isTask) {
            sb.append(StringDecoder.decrypt(""));
        } else if (quitOnStart) {
            sb.append(StringDecoder.decrypt(""));
        } else if (transparent) {
            sb.append(StringDecoder.decrypt(""));
        }
        // The task parameter is always added, even when every flag is false.
        sb.append(StringDecoder.decrypt("")).append(encodedTaskParam);
        // StringUtils.isEmpty treats both null and "" as empty, so a label is appended, unencoded,
        // only when it has text.
        if (!StringUtils.isEmpty(btn1)) {
            sb.append(StringDecoder.decrypt("")).append(btn1);
        }
        if (!StringUtils.isEmpty(btn2)) {
            sb.append(StringDecoder.decrypt("")).append(btn2);
        }
        GameRewardDetailFragment rewardDetailFragment = new GameRewardDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decrypt(""), sb.toString());
        // This flag is always stored as true, whatever the arguments.
        bundle.putBoolean(StringDecoder.decrypt(""), true);
        bundle.putBoolean(StringDecoder.decrypt(""), isTask);
        bundle.putBoolean(StringDecoder.decrypt(""), isBanner);
        bundle.putBoolean(StringDecoder.decrypt(""), quitOnStart);
        bundle.putBoolean(StringDecoder.decrypt(""), transparent);
        bundle.putString(StringDecoder.decrypt(""), taskParamJson);
        rewardDetailFragment.setArguments(bundle);
        rewardDetailFragment.show(fragmentManager, GameRewardDetailFragment.class.getSimpleName());
    }

    @Override // androidx.fragment.app.DialogFragment, android.content.DialogInterface.OnDismissListener
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // Missing keys fall back to false and "", so configure always receives non-null values.
        boolean isTask = arguments.getBoolean(StringDecoder.decrypt(""), false);
        boolean isBanner = arguments.getBoolean(StringDecoder.decrypt(""), false);
        boolean quitOnStart = arguments.getBoolean(StringDecoder.decrypt(""), false);
        boolean transparent = arguments.getBoolean(StringDecoder.decrypt(""), false);
        String taskParamJson = arguments.getString(StringDecoder.decrypt(""), "");
        GameSdkManager.getInstance().configure(isTask, isBanner, quitOnStart, transparent, taskParamJson);
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 is MATCH_PARENT, ColorDrawable(0) is fully transparent and 17 is Gravity.CENTER,
            // so the web content fills the screen over a see-through window.
            dialog.getWindow().setLayout(-1, -1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            dialog.getWindow().setGravity(17);
        }
    }
}
