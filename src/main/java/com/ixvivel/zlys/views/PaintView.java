package com.ixvivel.zlys.views;

import android.content.Context;

import com.ixvivel.commonlib.view.SignatureView;

/**
 * The signature pad that a dialog builds in code.
 */
public class PaintView extends SignatureView {

    public PaintView(Context context) {
        super(context, null);
    }
}
