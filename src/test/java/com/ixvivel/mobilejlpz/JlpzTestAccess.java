/*
 * Public wrappers that let tests in the module's sub-packages reach the package-private
 * JlpzTestSupport helpers, each passing its arguments through unchanged.
 */
package com.ixvivel.mobilejlpz;

import com.ixvivel.mobilejlpz.bean.CheckSide;

/**
 * JlpzTestSupport for tests in the module's sub-packages.
 */
public final class JlpzTestAccess {
    private JlpzTestAccess() {
    }

    public static void prepare() throws Exception {
        JlpzTestSupport.prepare();
    }

    public static CheckSide record(String id, String sideId, String name, String date, int uploaded) {
        return JlpzTestSupport.record(id, sideId, name, date, uploaded);
    }

    public static void detail(String checkSideId, String itemId, String name, String result) {
        JlpzTestSupport.detail(checkSideId, itemId, name, result);
    }
}
