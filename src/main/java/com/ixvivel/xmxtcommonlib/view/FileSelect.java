package com.ixvivel.xmxtcommonlib.view;

import android.app.Activity;

/**
 * 选择本地图纸文件（见 cloudaqjc 的 FileSelect）
 */
public class FileSelect extends com.ixvivel.cloudaqjc.view.FileSelect {

	public FileSelect(Activity activity) {
		super(activity);
	}
}
