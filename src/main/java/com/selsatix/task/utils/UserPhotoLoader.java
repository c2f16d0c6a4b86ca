/*
 * Wraps the shared Universal Image Loader singleton to fetch, decode and show user photos, all
 * with one options object that caches in memory and on disk, honours EXIF orientation and scales
 * exactly. The two fetch methods decode to a square whose side comes from a dimension resource.
 * The display methods bind a result to an ImageView, and the preload methods only fill the caches.
 */
package com.selsatix.task.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.res.R;

public final class UserPhotoLoader {
  /**
   * Built once and shared by every method, so changing it alters caching and scaling for all photo
   * loads.
   */
  private static DisplayImageOptions defaultOptions
    = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(
    true).imageScaleType(ImageScaleType.EXACTLY).build();

  /**
   * Runs asynchronously and hands the bitmap to the listener; with a 96px dimension the decode
   * target is 96x96.
   */
  public static void fetchUserPhoto(String uri, ImageLoadingListener listener) {
    AppUtils.prepare();
    final int userphotosize = SelsaTixApplicationBase.getInstance().getResources().getDimensionPixelSize(
      R.dimen.userphotosize);

    ImageSize targetImageSize = new ImageSize(userphotosize, userphotosize);

    ImageLoader.getInstance().loadImage(uri, targetImageSize, defaultOptions, listener);
  }

  public static Bitmap loadUserPhotoBitmap(String uri) {
    AppUtils.prepare();
    final int userphotosize = SelsaTixApplicationBase.getInstance().getResources().getDimensionPixelSize(
      R.dimen.userphotosize);
    final ImageLoader ic = ImageLoader.getInstance();
    final DisplayImageOptions displayOptions = defaultOptions;
    ImageSize targetImageSize = new ImageSize(userphotosize, userphotosize);

    // Load synchronously so the bitmap is available once loadImageSync returns; a failed load
    // returns null.
    return ic.loadImageSync(uri, targetImageSize, displayOptions);
  }

  /**
   * No size is given, so the target size comes from the view itself.
   */
  public static void displayUserPhoto(String uri, ImageView imageView) {
    ImageLoader.getInstance().displayImage(uri, imageView, defaultOptions);
  }

  public static void displayUserPhotoWithListener(final String uri, final ImageView imageView,
                                                  ImageLoadingListener listener) {
    // Wrapping the view in ImageViewAware selects the overload that also takes a listener.
    ImageLoader.getInstance().displayImage(uri, new ImageViewAware(imageView), defaultOptions, listener);
  }

  public static void displayFilePhoto(String path, final ImageView imageView) {
    ImageLoader.getInstance().displayImage("file://" + path, imageView, defaultOptions);
  }

  public static void preloadUserPhoto(String uri) {
    // With a null listener the decoded result only lands in the caches.
    ImageLoader.getInstance().loadImage(uri, defaultOptions, null);
  }

  public static void preloadUserPhotoWithListener(String uri, SimpleImageLoadingListener listener) {
    ImageLoader.getInstance().loadImage(uri, defaultOptions, listener);
  }
}
