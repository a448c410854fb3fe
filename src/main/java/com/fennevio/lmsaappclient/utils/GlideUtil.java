/*
 * Wraps Glide image loading behind a lazily created shared instance; callers choose a still-image
 * or GIF request by passing one of the two tag strings as the type, and Glide.with(context) starts
 * each request.
 */
package com.fennevio.lmsaappclient.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class GlideUtil {
    public static String bitmapLoadTag = "GLIDEUTILS_GLIDE_LOAD_BITMAP";
    public static String gifLoadTag = "GLIDEUTILS_GLIDE_LOAD_GIF";

    private static GlideUtil instance;

    public static GlideUtil getInstance() {
        if (instance == null) {
            synchronized (GlideUtil.class) {
                if (instance == null) {
                    instance = new GlideUtil();
                }
            }
        }
        return instance;
    }

    public void loadImage(Context context, String imageUrl, android.widget.ImageView imageView) {
        // Passes 0 for both drawable ids and a null type, so this always takes the still-image
        // path with center crop and cross-fade.
        loadImageByType(context, imageUrl, imageView, 0, 0, null);
    }

    public void loadImageByType(Context context, String imageUrl, android.widget.ImageView imageView, int placeholderResId, int errorResId, String type) {
        // a null type loads a plain bitmap
        if (type == null || type.equals(bitmapLoadTag)) {
            RequestManager mGlide = Glide.with(context);
            mGlide.load(imageUrl).centerCrop().placeholder(placeholderResId).error(errorResId).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        } else if (type.equals(gifLoadTag)) {
            RequestManager mGlide = Glide.with(context);
            mGlide.asGif().load(imageUrl).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        }
    }
}
