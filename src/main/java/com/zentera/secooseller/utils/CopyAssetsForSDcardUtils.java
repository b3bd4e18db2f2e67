/*
 * Recursively copies an asset folder to a path on disk, creating each target folder and streaming
 * each file through an 8 KB buffer.
 */
package com.zentera.secooseller.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a folder of the app's assets onto the SD card.
 */
public class CopyAssetsForSDcardUtils {
    public static void copyAssets(Context context, String assetDir, String destDir) {
        try {
            String[] names = context.getAssets().list(assetDir);
            new File(destDir).mkdirs();
            for (String name : names) {
                String asset = assetDir + "/" + name;
                String[] children = context.getAssets().list(asset);
                // AssetManager lists a folder's entries and nothing for a file, so a non-empty
                // listing means recurse and an empty one means copy.
                if (children != null && children.length > 0) {
                    copyAssets(context, asset, new File(destDir, name).getAbsolutePath() + "/");
                } else {
                    copy(context.getAssets().open(asset), new File(destDir, name));
                }
            }
        } catch (IOException e) {
            // One failing entry ends the loop for this folder, skipping its later entries; the
            // error is only printed, never passed up.
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        // Both streams close here, even on failure, so copy owns the input it is given.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
