/*
 * Callback that reports, as one boolean, whether a response arrived.
 */
package com.calmetix.app.interfaces;

public interface OnResponseListener {
    public void onResponded(boolean isResponded);
}
