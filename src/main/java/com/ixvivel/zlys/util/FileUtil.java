package com.ixvivel.zlys.util;

import com.ixvivel.mobiletzgl.bean.Drawing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The shared file helpers, with the module's drawing search.
 */
public class FileUtil extends com.ixvivel.commonlib.util.FileUtil {

    /** The files under basePath (and its folders) whose names end with one of the properties. */
    public static List<Drawing> findDrawings(String basePath, String... properties) {
        List<File> files = new ArrayList<File>();
        findFiles(basePath, files, properties);
        List<Drawing> drawings = new ArrayList<Drawing>();
        for (File f : files) {
            Drawing drawing = new Drawing();
            drawing.set_id(f.getAbsolutePath());
            drawing.setName(f.getName());
            drawing.setPath(f.getAbsolutePath());
            drawings.add(drawing);
        }
        return drawings;
    }
}
