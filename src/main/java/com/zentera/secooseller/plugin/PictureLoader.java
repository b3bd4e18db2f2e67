package com.zentera.secooseller.plugin;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PictureLoader {

    public static void showImage(String url, ImageView view) {
        if (view != null && view.getContext() != null) {
            Picasso.with(view.getContext()).load(url).into(view);
        }
    }
}
