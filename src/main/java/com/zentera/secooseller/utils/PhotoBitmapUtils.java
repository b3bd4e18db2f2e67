/*
 * Handles photos from the camera or the gallery. It resolves a uri to a file path and turns a
 * photo upright by its EXIF orientation. The upright photo is written as a new JPEG under the
 * app's external files folder, which this class can also empty. The original file is never
 * changed.
 */
package com.zentera.secooseller.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos taken or picked: their folder, real paths, rotation and saving.
 */
public class PhotoBitmapUtils {
    /** The folder of the app's photos. */
    public static String getPhotoFileName(Context context) {
        // Only names the folder; savePhotoToSD is what creates it.
        return context.getExternalFilesDir(null).getAbsolutePath() + "/photo/";
    }

    /** The file path behind a content or file uri; null when unknown. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Asks the provider for its DATA column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // A provider that returns no cursor falls back to the uri's own path.
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    /** A photo turned upright as its EXIF says, saved anew; the same path when it needs no turn. */
    public static String amendRotatePhoto(String originalPath, Context context) {
        int degree = readPictureDegree(originalPath);
        if (degree == 0) {
            return originalPath;
        }
        // Decodes the full image, so a large photo takes its full size in memory.
        Bitmap bitmap = BitmapFactory.decodeFile(originalPath);
        if (bitmap == null) {
            return originalPath;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Example: a 4000 by 3000 photo tagged ROTATE_90 becomes a 3000 by 4000 bitmap; true
        // filters the pixels while rotating.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Returns null when the new file can't be written.
        return savePhotoToSD(rotated, context);
    }

    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, unknown, mirrored and transposed orientations all count as 0, so those
                // photos are returned unchanged.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as upright.
            return 0;
        }
    }

    /** Saves the bitmap as a JPEG in the photo folder and returns its path; null when it can't be written. */
    public static String savePhotoToSD(Bitmap bitmap, Context context) {
        File dir = new File(getPhotoFileName(context));
        dir.mkdirs();
        // Named by the current time in milliseconds, so earlier saves are kept.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Tells the gallery about the file. */
    public static void updatePhotoMedia(File file, Context context) {
        // Asks the media scanner to index the file so that it shows up in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Empties the photo folder. */
    public static void deleteAllFile(Context context) {
        File[] files = new File(getPhotoFileName(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Deletes only the folder's direct entries; subfolders that aren't empty stay.
                file.delete();
            }
        }
    }
}
