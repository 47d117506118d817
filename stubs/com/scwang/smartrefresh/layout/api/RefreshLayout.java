// Stand-in for SmartRefreshLayout's old package (not served by a registry): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
