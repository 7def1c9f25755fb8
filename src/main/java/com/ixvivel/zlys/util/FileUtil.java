package com.ixvivel.zlys.util;

import com.ixvivel.mobiletzgl.bean.Drawing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The shared file helpers, with the module's drawing search.
 */
public class FileUtil extends com.ixvivel.commonlib.util.FileUtil {

    /** The drawing files in basePath: those whose names end with one of the properties. */
    public static List<Drawing> findDrawings(String basePath, String... properties) {
        List<Drawing> drawings = new ArrayList<Drawing>();
        for (String path : filterFiles(basePath, properties)) {
            File f = new File(path);
            Drawing drawing = new Drawing();
            drawing.set_id(f.getAbsolutePath());
            drawing.setName(f.getName());
            drawing.setPath(f.getAbsolutePath());
            drawings.add(drawing);
        }
        return drawings;
    }
}
