/*
 * Callback that reports which item was clicked by its integer position.
 */
package com.zentera.secooseller.location.utils;

public interface OnItemClickLisenter {
    void onItemClick(int position);
}
