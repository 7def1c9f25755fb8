/*
 * Holds an integer sign type and notifies one optional listener on every setmSignType call, even
 * when the value is unchanged.
 */
package com.ixvivel.zlys.bean;

public class SignType {

    private int mSignType;
    private OnMySignTypeChangeListener changeListener;

    public int getmSignType() {
        return mSignType;
    }

    public void setmSignType(int mSignType) {
        this.mSignType = mSignType;
        // The field is updated before the callback fires, so a listener that calls getmSignType
        // sees the new value.
        if (changeListener != null)changeListener.onSignTypeChange(mSignType);
    }

    public void SetOnMySignTypeChangeListener(OnMySignTypeChangeListener changeListener){
        this.changeListener = changeListener;
    }

    public interface OnMySignTypeChangeListener{
        void onSignTypeChange(int newType);
    }
}
