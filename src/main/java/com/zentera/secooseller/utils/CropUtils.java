/*
 * Builds the intent for the system crop screen, which is told to write a 300 by 300 JPEG into one
 * fixed file under the app folder.
 */
package com.zentera.secooseller.utils;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Cropping a photo: the file the crop is written to, and the system crop screen.
 */
public class CropUtils {
    public static String getPath() {
        File dir = new File(DownLoadFileUtils.SDCARD_MADER + "crop/");
        dir.mkdirs();
        // The file name never changes, so each crop overwrites the last one.
        return dir.getAbsolutePath() + "/crop.jpg";
    }

    /** A square crop of the picture, written to getPath(). */
    public static Intent invokeSystemCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // Asks for the result in the output file rather than inside the returned intent.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(new File(getPath())));
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }
}
