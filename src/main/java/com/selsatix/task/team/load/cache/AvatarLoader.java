/*
 * Supplies circular avatar bitmaps for a member uid and keeps them in a static LruCache shared by
 * every AvatarLoader. On a cache miss, loadAvatar asks TeamWorkerManager for the workers.
 * AvatarLoadCallback then picks the entry whose uid matches, fetches its photo with
 * UserPhotoLoader, crops it to a circle tinted with the theme accent colour, caches it and hands
 * it to the caller. getAvatar is the blocking counterpart; it reads the cache, then the worker
 * lists held by the manager.
 */
package com.selsatix.task.team.load.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.collection.LruCache;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.utils.CircleBitmapTransform;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.UserPhotoLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class AvatarLoader {
  /**
   * With LruCache's default size of one per entry, at most 20 avatars are kept. Keys are uid
   * alone, so a member gets the same bitmap whatever project is asked for.
   */
  private static LruCache<Long, Bitmap> bitmapCache = new LruCache<>(20);

  private Context context;
  private TeamWorkerManager workerManager;

  public interface BitmapCallback {

    void onBitmapLoaded(Bitmap result);
  }

  public AvatarLoader(Context context) {
    this.context = context;
    workerManager = TeamWorkerManager.getInstance(SelsaTixApplicationBase.getInstance());
  }

  /**
   * A cache hit calls back at once on the calling thread. Otherwise the callback runs later, and
   * only if the member is found, has a photo and the Context is still reachable.
   */
  public void loadAvatar(String projectSid,
      final long uid, final BitmapCallback callback) {
    // 先读缓存
    Bitmap bitmap = bitmapCache.get(uid);
    if (bitmap != null) {
      callback.onBitmapLoaded(bitmap);
      return;
    }
    workerManager.fetchWorkers(uid, projectSid,
        new AvatarLoadCallback(context, uid) {
          @Override
          void onAvatarLoaded(Bitmap result) {
            callback.onBitmapLoaded(result);
          }
        });
  }

  /**
   * get synchronously from memory cache or disk
   */
  public Bitmap getAvatar(String projectSid, long uid) {
    // 先读缓存
    Bitmap bitmap = bitmapCache.get(uid);
    if (bitmap != null) {
      return bitmap;
    }
    // Unlike loadAvatar, this path returns the photo as UserPhotoLoader gives it, with no circle
    // crop and without storing it in bitmapCache. On a miss, getWorkers may also have queued an
    // async load that returns nothing here.
    ArrayList<TeamWorker> bTeamWorkers = workerManager.getWorkers(uid, projectSid);
    if (bTeamWorkers == null || bTeamWorkers.isEmpty()) {
      return null;
    }
    for (TeamWorker bTeamWorker : bTeamWorkers) {
      if (bTeamWorker.getUid() == uid) {
        return UserPhotoLoader.loadUserPhotoBitmap(bTeamWorker.getImageUrl());
      }
    }
    return null;
  }

  abstract static class AvatarLoadCallback implements TeamWorkerManager.WorkersCallback {

    /**
     * The Context is held weakly so a pending load does not keep it reachable. Once it is
     * collected, onWorkersLoaded delivers nothing.
     */
    private WeakReference<Context> contextRef;
    long uid;

    AvatarLoadCallback(Context context, long uid) {
      this.contextRef = new WeakReference<>(context);
      this.uid = uid;
    }

    abstract void onAvatarLoaded(Bitmap result);

    @Override
    public void onWorkersLoaded(ArrayList<TeamWorker> bTeamWorkers) {
      final Context context = contextRef.get();
      if (context == null) {
        return;
      }
      if (bTeamWorkers == null) {
        return;
      }
      for (TeamWorker bTeamWorker : bTeamWorkers) {
        if (bTeamWorker.getUid() == uid) {
          UserPhotoLoader.fetchUserPhoto(bTeamWorker.getImageUrl(),
              (ImageLoadingListener) new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String url, View v, Bitmap loadedBitmap) {
                  // A member without a picture (no URL) has no photo to crop.
                  if (loadedBitmap == null) {
                    return;
                  }
                  // The crop edge is 23dp converted to pixels for the current display density, and
                  // the tint comes from the Context captured above.
                  int width = DensityUtils
                      .dpToPx(SelsaTixApplicationBase.getInstance(), 23.0F);
                  Bitmap bitmap = new CircleBitmapTransform(width,
                      width, ThemeUtils.getThemeColorAccent(context)).transform(loadedBitmap);
                  bitmapCache.put(uid, bitmap);
                  onAvatarLoaded(bitmap);
                }
              });
          // Only the first entry with a matching uid starts a photo fetch.
          break;
        }
      }
    }
  }
}
