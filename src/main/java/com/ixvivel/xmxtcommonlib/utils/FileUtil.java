/*
 * Adds a lowercase-named alias, inputstreamtofile, that passes straight to the inherited
 * inputstreamToFile.
 */
package com.ixvivel.xmxtcommonlib.utils;

import java.io.File;
import java.io.InputStream;

/**
 * 文件工具（工作目录、数据库目录等见 commonlib 的 FileUtil）
 */
public class FileUtil extends com.ixvivel.commonlib.util.FileUtil {

	public static void inputstreamtofile(InputStream ins, File file) {
		inputstreamToFile(ins, file);
	}
}
