/* Stand-in for MPAndroidChart's x axis (a chart renderer, not served here); the plain charts put it at the bottom. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
