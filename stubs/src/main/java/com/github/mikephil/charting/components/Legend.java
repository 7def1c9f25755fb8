/*
 * Stand-in for MPAndroidChart's legend (a chart renderer, not served here). When enabled, the
 * plain charts draw it as one row under the chart; placement settings are accepted and not used.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { RIGHT }

    public enum LegendOrientation { VERTICAL }

    public enum LegendPosition { BELOW_CHART_CENTER }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setDrawInside(boolean inside) {
    }

    public void setPosition(LegendPosition position) {
    }
}
