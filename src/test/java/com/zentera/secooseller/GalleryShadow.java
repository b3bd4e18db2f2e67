/*
 * Stands in for the phone's gallery under Robolectric. The shadowed insertImage records a picture
 * by inserting only its display name through the resolver, and it returns the new row's uri.
 * install() registers Provider under the media authority, so those inserts, and any queries or
 * deletes from the code under test, reach it. A test must list this class in its config shadows
 * and call install() before the code it drives saves pictures.
 */
package com.zentera.secooseller;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's gallery for tests, as a device behaves: Robolectric's default graphics can't decode a picture inside
 * MediaStore.Images.Media.insertImage, and its fake media provider refuses deleting rows that aren't there. Here
 * insertImage adds the picture without decoding it, and install() puts a plain gallery provider in place.
 */
@Implements(MediaStore.Images.Media.class)
public class GalleryShadow {
    /**
     * Never reads imagePath, so no picture is decoded. The returned string is the inserted row's
     * uri: for example, the first insert after install gives the external images uri ending in /1.
     */
    @Implementation
    protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Relies on install() having registered Provider, whose insert always returns a uri to
        // call toString on.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();
    }

    public static void install() {
        Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
    }

    /** Rows kept by id; deleting what isn't there deletes nothing. */
    public static class Provider extends ContentProvider {
        /**
         * Ids start at 1 and grow by one per insert on this provider instance. Nothing else is
         * stored, so the id is the only trace an insert leaves.
         */
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Always an empty cursor, holding just the _ID column when no projection is given.
            // Lookups find no rows, but callers can still ask for column indexes.
            return new MatrixCursor(projection == null ? new String[]{MediaStore.MediaColumns._ID} : projection);
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, nextId++);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Every delete reports zero rows instead of failing, as a device does for a row that
            // is already gone.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
