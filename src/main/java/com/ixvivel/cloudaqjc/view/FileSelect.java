/*
 * A local drawing-file picker that passes the activity to the shared library's picker.
 */
package com.ixvivel.cloudaqjc.view;

import android.app.Activity;

/**
 * 选择本地图纸文件（代码见 xmxtcommonlib 的 FileSelect）
 */
public class FileSelect extends com.ixvivel.xmxtcommonlib.view.FileSelect {

    public FileSelect(Activity activity) {
        super(activity);
    }
}
