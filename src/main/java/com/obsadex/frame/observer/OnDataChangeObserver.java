/*
 * Called when data changes, with the key and the changed value.
 */
package com.obsadex.frame.observer;

public interface OnDataChangeObserver {

    void onDataChanged(IssueKey key, Object value);
}
