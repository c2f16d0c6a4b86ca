/*
 * Works out where attachments, skins, background music and a temporary photo are stored under the
 * app's external storage root. It sorts file names by extension into a coarse FileType and a finer
 * FileCategory, which pick the icon and color shown for a file, and it moves data into files by
 * copying files, content URIs and assets and by writing bitmaps as PNG. Relative paths are made by
 * stripping the root dir's absolute path and rebuilt by putting it back in front, so both
 * directions depend on getRootDir returning the same directory. Content URIs that cannot be turned
 * into a real path are copied into an attachmentCache folder, and the copy's path is returned. The
 * only state kept between calls is the lazily built temp photo File.
 */
package com.selsatix.task.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AttachmentFileUtils {

  private static final String TAG = "w";
  /**
   * Set on the first getTmpPhotoFile call and then reused, so every caller gets the same tmp.jpg
   * File for the life of the process.
   */
  private static File         cachedTmpFile;

  public static File getTmpPhotoFile() {
    if (cachedTmpFile == null) {
      cachedTmpFile = new File(SelsaTixApplicationBase.getInstance()
          .getExternalFilesDir(Environment.DIRECTORY_PICTURES), "tmp.jpg");
    }
    return cachedTmpFile;
  }

  /**
   * app root dir: the app's external files dir, or the external storage
   * directory when that is not available
   *
   * @return root dir
   */
  public static File getRootDir() {
    SelsaTixApplicationBase mApp = SelsaTixApplicationBase.getInstance();
    // getExternalFilesDir returns null when shared storage is not available, which is why the
    // public external storage directory is used as a fallback.
    File dir = mApp.getExternalFilesDir(null);
    if (dir == null) {
      dir = Environment.getExternalStorageDirectory();
    }
    return dir;
  }

  public static File getSkinDir() {
    return  new File(getRootDir(), "skin");
  }

  public static File getBgmDir() {
    return  new File(getRootDir(), "bgm");
  }

  /**
   *
   {root dir}/{User Id}/Pictures/
   {root dir}/{User Id}/Audios/
   {root dir}/{User Id}/Others/
   *
   * @param userId user id
   * @param type the type
   */
  public static File getTypeDir(String userId, FileType type) {
    // The user id is used as is, as a directory name directly under the root.
    File appDir = new File(getRootDir(), userId);

    File result = null;
    // VOICE and AUDIO both resolve to the Audios folder, so recordings and imported audio end up
    // side by side.
    switch (type) {
      case IMAGE:
        result = new File(appDir, "Pictures");
        break;
      case VOICE:
        result = new File(appDir, "Audios");
        break;
      case OTHER:
        result = new File(appDir, "Others");
        break;
        case AUDIO:
            result = new File(appDir, "Audios");
            break;
    }

    // mkdirs runs on every call and its result is ignored, so the File is returned whether the
    // folder already existed, was just made or could not be made.
    result.mkdirs();

    return result;
  }

  public static String buildFileName(FileType type, String extension) {

    // IMAGE gets P, VOICE and AUDIO get A, and any other type keeps M. For example, IMAGE with
    // ".jpg" gives "P" + yyyyMMdd_HHmmss + ".jpg". The extension must carry its own dot because it
    // is appended directly.
    String prex = "M";
    switch (type) {
      case IMAGE:
        prex = "P";
        break;
      case VOICE:
        prex = "A";
        break;
        case AUDIO:
            prex = "A";
            break;
    }

    Date date = new Date();
    // The time is only as precise as a second, so two calls in the same second with the same type
    // and extension return the same name.
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    return prex + dateFormat.format(date) + extension;

  }

  public static enum FileType {
    IMAGE,
    VOICE,
    OTHER,
    AUDIO;

    /**
     * Turns a stored type name back into the enum. The VOICE name maps to AUDIO, and null or
     * unknown names fall through to OTHER because TextUtils.equals accepts null.
     */
    public static FileType fromName(String name) {
      if (TextUtils.equals(name, FileType.IMAGE.name())) {
        return FileType.IMAGE;
      } else if (TextUtils.equals(name, FileType.VOICE.name())) {
        return FileType.AUDIO;
      } else if (TextUtils.equals(name, FileType.AUDIO.name())) {
        return FileType.AUDIO;
      } else {
        return FileType.OTHER;
      }
    }

      /**
       * Returns a boxed Boolean that is true for either audio kind.
       */
      public static Boolean isAudio(FileType fileType) {
          return fileType == FileType.VOICE || fileType == FileType.AUDIO;
      }
  }

  /**
   * Lowercases with the default locale before the suffix checks, so "Photo.JPG" becomes
   * "photo.jpg" and is an IMAGE. The only results are IMAGE, AUDIO and OTHER, and a null name
   * throws at toLowerCase.
   */
  public static FileType getFileType(String fileName) {
    FileType type = FileType.OTHER;

    fileName = fileName.toLowerCase(Locale.getDefault());
    if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".gif")
        || fileName.endsWith(".jpeg")) {
      type = FileType.IMAGE;
    } else if (fileName.endsWith(".amr") || fileName.endsWith(".mp3")
        || fileName.endsWith(".3gpp")
        || fileName.endsWith(".m4a")) {
      type = FileType.AUDIO;
    }

    return type;
  }


  /**
   * Returns a string resource id for the icon. Names that getFileType does not see as image or
   * audio are further split by FileCategory.
   */
  public static int getFileIconRes(String fileName) {
      FileType fileType = getFileType(fileName);
      switch (fileType) {
          case IMAGE:
              return R.string.ic_svg_other_file;
          case VOICE:
          case AUDIO:
              return R.string.ic_svg_play;
          case OTHER:
              // categoryOf compares against the raw, un-lowercased name, so "REPORT.PDF" does not
              // match ".pdf" and falls to OTHER_TYPE.
              int other = FileCategory.categoryOf(fileName);
              switch (other) {
                  case FileCategory.PPT_TYPE:
                      return R.string.ic_svg_other_file;
                  case FileCategory.DOC_TYPE:
                      return R.string.ic_svg_doc;
                  case FileCategory.XLS_TYPE:
                      return R.string.ic_svg_xls;
                  case FileCategory.PDF_TYPE:
                      return R.string.ic_svg_pdf;
                  case FileCategory.ZIP_TYPE:
                      return R.string.ic_svg_zip;
                  case FileCategory.DOC_TYPE_VIDEO:
                      return R.string.ic_svg_video;
                  case FileCategory.OTHER_TYPE:
                      return R.string.ic_svg_other_file;
                  default:
                      return 4;
              }
          default:
              break;
      }
      return R.string.ic_svg_other_file;
  }

    /**
     * Each branch resolves a color through the context's resources or the theme, so it returns a
     * color value rather than a resource id. Audio files use the theme's accent color.
     */
    public static int getFileColor(String fileName, Context context) {
        FileType fileType = getFileType(fileName);
        switch (fileType) {
            case IMAGE:
                return context.getResources().getColor(R.color.file_gray);
            case VOICE:
            case AUDIO:
                return ThemeUtils.getThemeColorAccent(context);
            case OTHER:
                int other = FileCategory.categoryOf(fileName);
                switch (other) {
                    case FileCategory.PPT_TYPE:
                        return context.getResources().getColor(R.color.file_blue_secondary);
                    case FileCategory.DOC_TYPE:
                        return context.getResources().getColor(R.color.file_blue);
                    case FileCategory.XLS_TYPE:
                        return context.getResources().getColor(R.color.file_green);
                    case FileCategory.PDF_TYPE:
                        return context.getResources().getColor(R.color.file_red_secondary);
                    case FileCategory.ZIP_TYPE:
                        return context.getResources().getColor(R.color.file_purple);
                    case FileCategory.DOC_TYPE_VIDEO:
                        return context.getResources().getColor(R.color.file_blue_secondary);
                    case FileCategory.OTHER_TYPE:
                        return context.getResources().getColor(R.color.file_gray);
                    default:
                        return context.getResources().getColor(R.color.file_gray);
                }
            default:
                break;
        }
        return R.color.file_gray;
    }

  @SuppressLint("NewApi")
  public static long getAvailableStorage() {
    // Measures the external storage directory, not getRootDir. blockSize is held as a long, so the
    // product is worked out in 64 bits. For example, 1000 free blocks of 4096 bytes gives
    // 4,096,000 minus 1,048,576, which is 3,047,424. With under 1 MiB free the result is negative.
    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
    long blockSize = stat.getBlockSize();
    final long min = 1024L * 1024;
    return stat.getAvailableBlocks() * blockSize - min;
  }

  /**
   * Holds int codes for document-like categories plus the extension lists used to match them.
   */
  public static final class FileCategory {

    public static final int   DOC_TYPE           = 1;
    public static final int   XLS_TYPE           = 2;
    public static final int   PPT_TYPE           = 3;
    public static final int   ZIP_TYPE           = 4;
    public static final int   PDF_TYPE           = 5;
    public static final int   DOC_TYPE_VIDEO     = 6;
    public static final int   OTHER_TYPE         = 7;

    /**
     * All seven codes are listed in declaration order, and getCategoryIds hands out a clone so
     * callers cannot change this array.
     */
    private static final int[] CATEGORY_IDS      =
        new int[]{DOC_TYPE, XLS_TYPE, PPT_TYPE, ZIP_TYPE,
            PDF_TYPE, DOC_TYPE_VIDEO, OTHER_TYPE};

    public static final String[] DOC_EXTENSIONS   = new String[]{
        ".doc", ".docx", ".docm", ".dotx", ".dotm",
    };

    public static final String[] XLS_EXTENSIONS   = new String[]{
        ".xls", "xlsx", ".xlxs", ".xlsm", ".xltx",
        ".xltm", ".xlsb", ".xlam"
    };

    public static final String[] PPT_EXTENSIONS   = new String[]{
        ".ppt", ".pptx", ".pptm", ".ppsx",
        ".ppsm", ".potx", ".potm", ".ppam"
    };

    public static final String[] ZIP_EXTENSIONS   = new String[]{
        ".zip", ".rar", ".gz", ".z", ".arj"
    };

    public static final String[] PDF_EXTENSIONS   = new String[]{
        ".pdf"
    };

    public static final String[] VIDEO_EXTENSIONS = new String[]{
        ".3gpp", ".avi", ".mp4", ".flv", ".vob", ".rmvb", "3gp",
        ".rm", ".ra", ".asf", ".mpg", ".mpeg", ".wm", ".mpe",
        ".wmvhd", ".wmv", ".divx", ".mkv", ".wav", ".mlv", ".asx", ".wax",
	    ".m3u", ".wpl", ".m2v", ".mov", ".qt", ".xvid", ".m4v", ".f4v",
	    ".ogm", ".m2ts", ".mts", ".ts", ".tp", ".trp", ".ask"
    };

    protected FileCategory() {
      // DO NOTHING
    }

    public static int[] getCategoryIds() {
      return CATEGORY_IDS.clone();
    }

    /**
     * The lists are checked in the order doc, xls, ppt, video, zip, pdf, and the first suffix that
     * matches wins, so reordering the loops can change the result. Matching is a plain
     * case-sensitive endsWith, and a null path throws.
     */
    public static int categoryOf(final String filePath) {
      for (String extension : DOC_EXTENSIONS) {
        if (filePath.endsWith(extension)) return DOC_TYPE;
      }
      for (String extension : XLS_EXTENSIONS) {
        if (filePath.endsWith(extension)) return XLS_TYPE;
      }
      for (String extension : PPT_EXTENSIONS) {
        if (filePath.endsWith(extension)) return PPT_TYPE;
      }
      for (String extension : VIDEO_EXTENSIONS) {
        if (filePath.endsWith(extension)) return DOC_TYPE_VIDEO;
      }
      for (String extension : ZIP_EXTENSIONS) {
        if (filePath.endsWith(extension)) return ZIP_TYPE;
      }
      for (String extension : PDF_EXTENSIONS) {
        if (filePath.endsWith(extension)) return PDF_TYPE;
      }
      return OTHER_TYPE;
    }
  }

  /**
   * Returns everything from the last dot onward, dot included. "a.b.txt" gives ".txt" and
   * "archive." gives ".". It returns null when the name is empty, null or has no dot.
   */
  public static String getFileExtension(String name) {
    if (TextUtils.isEmpty(name) || !name.contains(".")) {
      return null;
    } else {
      return name.substring(name.lastIndexOf("."), name.length());
    }

  }

  /**
   * Removes the root dir's absolute path from the front. With root "/R", "/R/u1/Pictures/P.jpg"
   * becomes "/u1/Pictures/P.jpg", and the leading separator is kept so toAbsolutePath can join by
   * plain concatenation. A path outside the root is returned unchanged, and empty input gives "".
   */
  public static String toRelativePath(String absolutePath) {
    if (TextUtils.isEmpty(absolutePath)) {
      return "";
    }

    File rootDir = AttachmentFileUtils.getRootDir();
    if (rootDir == null) {
      return "";
    }

    String uid0 = rootDir.getAbsolutePath();
    String relative = absolutePath;

    if (!TextUtils.isEmpty(absolutePath) && absolutePath.startsWith(uid0)
        && absolutePath.length() >= uid0.length()) {
      relative = absolutePath.substring(uid0.length(), absolutePath.length());
    }
    return relative;
  }

  /**
   * Puts the root path directly in front with no separator added, so the input must start with
   * one, as toRelativePath output does. The joined path is returned only when it names an existing
   * regular file. Otherwise the relative input comes back unchanged, so callers cannot assume the
   * result is absolute.
   */
  public static String toAbsolutePath(String relativePath) {
    if (TextUtils.isEmpty(relativePath)) {
      return "";
    }

    File rootDir = AttachmentFileUtils.getRootDir();
    if (rootDir == null) {
      return "";
    }

    String uid0 = rootDir.getAbsolutePath();
    String absolute = relativePath;

    if (!TextUtils.isEmpty(relativePath)) {
      File file = new File(uid0 + relativePath);

      if (!file.exists() || !file.isFile()) {
      } else {
        absolute = uid0 + relativePath;
      }
    } else {
      absolute = "";
    }

    return absolute;
  }

  /**
   * When dest already exists, the copy gets a new name in the same folder: the part before the
   * first dot, then "_" and the current millis, then the extension from the last dot. For example,
   * an existing "a.b.txt" becomes "a_<millis>.txt". IOException from the copy goes to the caller.
   */
  public static void copyFileRenamed(File src, File dest) throws IOException {

    File sFile;
    if (dest.exists()) {
      String name = "" + System.currentTimeMillis();
      String fileName = dest.getName();
      String extension = getFileExtension(fileName);

      String rename = fileName.split("\\.")[0] + "_" + name;

      String destName;
      if (extension != null) {
        // the extension already starts with "."
        destName = rename + extension;
      } else {
        destName = rename;
      }
      sFile = new File(dest.getParent(), destName);

    } else {
      sFile = dest;
    }

    FileUtils.copyFile(src, sFile);

  }

  /**
   * A "file" URI gives its path directly. A content URI is looked up in the DATA column, and if
   * the query throws or finds no path, a cached copy's path is returned instead. Any other scheme
   * gives "".
   */
  public static String getFilePathFromUri(Activity context, Uri uri) {

    String path = "";

    String scheme = uri.getScheme();
    if ("file".equalsIgnoreCase(scheme)) {
      path = uri.getPath();

    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      try {
        String[] proj = new String[]{MediaStore.Files.FileColumns.DATA};
        // managedQuery hands the cursor to the Activity to manage, so it is not closed here.
        Cursor cursor = context.managedQuery(uri, proj, null, null, null);

        // If the provider lacks the DATA column this throws IllegalArgumentException, and a null
        // cursor fails here with a NullPointerException. Both are runtime exceptions and lead to
        // the cache-copy fallback.
        int column_index = cursor.getColumnIndexOrThrow(
            MediaStore.Files.FileColumns.DATA);

        if (cursor.moveToFirst()) {
          path =
              cursor.getString(column_index);
        }
      } catch (RuntimeException runtimeException) {
        AppLog.logErrorThrowable(TAG, runtimeException.getMessage(), runtimeException);
        String path0 = copyUriToCache(context, uri);
        return path0;
      } catch (Exception e) {
        AppLog.logErrorThrowable(TAG, e.getMessage(), e);
        String path0 = copyUriToCache(context, uri);
        return path0;
      }

      if (TextUtils.isEmpty(path)) {
        String path0 = copyUriToCache(context, uri);
        return path0;
      }
    }
    return path;
  }

  /**
   * Returns null when the query throws SQLiteException, so callers must check for null.
   */
  private static Cursor queryCursor(ContentResolver resolver, Uri uri, String column) {
    Cursor cursor = null;
    try {
      cursor = resolver.query(uri, new String[]{column}, null, null, null);
    } catch (SQLiteException e) {
      // Ignore
    }
    return cursor;
  }

  /**
   * Returns "" when the provider reports no MIME type, when no cache dir can be found, or when the
   * copy fails. Otherwise it returns the path of the new file.
   */
  private static String copyUriToCache(Activity context, Uri uri) {
    String outFilePath = "";

    String mimeType = context.getContentResolver().getType(uri);
    if (TextUtils.isEmpty(mimeType)) {
      return outFilePath;
    }
    String displayName = null;
    try {
      Cursor cursor = queryCursor(context.getContentResolver(), uri,
          MediaStore.MediaColumns.DISPLAY_NAME);
      try {
        if (cursor != null && cursor.moveToNext()) {
          displayName = cursor.getString(0);
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
    File cacheDir = null;
    // The external cache is used when storage is mounted or not removable. Otherwise the internal
    // cache dir is used. Either way the copy goes into an attachmentCache subfolder.
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
        || !Environment.isExternalStorageRemovable()) {
      File externalCacheDir = context.getExternalCacheDir();

      if (externalCacheDir != null) {
        cacheDir =
            new File(externalCacheDir.getPath() + File.separator + "attachmentCache");
      }

    } else {
      File cache = context.getCacheDir();

      if (cache != null) {
        cacheDir = new File(cache.getPath() + File.separator + "attachmentCache");
      }
    }

    if (cacheDir == null) {
      return outFilePath;
    }

    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }

    // A provider display name is reused as the file name, so two URIs with the same name write to
    // the same cache file. Without a display name, a millis-based name gets an extension chosen by
    // MIME prefix.
    if (displayName != null) {
      // keep only the last path segment so the name cannot leave the cache dir
      outFilePath = cacheDir.getPath() + "/" + new File(displayName).getName();
    } else if (mimeType.startsWith("audio/")) {
      outFilePath = cacheDir.getPath() + "/" + System.currentTimeMillis() + ".3gpp";
    } else if (mimeType.startsWith("image/")) {
      outFilePath = cacheDir.getPath() + "/" + System.currentTimeMillis() + ".jpg";
    } else {
      outFilePath = cacheDir.getPath() + "/" + System.currentTimeMillis() + ".temp";
    }

    InputStream in = null;
    OutputStream out = null;
    try {
      in = context.getContentResolver().openInputStream(uri);
      out = new FileOutputStream(outFilePath);

      byte buffer[] = new byte[1024];
      int offset;
      // Copies in 1 KB chunks until read returns -1 at end of stream.
      while ((offset = in.read(buffer)) != -1) {
        out.write(buffer, 0, offset);
      }

      out.close();
      in.close();

    } catch (IOException e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
      return "";
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
      return "";
    } finally {
      IOUtils.closeQuietly(out);
      IOUtils.closeQuietly(in);
    }

    return outFilePath;
  }

  /**
   * Any error is logged and swallowed, so the caller gets no signal and target may be left partly
   * written.
   */
  public static void copyAsset(File target, String assetPath, Context context) {
    AssetManager assetManager = context.getAssets();
    InputStream in = null;
    OutputStream out = null;
    try {
      in = assetManager.open(assetPath);
      out = new FileOutputStream(target);

      byte buffer[] = new byte[1024];
      int offset;
      while ((offset = in.read(buffer)) != -1) {
        out.write(buffer, 0, offset);
      }
      in.close();

      out.flush();
      out.close();

    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    } finally {
      IOUtils.closeQuietly(out);
      IOUtils.closeQuietly(in);
    }

  }

  /**
   * Always writes PNG data whatever the extension of path0. Any old file is deleted first, the
   * write is tried once more if no file appeared, and null is returned if it still does not exist.
   */
  public static File saveBitmap(Bitmap bitmap, String path0) {
    Context context = SelsaTixApplicationBase.getInstance();
    File dircache = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    File file = new File(dircache, path0);
    if (dircache != null && !dircache.exists()) {
      dircache.mkdirs();
    }

    deleteFile(file);

    writeBitmap(file, bitmap);

    if (!file.exists()) {
      writeBitmap(file, bitmap);
    }

    return file.exists() ? file : null;
  }

  /**
   * A null bitmap is skipped without any output. The quality value of 100 has no effect for PNG,
   * which is lossless. Errors are only logged.
   */
  private static void writeBitmap(File file, Bitmap bitmap) {

    if (null == bitmap) {
      return;
    }

    OutputStream out = null;
    try {
      out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      out.flush();
      out.close();
    } catch (IOException e) {
      AppLog.logError(TAG, e.getMessage());
    } catch (Exception e) {
      AppLog.logError(TAG, e.getMessage());
    } finally {
      IOUtils.closeQuietly(out);
    }
  }

  /**
   * If the drawable cannot be decoded, decodeResource gives null and writeBitmap writes nothing.
   */
  public static void saveDefaultImage(File image, Context context) {
    Bitmap avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image);

    writeBitmap(image, avatar);
  }

  /**
   * Lines are joined without separators, so a file with "a", newline, "b" comes back as "ab". It
   * returns null for an empty path or on a read error.
   */
  @SuppressWarnings("resource")
  public static String readAssetText(Context context, String path) {
    if (TextUtils.isEmpty(path)) {
      return null;
    }

    StringBuilder sb = new StringBuilder();
    InputStream is = null;
    BufferedReader in = null;
    try {
      is = context.getAssets().open(path);

      in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      String line;
      while ((line = in.readLine()) != null) {
        sb.append(line);
      }

      return sb.toString();
    } catch (IOException e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);

    } finally {
      // Closing the reader also closes the asset stream it wraps.
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          AppLog.logError(TAG, "Error closing asset " + path);
        }
      }
    }
    return null;
  }

  /**
   * Returns false for a null or missing file, and otherwise the result of File.delete.
   */
  public static boolean deleteFile(File file) {
    if (file == null || !file.exists()) {
      return false;
    }

    return file.delete();
  }
}
