// Ad SDK stand-in (the real ad SDK is not served): ads report loaded, shown and closed so the code after an ad runs.
package com.biz.base.model;

import android.view.ViewGroup;

import org.json.JSONObject;

public class AdContainer {
    private ViewGroup view;
    private JSONObject extras;
    private boolean showOnLoad;

    public ViewGroup getView() { return view; }
    public void setView(ViewGroup view) { this.view = view; }
    public ViewGroup getContainerView() { return view; }
    public void setContainerView(ViewGroup view) { this.view = view; }
    public ViewGroup getContainer() { return view; }
    public void setContainer(ViewGroup view) { this.view = view; }
    public JSONObject getExtras() { return extras; }
    public void setExtras(JSONObject extras) { this.extras = extras; }
    public JSONObject getParams() { return extras; }
    public void setParams(JSONObject extras) { this.extras = extras; }
    private boolean autoClose;
    public boolean getAutoClose() { return autoClose; }
    public void setAutoClose(boolean close) { autoClose = close; }
    public boolean isShowOnLoad() { return showOnLoad; }
    public void setShowOnLoad(boolean show) { showOnLoad = show; }
    public boolean getAutoShow() { return showOnLoad; }
    public void setAutoShow(boolean show) { showOnLoad = show; }
    public boolean isAutoLoad() { return showOnLoad; }
    public void setAutoLoad(boolean load) { showOnLoad = load; }
}
