/*
 * A screen of test controls built on AbstractActivity. getBinding inflates the PageTestBinding
 * layout, and initView fills the labels, sets the starting state of each radio group from
 * AppContext or AccountManager, and attaches a private handler to each control. Most handlers pass
 * typed text or a fixed value to WanUtil, NotificationHelper, AppContext or another activity, then
 * report the outcome in a toast. The two radio groups write the selection back to AccountManager,
 * so the next initView shows the stored choice. initData is empty, so all setup happens in
 * initView.
 */
package com.daltatix.yhyyb.home;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.biz.base.model.AppContext;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.NotificationHelper;
import com.biz.base.model.ResultCallback;
import com.biz.base.model.AccountManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.R;
import com.daltatix.yhyyb.databinding.PageTestBinding;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameOfflinePackageListActivity;
import com.daltatix.yhyyb.game.bussiness.utils.debug.GameShadowArchDebugAct;
import com.daltatix.yhyyb.utils.WanUtil;
import com.daltatix.yhyyb.web.WzWebViewActivity;
import com.yao.guang.base.beans.ali.AliLoginResult;

public class TestFragment extends AbstractActivity<PageTestBinding> {

    @Override
    public void initData() {}

    @SensorsDataInstrumented
    private void onStoreSkipClick(View v) {
        // The text typed into testStore goes straight to openExternalLink, with an empty first
        // argument and no check for empty input.
        WanUtil.openExternalLink("", binding.testStore.getText().toString());
    }

    @SensorsDataInstrumented
    private void onStoreSearchClick(View v) {
        String str = binding.testStoreKey.getText().toString();
        // The typed keyword is appended unchanged to a decoded prefix to form the URI.
        Uri uri = Uri.parse(StringDecoder.decode("") + str);
        Intent intent = new Intent(StringDecoder.decode(""), uri);
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any failure to start, such as no app handling the intent, is swallowed, so the click
            // then does nothing visible.
            AppContext.getAppContext().startActivity(intent);
        } catch (Exception ignore) {
        }

    }

    @SensorsDataInstrumented
    private void onWithdrawClick(View v) {
        WanUtil.openPageByStringM(this,StringDecoder.decode(""));
    }

    @Override
    public void initView() {

        // A decoded format pattern is filled with two values: a decoded string chosen by
        // isOddRound() and the user description.
        binding.testUserType.setText(String.format(StringDecoder.decode(""), StringDecoder.decode(AccountManager.getInstance().isOddRound() ? "" : ""), AccountManager.getInstance().getUserDesc()));

        binding.testWxSkip.setOnClickListener(this::onWxSkipClick);
        binding.testDebug.setOnClickListener(this::onDebugClick);
        // throwNullPointer is static, so it is referenced through the class. Clicking this control
        // crashes the app on purpose.
        binding.testNullPointExecption.setOnClickListener(TestFragment::throwNullPointer);

        binding.testNotificationPermission.setOnClickListener(view -> {
            boolean b = NotificationHelper.INSTANCE.isNotificationEnabled();
            ToastUtils.showShort(StringDecoder.decode("") + b);
        });
        binding.testNotificationSetting.setOnClickListener(this::onNotificationSettingClick);
        binding.testAlipayAuth.setOnClickListener(this::onAlipayAuthClick);
        binding.testH5.setText(StringDecoder.decode(""), TextView.BufferType.NORMAL);
        binding.testH5Skip.setOnClickListener(this::onH5SkipClick);
        binding.testStoreSkip.setOnClickListener(this::onStoreSkipClick);
        binding.testStoreSearch.setOnClickListener(this::onStoreSearchClick);
        binding.testWithdraw.setOnClickListener(this::onWithdrawClick);
        binding.testClip.setOnClickListener(this::onClipClick);
        // The host buttons are checked before the listener is attached on the group, so this
        // initial state does not call onHostChanged.
        boolean isTestHost = AppContext.isTestHost();
        binding.testHostTest.setChecked(isTestHost);
        binding.testHostOfficial.setChecked(!isTestHost);
        binding.testHostRg.setOnCheckedChangeListener(this::onHostChanged);
        binding.testGameOffline.setOnClickListener(this::onGameOfflineClick);
        binding.testShadowArch.setOnClickListener(this::onShadowArchClick);
        // A stored 0, 1 or 2 checks the default, system or X5 button. Any other value leaves all
        // three unchecked. As with the host group, the listener is attached only after the buttons
        // are set.
        int v = AccountManager.getInstance().getRetryLimit();
        binding.testH5ContainerDefault.setChecked(v == 0);
        binding.testH5ContainerSystem.setChecked(v == 1);
        binding.testH5ContainerX5.setChecked(v == 2);
        binding.testH5ContainerRg.setOnCheckedChangeListener(this::onH5ContainerChanged);

    }

    @SensorsDataInstrumented
    private void onClipClick(View v) {
        Toast.makeText(getApplicationContext(),StringDecoder.decode("") + WanUtil.readClipboardText(getApplicationContext()),Toast.LENGTH_LONG).show();

    }

    @SensorsDataInstrumented
    private void onHostChanged(RadioGroup radioGroup, int var) {
        // Only the two known ids change the flag. Any other id leaves it as it was, but the toast
        // is still shown.
        if (var == R.id.test_host_test) {
            AccountManager.getInstance().setFlagValue(true);
        } else if (var == R.id.test_host_official) {
            AccountManager.getInstance().setFlagValue(false);
        }

        Toast.makeText(getApplicationContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
    }

    @SensorsDataInstrumented
    private void onGameOfflineClick(View v) {
        startActivity(new Intent(this, GameOfflinePackageListActivity.class));
    }

    @SensorsDataInstrumented
    private void onShadowArchClick(View v) {
        startActivity(new Intent(this, GameShadowArchDebugAct.class));
    }

    @SensorsDataInstrumented
    private void onH5ContainerChanged(RadioGroup radioGroup, int var) {
        // Unlike onHostChanged, any id other than system or X5 falls back to 0, which matches the
        // default button. For example, choosing X5 stores 2, and the next initView checks
        // testH5ContainerX5.
        if (var == R.id.test_h5_container_system) {
            AccountManager.getInstance().setRetryLimit(1);
        } else if (var == R.id.test_h5_container_x5) {
            AccountManager.getInstance().setRetryLimit(2);
        } else {
            AccountManager.getInstance().setRetryLimit(0);
        }

        Toast.makeText(getApplicationContext(), StringDecoder.decode(""), Toast.LENGTH_SHORT).show();
    }

    @Override
    public PageTestBinding getBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return PageTestBinding.inflate(layoutInflater, viewGroup, false);
    }

    @SensorsDataInstrumented
    static public void throwNullPointer(View view){
        // This always throws. The view parameter exists only so the method fits the click-listener
        // signature.
        throw new NullPointerException();
    }
    @SensorsDataInstrumented
    private void onNotificationSettingClick(View v) {
        // A toast appears only when openNotificationSettings returns false.
        if (!NotificationHelper.INSTANCE.openNotificationSettings(this)) {
            ToastUtils.showShort(StringDecoder.decode(""));
        }

    }

    @SensorsDataInstrumented
    private void onAlipayAuthClick(View v) {
        WanUtil.loginWithAliPay(this, new ResultCallback<AliLoginResult>() {
            @Override
            public void onResult(boolean b, AliLoginResult result, String message, String errorMessage) {
                // On success the whole result object is serialized with Gson for the toast. On
                // failure only errorMessage is shown, after a decoded prefix.
                if(b){
                    ToastUtils.showLong(GsonUtils.toJson(result));
                }else{
                    ToastUtils.showLong(StringDecoder.decode("") + errorMessage);
                }
            }
        });
    }

    @SensorsDataInstrumented
    private void onH5SkipClick(View v) {
        String url = binding.testH5.getText().toString();
        // Empty text opens nothing and gives no feedback.
        if (!TextUtils.isEmpty(url)) {
            WzWebViewActivity.Companion.start(this,url);
        }
    }

    @SensorsDataInstrumented
    private void onDebugClick(View v) {
        AppContext.showDebugPanel(this);
    }

    @SensorsDataInstrumented
    private void onWxSkipClick(View v) {
        // The typed id is sent together with a fixed decoded second argument.
        WanUtil.reportEvent(binding.testWxSourceId.getText().toString(), StringDecoder.decode(""));
    }
}
