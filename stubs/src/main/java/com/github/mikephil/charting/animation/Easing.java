/* Stand-in for MPAndroidChart's easing curves (a chart renderer, not served here); the plain charts do not animate. */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
