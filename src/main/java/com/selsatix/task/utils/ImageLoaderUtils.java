/*
 * Forwards each call to the image loader's shared instance and holds no state of its own.
 */
package com.selsatix.task.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures from a URL through universal-image-loader.
 */
public final class ImageLoaderUtils {

  private ImageLoaderUtils() {
  }

  public static void displayImage(String uri, ImageView imageView) {
    // The shared loader must be initialised with a configuration before this runs, or the library
    // throws.
    ImageLoader.getInstance().displayImage(uri, imageView);
  }
}
