// Stand-in for SmartRefreshLayout's old package (not served by a registry): a round spinner shown while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar progress;

    public MaterialHeader(Context context) {
        super(context);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(size, size, Gravity.CENTER));
        int pad = size / 3;
        setPadding(0, pad, 0, pad);
    }

    @Override public View getView() { return this; }
    @Override public void onRefreshing(boolean refreshing) { progress.setIndeterminate(refreshing); }
}
