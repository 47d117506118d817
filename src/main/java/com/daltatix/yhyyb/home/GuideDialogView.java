/*
 * Overlay that highlights the first game of the list and waits for the user to confirm.
 * setGuidePosition must be called before showIn. showIn moves the item container to that y offset,
 * binds the first game from the activity's HomeVm and adds itself to the given frame. Confirming
 * records the dismissal in AccountManager, sends an event and removes the overlay. If the context
 * is not a FragmentActivity or there is no first game, showIn hides the view instead of adding it.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentActivity;

import com.biz.base.model.Analytics;
import com.biz.base.model.StringDecoder;
import com.biz.base.model.GameItemRenderer;
import com.biz.base.model.AccountManager;
import com.biz.base.model.GameInfo2;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.daltatix.yhyyb.databinding.DialogGuideBinding;
import com.daltatix.yhyyb.utils.WanUtil;

public class GuideDialogView extends FrameLayout {
    private final DialogGuideBinding binding;
    /**
     * Only second, the y offset, is read by showIn; first is ignored.
     */
    private Pair<Integer, Integer> guidePosition;

    public GuideDialogView(@NonNull Context context) {
        super(context);
        binding = DialogGuideBinding.inflate(LayoutInflater.from(context), this, true);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View view) {
        AccountManager.getInstance()
                .setGuideDismissed();
        Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .send();
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Removing the view from its parent uncovers the screen; with no parent, as when showIn exits
     * before addView, it only sets GONE.
     */
    public void hide() {
        setVisibility(View.GONE);
        ViewParent parent; if ((parent = getParent()) != null && (parent instanceof ViewGroup))
            ((ViewGroup) parent).removeView(this);

    }

    /**
     * Returns this so the call can chain into showIn.
     */
    public GuideDialogView setGuidePosition(Pair<Integer, Integer> guidePosition) {
        this.guidePosition = guidePosition;
        return this;
    }

    public void showIn(FrameLayout viewGroup) {
        // Without a position the item container keeps its layout constraints.
        if (guidePosition != null) {
            int top = guidePosition.second;
            ConstraintSet set = new ConstraintSet();
            set.clone(binding.guideView);
            // Pins the container's top to the parent top with a margin equal to y; for example, y
            // 240 places it 240 px below the top of guideView.
            set.connect(binding.guideItemContainer.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, top);
            set.applyTo(binding.guideView);
        }
        if (!(getContext() instanceof FragmentActivity)) {
            hide();
            return;
        }
        FragmentActivity activity = (FragmentActivity) getContext();
        HomeVm homeVm = HomeVm.get(activity);
        GameInfo2 data = homeVm.getFirstGameBean();
        if (data == null) {
            hide();
            return;
        }
        data.isGuideItem = true;
        GameItemRenderer.bindGameItemWithoutPosition(binding.guideItemGame, data, WanUtil.createHiddenMediaController(getContext()));
        binding.groupA.setVisibility(View.GONE);
        binding.groupB.setVisibility(View.GONE);
        binding.groupB.setVisibility(View.VISIBLE);
        binding.tvBBtn.setOnClickListener(this::onConfirmClick);
        // Swallow clicks so they don't reach the views beneath the guide
        binding.getRoot().setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        // The view is added only after binding finishes, so the early exits never leave a
        // half-built overlay on screen.
        viewGroup.addView(this);
        Analytics.newEvent(StringDecoder.decrypt(""))
                .putString(StringDecoder.decrypt(""), StringDecoder.decrypt(""))
                .send();
    }
}
