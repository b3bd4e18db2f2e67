/*
 * Turns files and drawables into the forms that the gallery and sharing need: a MediaStore uri
 * found by path or added, a bitmap drawn from any drawable, and a timestamped PNG in the app's
 * pictures folder.
 */
package com.zentera.secooseller.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures: their gallery uri, bitmaps from drawables, and saving.
 */
public class ImageUtils {
    /** The gallery's uri of the file, added to the gallery when it isn't there yet. */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Looks the file up by its absolute path in the DATA column.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // Example: a row with id 42 gives the external images uri with /42 appended.
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A file that is neither in the gallery nor on disk gets no uri.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Bitmap getBitmapWithDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Its own bitmap is returned without any drawing.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as a plain color, report -1; the floor of 1 keeps
        // createBitmap from failing.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable keeps these bounds after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Saves the bitmap as a PNG in the pictures folder; "" when it can't be written. */
    public static String saveBitmap(Bitmap bitmap) {
        // The file is named by the current time in milliseconds.
        File file = new File(new DownLoadFileUtils().savaSDcardZenteraImage(), System.currentTimeMillis() + ".png");
        // The stream closes even when writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
