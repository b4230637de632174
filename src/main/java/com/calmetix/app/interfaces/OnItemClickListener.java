/*
 * Callback receiving a clicked item and its position, both typed as Object.
 */
package com.calmetix.app.interfaces;

public interface OnItemClickListener {

    public void OnItemClicked(Object item, Object position);
}
