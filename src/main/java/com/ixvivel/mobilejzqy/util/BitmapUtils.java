package com.ixvivel.mobilejzqy.util;

/**
 * The shared photo helper (drawNumberToBitmap, getPhotoString) under this module's name.
 */
public class BitmapUtils extends com.ixvivel.commonlib.util.BitmapUtils {
}
