// Stand-in for nifty-slider (not served by a registry): only the members this app calls.
package com.litao.slider;

import android.content.Context;
import android.util.AttributeSet;
import com.litao.slider.effect.AnimationEffect;

public class NiftySlider extends BaseSlider {
    public NiftySlider(Context context) { super(context); }
    public NiftySlider(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setEffect(AnimationEffect effect) { this.effect = effect; invalidate(); }
}
