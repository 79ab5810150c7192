package com.zenvavex.onekeyclean.cleanmore.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a remote image into an ImageView; a url ending in .gif is played as a gif.
 */
public class PicShow {

    public static void show(String lowerCaseUrl, String url, ImageView imageView) {
        if (lowerCaseUrl.endsWith(".gif")) {
            Glide.with(imageView.getContext()).load(url).asGif().into(imageView);
        } else {
            Glide.with(imageView.getContext()).load(url).into(imageView);
        }
    }
}
