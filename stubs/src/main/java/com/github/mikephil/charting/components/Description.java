/* Stand-in for MPAndroidChart's chart description (a chart renderer, not served here); the plain charts draw none. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
