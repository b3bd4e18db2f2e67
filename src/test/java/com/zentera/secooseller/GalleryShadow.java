package com.zentera.secooseller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's gallery for tests: Robolectric's default graphics can't decode a picture inside
 * MediaStore.Images.Media.insertImage, so the picture is added to the gallery without being decoded.
 */
@Implements(MediaStore.Images.Media.class)
public class GalleryShadow {
    @Implementation
    protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();
    }
}
