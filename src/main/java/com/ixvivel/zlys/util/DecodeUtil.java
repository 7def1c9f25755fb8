package com.ixvivel.zlys.util;

/**
 * The system databases' rows with EncryptState other than 0 would pass through here. No decoding
 * is done: such rows are refused with an exception, and every caller then falls back to the plain
 * column. The databases shipped with the app hold plain rows (EncryptState 0) only.
 */
public class DecodeUtil {

    public static String decode(byte[] data) {
        throw new UnsupportedOperationException("encrypted rows are not supported");
    }
}
