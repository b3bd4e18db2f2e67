/*
 * Renders a view into a bitmap, saves it through ImageUtils.saveBitmap, then registers the file
 * with MediaStore and with the media scanner.
 */
package com.zentera.secooseller.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Saves what a view shows as a picture in the gallery.
 */
public class SavePictureUtils {
    /** The view drawn to a bitmap, saved and put in the gallery; returns the file's path ("" when it failed). */
    public String takePhotoSaved(Activity activity, View view) {
        // A view not yet laid out has size 0; the floor of 1 keeps createBitmap from failing.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String path = ImageUtils.saveBitmap(bitmap);
        // An empty path means the save failed, so nothing is registered.
        if (!path.isEmpty()) {
            try {
                // A failure here is printed, and the scan below still runs.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, new File(path).getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            PhotoBitmapUtils.updatePhotoMedia(new File(path), activity);
        }
        return path;
    }
}
