package com.biz.base.model;

import android.text.TextUtils;

import java.util.List;

/** A game of the legacy game list, as GameJsonParser reads it. */
public class GameInfo2 {
    public String label, description, icon, link, column, summary, code, extra, tagText, size, version, name, remark,
            amount, videoUrl, comment, imageUrl, banner, coverUrl, personText, sdkGameId;
    public int type, status, sort, level, count, embeddedTag;
    public long id;
    public List<GameTag> tags;
    public List<String> headImages;
    /** Set by the list while the item is the one whose video plays. */
    public boolean playVideo;
    /** Marks the item shown in the first-start guide. */
    public boolean isGuideItem;

    public boolean hasVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    /** Runs inside the app's game container (it has an SDK game id). */
    public boolean isEmbedded() {
        return !TextUtils.isEmpty(sdkGameId);
    }

    /** Opened as a web page: no container game and a link to open. */
    public boolean isNoInstall() {
        return !isEmbedded() && !TextUtils.isEmpty(link);
    }
}
