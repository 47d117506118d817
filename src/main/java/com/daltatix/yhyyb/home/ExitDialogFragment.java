/*
 * Shows a confirmation dialog when the user tries to leave the app, with wording that depends on
 * whether the account is VIP. show attaches a new instance to a fragment manager, onViewCreated
 * fills the text and wires three buttons, and each button dismisses the dialog. Only the confirm
 * button then finishes every activity; close and cancel just report an analytics event. The
 * lifecycle overrides forward pause, resume, hidden and visibility changes to the Sensors tracking
 * helper after the framework handling.
 */
package com.daltatix.yhyyb.home;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.biz.base.model.AccountManager;
import com.biz.base.model.Analytics;
import com.biz.base.model.StringDecoder;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.databinding.DialogExitBinding;

public class ExitDialogFragment extends DialogFragment {

    public static void show(FragmentManager fragmentManager) {
        new ExitDialogFragment().show(fragmentManager, StringDecoder.decrypt(""));
    }

    private DialogExitBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field because onViewCreated and the click handlers reach the
        // views through it after this returns.
        binding = DialogExitBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        // No dialog exists when the fragment is shown embedded rather than as a dialog, so styling
        // is skipped.
        final Dialog dialog = getDialog();
        if (dialog == null) return;

        // Colour 0 is fully transparent, letting the layout's own background shape show instead of
        // the default window frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An exposure event is reported each time the view is created, before the content is
        // chosen.
        Analytics.newEvent(StringDecoder.decrypt("")).dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt("")).report();
        // VIP users get no tip line and one cancel label; other users see an HTML-formatted tip
        // and a different cancel label.
        if (AccountManager.getInstance().isUserVip()) {
            binding.exitTipText.setVisibility(View.GONE);
            binding.exitCancelText.setText(StringDecoder.decrypt(""));
        } else {
            binding.exitTipText.setVisibility(View.VISIBLE);
            binding.exitTipText.setText(Html.fromHtml(StringDecoder.decrypt("")));
            binding.exitCancelText.setText(StringDecoder.decrypt(""));
        }
        binding.exitCloseImg.setOnClickListener(v -> onCloseClick(v));
        binding.exitCancelText.setOnClickListener(v -> onCancelClick(v));
        binding.exitConfirmText.setOnClickListener(v -> onConfirmClick(v));
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // Allowing state loss keeps dismissal from throwing if the click arrives after the host
        // has saved its state.
        dismissAllowingStateLoss();
        Analytics.newEvent(StringDecoder.decrypt("")).dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt("")).dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt("")).report();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        dismissAllowingStateLoss();
        Analytics.newEvent(StringDecoder.decrypt("")).dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt("")).dispatch(StringDecoder.decrypt(""), StringDecoder.decrypt("")).report();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        dismissAllowingStateLoss();
        // The dialog is dismissed first, then every activity on the app's stack is finished, which
        // closes the app's visible screens.
        ActivityUtils.finishAllActivities();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
