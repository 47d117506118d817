// Stand-in for SmartRefreshLayout's old package (not served by a registry): a text line telling the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        onRefreshing(false);
    }

    @Override public View getView() { return this; }
    @Override public void onRefreshing(boolean refreshing) { setText(refreshing ? "正在刷新..." : "下拉可以刷新"); }
}
