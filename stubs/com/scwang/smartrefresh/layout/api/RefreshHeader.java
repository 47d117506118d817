// Stand-in for SmartRefreshLayout's old package (not served by a registry): a header view that shows the refresh state.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
    /** Called when the layout starts (true) or ends (false) refreshing. */
    void onRefreshing(boolean refreshing);
}
