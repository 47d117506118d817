// Stand-in for Umeng share (not served by a registry): an image given by path/URL or by drawable id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String path;
    public final int resId;
    public UMImage thumb;

    public UMImage(Context context, String path) { this.path = path; this.resId = 0; }
    public UMImage(Context context, int resId) { this.path = null; this.resId = resId; }

    public void setThumb(UMImage thumb) { this.thumb = thumb; }
}
