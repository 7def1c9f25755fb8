/*
 * The Button variant delegates to the TextView one, which sets the typeface before the text.
 */
package com.ixvivel.commonlib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a text in a font from the assets (e.g. "fonts/Numbers.TTF").
 */
public class FontUtil {

    public static void yinYongFonts_TextView(Context context, String fontPath, TextView textView, String text) {
        // createFromAsset builds a new Typeface on every call and throws when the asset path does
        // not exist.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPath));
        textView.setText(text);
    }

    public static void yinYongFonts_Button(Context context, String fontPath, Button button, String text) {
        yinYongFonts_TextView(context, fontPath, button, text);
    }
}
