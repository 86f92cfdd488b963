/*
 * Stand-in for the banner library's ImageLoaderInterface, which no registry serves: how a Banner
 * makes the view of one image (createImageView; null = a plain ImageView) and shows an image
 * path in it (displayImage).
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface {

    void displayImage(Context context, Object path, View imageView);

    View createImageView(Context context, Object path);
}
