package com.ixvivel.commonlib.interfaces;

import android.os.Bundle;

/**
 * Told of a change registered under an id with AppObserverUtils. Both arguments may be null.
 */
public interface ObserverListener {
    void notifyChange(Bundle data, Object object);
}
