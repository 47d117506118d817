/*
 * Decides at launch whether to show the splash screen. Once initData runs, dispatch checks whether
 * this activity is the only one in ActivityUtils' list. If so, the launch intent is reused to open
 * NewSplashActivity. Otherwise the activity simply closes, leaving the screens already open in
 * front.
 */
package com.daltatix.yhyyb.launch_dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.biz.base.page.AbstractActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.Logger;
import com.daltatix.yhyyb.databinding.PageLaunchDispatchBinding;
import com.daltatix.yhyyb.splash.NewSplashActivity;

import java.util.List;

public class LaunchDispatchActivity extends AbstractActivity<PageLaunchDispatchBinding> {

	@Override
	public void initView() {

	}

	private void dispatch(){
		List<Activity> activities = ActivityUtils.getActivityList();
		// This is an identity check, so a single other activity in the list counts as the "already
		// running" case.
		if(activities.size() == 1 && activities.get(0) == this){//如果只有当前页面
			Logger.log(StringDecoder.decode(""),StringDecoder.decode(""));
			Intent intent = getIntent();
			// setClass retargets the original intent, so its data, extras and flags carry over to
			// NewSplashActivity.
			intent.setClass(this, NewSplashActivity.class);
			startActivity(intent);
			// finish follows startActivity so that this dispatcher does not stay in the back
			// stack.
			finish();
		}else{
			Logger.log(StringDecoder.decode(""),StringDecoder.decode(""));
			finish();
		}
	}

	@Override
	public void initData() {
		dispatch();
	}

	@Override
	public PageLaunchDispatchBinding getBinding(LayoutInflater layoutInflater, ViewGroup viewGroup) {
		return PageLaunchDispatchBinding.inflate(layoutInflater,viewGroup,false);
	}
}
