/*
 * Builds a path for a new .amr recording in the FileUtils audio folder, creating the folder first
 * and naming the file by the current millisecond.
 */
package com.ixvivel.cloudzljc.util;

import com.ixvivel.commonlib.util.FileUtils;

import java.io.File;

/**
 * 录音文件路径
 */
public class SDCardUtil {

	/** 新录音文件的路径（语音目录下按时间命名） */
	public static String getVoicePath() {
		File dir = new File(FileUtils.getAudioPath());
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
	}
}
