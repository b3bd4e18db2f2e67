/*
 * Loads images into ImageViews with Picasso. showImage passes a URL string straight to Picasso,
 * while the album loader methods treat their string as a local file path.
 */
package com.zentera.secooseller.plugin;

import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.io.File;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PictureLoader implements AlbumLoader {

    public static void showImage(String url, ImageView view) {
        if (view != null && view.getContext() != null) {
            // Nothing happens when the view or its context is null, since Picasso needs a context
            // to start.
            Picasso.with(view.getContext()).load(url).into(view);
        }
    }

    /** The album's pictures, through the same loader. */
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Delegates with the album file's path, so the file-based overload below does the loading.
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        if (imageView != null && imageView.getContext() != null) {
            // The string is wrapped in a File, so it is read as a local path rather than as a
            // network URL.
            Picasso.with(imageView.getContext()).load(new File(url)).into(imageView);
        }
    }
}
