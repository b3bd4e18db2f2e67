/*
 * Adds nothing to ItemTouchHelper; the Callback passed in, such as MyCallback, decides every drag.
 */
package com.zentera.secooseller.widget.recyclerview;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The pictures' drag helper.
 */
public class MyItemTouchHelper extends ItemTouchHelper {
    public MyItemTouchHelper(Callback callback) {
        super(callback);
    }
}
