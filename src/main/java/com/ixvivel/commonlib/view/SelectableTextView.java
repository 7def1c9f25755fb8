package com.ixvivel.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text the user can select and copy.
 */
public class SelectableTextView extends TextView {

	public SelectableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextIsSelectable(true);
	}
}
