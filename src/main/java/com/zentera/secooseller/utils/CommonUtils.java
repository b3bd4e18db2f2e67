/*
 * Converts a dimension resource id into whole pixels using the application's resources.
 */
package com.zentera.secooseller.utils;

import com.zentera.secooseller.SellerApplication;

public class CommonUtils {

    public static int getPixelById(int id) {
        return SellerApplication.getApp().getResources().getDimensionPixelSize(id);
    }
}
