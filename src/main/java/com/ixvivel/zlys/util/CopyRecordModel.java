/*
 * Keeps one JypRecord in a single process-wide instance, so code in different places reads and
 * replaces the same record.
 */
package com.ixvivel.zlys.util;

import com.ixvivel.zlys.bean.JypRecord;

public class CopyRecordModel {

    /**
     * Starts as an empty JypRecord, so getJypRecord returns non-null until null is set.
     */
    private JypRecord jypRecord = new JypRecord();

    private CopyRecordModel() {
    }

    public static final CopyRecordModel getInstance() {
        return CopyRecordHolder.INSTANCE;
    }

    private static class CopyRecordHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        private static CopyRecordModel INSTANCE = new CopyRecordModel();
    }

    public JypRecord getJypRecord() {
        return jypRecord;
    }

    public void setJypRecord(JypRecord jypRecord) {
        this.jypRecord = jypRecord;
    }

}
