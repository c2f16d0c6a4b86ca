/*
 * Builds image URLs on a static host and loads them into ImageViews through UserPhotoLoader,
 * optionally showing and hiding a progress dialog and reporting the outcome to a callback. The
 * host is chosen from the app's HTTP URL builder on each call. Density-specific URLs add a
 * screen-density folder that is computed once and then cached in a static field. Each public load
 * method funnels into loadImageInternal, whose listener handles the dialog, the optional corner
 * rounding and the callback.
 */
package com.selsatix.task.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.ProgressDialogActivity;
import com.selsatix.task.res.R;

import java.util.ArrayList;
import java.util.List;

public final class ImageLoadUtils {
    /**
     * Empty until the first density URL is built, then fixed to "xhdpi/" or "xxhdpi/" for the rest
     * of the process.
     */
    private static String densityFolder;
    private static int cornerRadius;

    static {
        ImageLoadUtils.densityFolder = "";
        // Read once when the class loads, so the application instance must already exist by then;
        // the dimension is truncated to whole pixels and used for both corner radii.
        ImageLoadUtils.cornerRadius = (int) SelsaTixApplicationBase.getInstance().getResources().getDimension(R.dimen.dialog_corner_radius);
    }

    public static String getStaticResourceUrl(final Context context, final int resId) {
        return getStaticBaseUrl() + context.getResources().getString(resId);
    }

    public static String getStaticUrl(final String str) {
        return getStaticBaseUrl() + str;
    }

    private static String getDensityImageUrl(String string) {
        final StringBuilder sb = new StringBuilder();
        sb.append(getStaticBaseUrl());
        // Screens at 320 dpi or below get xhdpi assets and denser ones xxhdpi; for example
        // densityDpi 480 gives base + "xxhdpi/" + name.
        if (TextUtils.isEmpty(densityFolder)) {
            if (SelsaTixApplicationBase.getInstance().getResources().getDisplayMetrics().densityDpi <= 320) {
                densityFolder = "xhdpi/";
            } else {
                densityFolder = "xxhdpi/";
            }
        }
        sb.append(densityFolder);
        sb.append(string);
        return sb.toString();
    }

    private static String getStaticBaseUrl() {
        // The host is checked on every call, so a host change affects the next URL built, unlike
        // the cached density folder.
        if (SelsaTixApplicationBase.getInstance().getHttpUrlBuilder().isChinaHost()) {
            return "https://static-cn.example/android/static/";
        }
        return "https://static-global.example/android/static/";
    }

    private static void loadImageInternal(final String str, final ProgressDialogActivity activity, final ImageView imageView, final ImageLoadCallback imageLoadCallback, final boolean rounded) {
        // A null view ends the call without showing a dialog or calling the callback.
        if (imageView == null) {
            return;
        }
        UserPhotoLoader.displayUserPhotoWithListener(str, imageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public final void onLoadingComplete(final String str, final View view, final Bitmap bitmap) {
                if (activity != null) {
                    activity.hideProgressDialog();
                }
                // Rounding uses cornerRadius for both radii, so the rounded look follows the
                // dialog corner dimension.
                if (rounded) {
                    imageView.setImageBitmap(DensityUtils.roundCorners(bitmap, cornerRadius, cornerRadius));
                } else {
                    imageView.setImageBitmap(bitmap);
                }
                if (imageLoadCallback != null) {
                    imageLoadCallback.onLoadSuccess();
                }
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // On failure the view keeps whatever it showed before; only the dialog and the
                // callback are handled.
                if (activity != null) {
                    activity.hideProgressDialog();
                }
                if (imageLoadCallback != null) {
                    imageLoadCallback.onLoadFailure();
                }
            }

            @Override
            public final void onLoadingStarted(final String str, final View view) {
                // The progress dialog is only shown when nothing for this image is in the memory cache
                final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
                final com.nostra13.universalimageloader.cache.memory.MemoryCache memoryCache = loader.getMemoryCache();
                final List<Object> list = new ArrayList<>();
                for (final String key : memoryCache.keys()) {
                    // Keys are matched by prefix, so any cached entry whose key begins with the
                    // URI counts; only whether the list is empty is used.
                    if (key.startsWith(str)) {
                        list.add(memoryCache.get(key));
                    }
                }
                final boolean cached = list.size() > 0;
                if (!cached && activity != null) {
                    activity.showProgressDialog(true);
                }
            }
        });
    }

    public static void loadImage(final String s, final ProgressDialogActivity activity, final ImageView imageView, final ImageLoadCallback imageLoadCallback) {
        loadImageInternal(s, activity, imageView, imageLoadCallback, false);
    }

    public static void loadRoundedImage(final String s, final ProgressDialogActivity activity, final ImageView imageView, final ImageLoadCallback imageLoadCallback) {
        loadImageInternal(s, activity, imageView, imageLoadCallback, true);
    }

    public static void loadImage(final String s, final ProgressDialogActivity activity, final ImageView imageView) {
        loadImage(s, activity, imageView, null);
    }

    public static void loadImage(String densityImageUrl, final ImageView imageView) {
        // The density URL is built before the null check, so the density folder gets fixed even
        // when no view is given.
        densityImageUrl = getDensityImageUrl(densityImageUrl);
        if (imageView == null) {
            return;
        }
        loadImageInternal(densityImageUrl, null, imageView, null, false);
    }

    public static void loadImage(String densityImageUrl, final ImageView imageView, final ImageLoadCallback imageLoadCallback) {
        if (imageView == null) {
            return;
        }
        loadImageInternal(getDensityImageUrl(densityImageUrl), null, imageView, imageLoadCallback, false);
    }

    public static void showResourceMessage(final Context context, final int resId) {
        // Only hands the URL from the string resource to the photo loader's preload; nothing is
        // displayed.
        UserPhotoLoader.preloadUserPhoto(getStaticResourceUrl(context, resId));
    }

    /**
     * Empty implementations let a caller override just the outcome it cares about.
     */
    public abstract static class ImageListenerAdapter implements ImageLoadCallback
    {
        @Override
        public void onLoadSuccess() {
        }
        
        @Override
        public void onLoadFailure() {
        }
    }

    public interface ImageLoadCallback
    {
        void onLoadSuccess();
        
        void onLoadFailure();
    }
}
