/*
 * Callback for a click that passes one arbitrary object to the listener.
 */
package com.ixvivel.commonlib.interfaces;

public interface OnMyClickListener {

    void onMyClick(Object object);

}
