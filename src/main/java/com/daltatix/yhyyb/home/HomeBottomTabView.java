/*
 * Builds one inflated tab view per HomeTab and keeps that list index-aligned with the tabs list.
 * The selection is an index into both lists, with -1 meaning none. setTabs rebuilds everything and
 * clears the selection without calling the listener, so nothing is highlighted until selectTab
 * runs. Taps go through selectTab. It ignores out-of-range positions and reports a repeat tap on
 * the current tab as a reselection without redrawing. Otherwise it updates the state and colors
 * before notifying the listener.
 */
package com.daltatix.yhyyb.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.biz.base.model.HomeTab;
import com.daltatix.yhyyb.R;

import java.util.ArrayList;
import java.util.List;

/** The home screen's bottom tab bar: one icon and title per {@link HomeTab}; tapping a tab selects it. */
public class HomeBottomTabView extends LinearLayout {

    public interface HomeBottomTabCallback {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }

    private final List<HomeTab> tabs = new ArrayList<>();
    private final List<RelativeLayout> tabLayouts = new ArrayList<>();
    private HomeBottomTabCallback listener;
    /**
     * -1 means no tab is selected.
     */
    private int selected = -1;

    public HomeBottomTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabs(List<HomeTab> list) {
        removeAllViews();
        tabs.clear();
        tabLayouts.clear();
        // Copied into tabs, so later changes to the caller's list do not reach the bar.
        tabs.addAll(list);
        selected = -1;
        for (int i = 0; i < tabs.size(); i++) {
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_bottom_tab, this, false);
            ((TextView) item.findViewById(R.id.tab_text)).setText(tabs.get(i).title);
            // The loop index is copied because the lambda needs an effectively final value.
            final int position = i;
            item.setOnClickListener(v -> selectTab(position));
            // Zero width with weight 1 gives every tab an equal share of the width.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabLayouts.add(item);
        }
        refresh();
    }

    @Nullable
    public RelativeLayout getTabLayout(int position) {
        // Returns null for a position outside the built tabs instead of throwing.
        return position >= 0 && position < tabLayouts.size() ? tabLayouts.get(position) : null;
    }

    public void setSelectedListener(HomeBottomTabCallback callback) {
        listener = callback;
    }

    public void selectTab(int position) {
        // Guards against indexes from a stale or empty tab list.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        // A repeat tap only tells the listener; the colors are already right, so no refresh
        // happens.
        if (position == selected) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        selected = position;
        // Colors are updated before onTabSelected runs, so the callback sees the new look.
        refresh();
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    private void refresh() {
        // The dark look follows the selected tab's flag; with nothing selected, the normal icons
        // and colors are used.
        boolean dark = selected >= 0 && tabs.get(selected).darkStatusBar;
        for (int i = 0; i < tabLayouts.size(); i++) {
            HomeTab tab = tabs.get(i);
            RelativeLayout item = tabLayouts.get(i);
            boolean on = i == selected;
            ((ImageView) item.findViewById(R.id.tab_img)).setImageResource(on ? tab.iconSelected : dark ? tab.iconBlack : tab.icon);
            ((TextView) item.findViewById(R.id.tab_text)).setTextColor(on ? tab.textColorSelected : dark ? tab.textColorBlack : tab.textColor);
        }
    }
}
