package com.ixvivel.commonlib.util;

/**
 * FileUtil under the name some modules use, plus the prefixed file name of a stored drawing.
 */
public class FileUtils extends FileUtil {

    /** The file name of the path with the prefix before it: (".../x.pdf", "A1_") gives "A1_x.pdf". */
    public static String getFileName(String path, String prefix) {
        return prefix + getFileName(path);
    }
}
