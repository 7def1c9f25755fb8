package com.ixvivel.zlys.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.List;

/**
 * Shows the photos at the given paths, one under the other; a tap on a photo closes the dialog.
 * The first number is the photo (counted from 1) that the list opens at; the second is the number
 * of photos side by side in a row.
 */
public class PictureDialog extends Dialog {

    public PictureDialog(Context context, List<String> paths, int first, int perRow) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        LinearLayout row = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        for (int i = 0; paths != null && i < paths.size(); i++) {
            if (row == null || row.getChildCount() >= Math.max(1, perRow)) {
                row = new LinearLayout(context);
                list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ImageView iv = new ImageView(context);
            iv.setAdjustViewBounds(true);
            iv.setImageBitmap(BitmapFactory.decodeFile(paths.get(i), options));
            iv.setOnClickListener(v -> dismiss());
            row.addView(iv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        setContentView(scroll);
        final int startRow = Math.max(0, first - 1) / Math.max(1, perRow);
        scroll.post(() -> {
            if (list.getChildAt(startRow) != null) scroll.scrollTo(0, list.getChildAt(startRow).getTop());
        });
    }
}
