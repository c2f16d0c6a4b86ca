/*
 * Bitmap helpers for rotating, PNG encoding and decoding and choosing decode sample sizes, plus a
 * pipeline that turns an image Uri into a JPEG file under the app's external pictures directory,
 * and one that stores a bitmap in MediaStore with a 50x50 micro thumbnail. In the Uri pipeline,
 * getImageFileFromUri picks stream copying or a MediaStore path lookup. Files from the path lookup
 * and from copyUriStreamToFile then go through compressFileSafely and compressImageFile, which
 * decodes via decodeSampledBitmap and computeSampleSize. Every method is static and the class
 * holds no state, so calls need no set order.
 */
package com.selsatix.task.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Stateless holder of static image helpers; failures are mostly logged and reported as a null
 * result rather than thrown.
 */
public final class ImageUtils {
  /**
   * Rotation about the origin with filtering on; a 90 degree turn of a 400x300 bitmap yields
   * 300x400, since createBitmap sizes the result to the rotated bounds.
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
    Matrix matrix = new Matrix();
    matrix.postRotate(angle);
    Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    // The input bitmap is recycled unless it was returned, so callers must use only the returned
    // one.
    if (b2 != bitmap) {
      bitmap.recycle();
    }
    return b2;
  }

  /**
   * Encodes the bitmap as PNG in memory, then writes it in one call; I/O errors are printed and
   * swallowed, and outputFile is returned in every case, so the return value does not signal
   * success.
   */
  public static File saveBitmapToFile(Bitmap myBitmap, File outputFile) {
    FileOutputStream out = null;
    try {
      out = new FileOutputStream(outputFile);
      byte[] bytes = ImageUtils.bitmapToPngBytes(myBitmap);
      out.write(bytes);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (out != null) {
        try {
          // Flush and close are nested so close still runs when flush throws.
          out.flush();
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return outputFile;
  }

  /**
   * PNG is lossless, so the quality value 100 has no effect on the output; a null bitmap gives
   * null bytes.
   */
  private static byte[] bitmapToPngBytes(Bitmap bitmap) {
    if (bitmap == null) return null;

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
    return byteArrayOutputStream.toByteArray();
  }

  public static Bitmap decodeBitmapFromBytes(byte[] imageBytes) {
    if (imageBytes == null) return null;

    // decodeByteArray returns null when the bytes are not a decodable image.
    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
  }

  /**
   * Expects options already filled by a bounds-only decode, since only outHeight and outWidth are
   * read; the limit is fixed at 4096 pixels per side.
   */
  public static int calculateInSampleSize(
          BitmapFactory.Options options) {
    int inSampleSize = 1;
    final int mRequiredSize = 4096;

    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;

    // Find the smallest power of 2 that brings half of both dimensions down to the limit.
    if (height > mRequiredSize || width > mRequiredSize) {

      // Integer halves; for a 10000x6000 image these are 5000 and 3000, and the loop stops at 2
      // because 5000/2 = 2500 is within 4096.
      final int heightRatio = height / 2;
      final int widthRatio = width / 2;

      while (heightRatio / inSampleSize > mRequiredSize || widthRatio / inSampleSize > mRequiredSize) {
        inSampleSize *= 2;
      }
    }

    return inSampleSize;
  }

  /**
   * Decodes the image file, subsampled to roughly the desired size.
   */
  public static Bitmap decodeSampledBitmap(String imageFilePath,
                                           int desiredWidth, int desiredHeight) {
    // First pass only reads the dimensions into options and returns no pixels.
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(imageFilePath, options);

    options.inSampleSize = computeSampleSize(options, desiredWidth, desiredHeight);
    // Must be reset before the second decode, otherwise that call would again return no bitmap.
    options.inJustDecodeBounds = false;

    // 通过inSampleSize压缩图片
    return BitmapFactory.decodeFile(imageFilePath, options);
  }

  /**
   * Picks an integer divisor from one axis ratio, then raises it until the decoded pixel count
   * fits twice the target area. For a 4000x3000 landscape image and target 1080x1920:
   * round(3000/1920) = 2, and 12,000,000/4 = 3,000,000 is below 4,147,200, so 2 is returned.
   */
  private static int computeSampleSize(BitmapFactory.Options options,
                                       int targetWidth, int targetHeight) {
    int height = options.outHeight;
    int width = options.outWidth;
    int inSampleSize = 1;

    if (height > targetHeight || width > targetWidth) {
      if (width > height) {
        // In landscape the height is compared with targetHeight; a small ratio can round to 0,
        // e.g. 500/1920.
        inSampleSize = Math.round((float) height / targetHeight);
      } else {
        inSampleSize = Math.round((float) width / targetWidth);
      }

      float totalPixels = height * width;
      float targetPixels = 2 * targetWidth * targetHeight;

      // Keep the decoded pixel count within twice the target area
      while (totalPixels / (inSampleSize * inSampleSize) > targetPixels) {
        inSampleSize++;
      }
    }

    return inSampleSize;
  }

  /**
   * Both branches return null instead of throwing when the image cannot be read or written.
   */
  public static File getImageFileFromUri(Context context, final Uri uri, boolean hasGallerySync) {
    if (CompatUtils.shouldCopyFromStream()) {
      return uriToFileForVersion(context, uri, hasGallerySync);
    } else {
      return getFileFromUri(context, uri, hasGallerySync);
    }
  }

  /**
   * Both branches pass true, so the Uri is always opened through the ContentResolver here; only
   * the true branch compresses the copy and deletes the raw one.
   */
  private static File uriToFileForVersion(Context context, final Uri uri, boolean hasGallerySync) {
    if (hasGallerySync) {
      return copyUriStreamToFile(context, uri, true);
    } else {
      return copyUriStreamToExternalFile(context, uri, true);
    }
  }

  /**
   * The flag or a gallery3d content authority selects the ContentResolver; any other Uri is opened
   * as a java.net.URL, so a scheme URL does not know ends in a logged MalformedURLException and
   * null.
   */
  private static File copyUriStreamToFile(Context context, final Uri uri, boolean onGoogleSync) {
    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    File file;
    try {
      if (onGoogleSync) {
        inputStream = (context.getContentResolver()).openInputStream(uri);
      } else if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
        inputStream = (context.getContentResolver()).openInputStream(uri);
      } else {
        URL url = new URL(uri.toString());
        inputStream = url.openStream();
      }
      if (inputStream == null) {
        return null;
      }
      byte[] data = new byte[1024];
      File cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      // A random number names the raw copy so that successive calls write to distinct files.
      long randomName = Math.abs(new Random().nextLong());
      file = new File(cacheDir, String.valueOf(randomName) + ".jpg");
      fileOutputStream = new FileOutputStream(file);
      while (true) {
        int count = inputStream.read(data);
        if (count == -1) {
          break;
        }
        fileOutputStream.write(data, 0, count);
      }
      // The compressed JPEG goes to a separate timestamped file; the raw copy is deleted
      // afterwards whether or not compression gave a file.
      File resultFile = compressFileSafely(file);
      FileUtils.deleteFile(file);

      return resultFile;
    } catch (FileNotFoundException e) {
      AppLog.logErrorThrowable("ImageUtils", e.getMessage(), e);
    } catch (MalformedURLException e2) {
      AppLog.logErrorThrowable("ImageUtils", e2.getMessage(), e2);
    } catch (IOException e3) {
      AppLog.logErrorThrowable("ImageUtils", e3.getMessage(), e3);
    } finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e4) {
        }
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e5) {
        }
      }
    }
    return null;
  }

  /**
   * Same copy as copyUriStreamToFile, but the raw bytes are returned as they are, without
   * compression, and the file stays in the pictures directory for the caller.
   */
  private static File copyUriStreamToExternalFile(Context context, final Uri uri, boolean onGoogleSync) {
    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    File file;
    try {
      if (onGoogleSync) {
        inputStream = (context.getContentResolver()).openInputStream(uri);
      } else if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
        inputStream = (context.getContentResolver()).openInputStream(uri);
      } else {
        URL url = new URL(uri.toString());
        inputStream = url.openStream();
      }
      if (inputStream == null) {
        return null;
      }
      byte[] data = new byte[1024];
      File cacheDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
      long randomName = Math.abs(new Random().nextLong());
      file = new File(cacheDir, String.valueOf(randomName) + ".jpg");
      fileOutputStream = new FileOutputStream(file);
      while (true) {
        int count = inputStream.read(data);
        if (count == -1) {
          break;
        }
        fileOutputStream.write(data, 0, count);
      }

      return file;
    } catch (FileNotFoundException e) {
      AppLog.logErrorThrowable("ImageUtils", e.getMessage(), e);
    } catch (MalformedURLException e2) {
      AppLog.logErrorThrowable("ImageUtils", e2.getMessage(), e2);
    } catch (IOException e3) {
      AppLog.logErrorThrowable("ImageUtils", e3.getMessage(), e3);
    } finally {
      if (fileOutputStream != null) {
        try {
          fileOutputStream.close();
        } catch (IOException e4) {
        }
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e5) {
        }
      }
    }
    return null;
  }

  /**
   * The cursor is queried with the Uri as given; the gallery3d authority rewrite that follows only
   * affects the later authority checks and the stream copy.
   */
  private static File getFileFromUri(Context context, Uri uri, boolean hasGallerySync) {
    Cursor cursor = null;
    try {
      String[] projection =
          {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
      cursor = context.getContentResolver().query(uri, projection, null, null,
          null);
      if(uri.toString().startsWith("content://com.android.gallery3d.provider")) {
        uri = Uri.parse(uri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
      }
      if (cursor != null) {
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // For gallery3d Uris the DATA path is not used; a missing DISPLAY_NAME column gives null,
        // otherwise control falls through to the stream copy below.
        if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
          int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
          if (columnIndex == -1) {
              return null;
          }
        } else {
          // An empty cursor or missing DATA column makes this read throw, which the catch below
          // turns into a logged null.
          String filePath = cursor.getString(column_index);
          return compressFileSafely(new File(filePath));
        }
      }
      if (hasGallerySync) {
        return copyUriStreamToFile(context, uri, false);
      } else {
        return copyUriStreamToExternalFile(context, uri, false);
      }
    } catch (Exception e) {
      AppLog.logErrorThrowable("ImageUtils", e.getMessage(), e);
      return null;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * OutOfMemoryError is caught as well as exceptions; a garbage collection is requested and null
   * returned.
   */
  private static File compressFileSafely(File imageFile) {
    try {
      return ImageUtils.compressImageFile(imageFile);
    } catch (OutOfMemoryError er) {
      AppLog.logErrorThrowable("ImageUtils", er.getMessage(), er);
      System.gc();
    } catch (Exception e) {
      AppLog.logErrorThrowable("ImageUtils", e.getMessage(), e);
    }
    return null;
  }

  /**
   * Keeps the full width but at most the top 512 rows, e.g. 1000x800 becomes 1000x512, then
   * shrinks until the PNG fits the size limit.
   */
  public static byte[] compressBitmapToBytes(Bitmap bitmap, double maxFileSizeKB) {
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int h = height > 512 ? 512 : height;
    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, h);
    newBitmap =  ImageUtils.shrinkBitmapToSize(newBitmap, maxFileSizeKB);
    return ImageUtils.bitmapToPngBytes(newBitmap); // 压缩
  }

  private static Bitmap shrinkBitmapToSize(Bitmap bitmap, double maxFileSizeKB) {
    double currentSize = ImageUtils.bitmapToPngBytes(bitmap).length;
    // The limit counts 1000 bytes per KB.
    double targetSize = maxFileSizeKB * 1000;
    while (currentSize > targetSize) {
      // Each side is divided by the full size ratio, so the area falls by its square: 300,000
      // bytes against a 100,000 byte limit gives rate 3, turning 1000x512 into 333x170.
      double rate = currentSize / targetSize;
      bitmap = scaleBitmap(bitmap,
              bitmap.getWidth() / rate,
              bitmap.getHeight() / rate); // 按比例缩小
      currentSize = ImageUtils.bitmapToPngBytes(bitmap).length;
    }
    return bitmap;
  }

  private static Bitmap scaleBitmap(Bitmap bitmap, double width, double height) {
    // The double sizes are truncated toward zero by the int casts.
    return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
  }

  /**
   * Decodes at roughly 1080x1920, scales to fit that box when needed, and writes a quality 80 JPEG
   * to a new file named by the current time; the input file is left in place.
   */
  public static File compressImageFile(File file) throws FileNotFoundException {
    FileOutputStream out = null;
    try {
      Bitmap bitmap = ImageUtils.decodeSampledBitmap(file.getAbsolutePath(), 1080, 1920);
      if (bitmap == null) {
        return null;
      }
      int w = bitmap.getWidth();
      int h = bitmap.getHeight();
      float scale = 1f;
      float scaleH = ((float) 1920) / h;
      float scaleW = ((float) 1080) / w;
      // The smaller ratio is the one that fits both sides: a decoded 2000x1500 image gives scaleW
      // 0.54 against scaleH 1.28, ending at 1080x810.
      if (scaleH < scaleW) {
        scale = scaleH;
      } else {
        scale = scaleW;
      }
      Matrix matrix = new Matrix();
      // Images already within about 10 percent of the box, or smaller than it, keep their size;
      // nothing is ever enlarged.
      if (scale < 0.9f) {
        matrix.setScale(scale, scale);
      } else {
        matrix = null;
      }
      Bitmap compressedBitmap;
      if(matrix != null) {
        compressedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
      } else {
        compressedBitmap = bitmap;
      }

      if (compressedBitmap != bitmap) {
        bitmap.recycle();
      }
      File file2 = new File(SelsaTixApplicationBase.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
      out = new FileOutputStream(file2);
      compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
      // The bitmap is recycled once the JPEG has been written, so nothing here may use it
      // afterwards.
      compressedBitmap.recycle();
      return file2;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /**
   * Retries the decode once after requesting a garbage collection; a second OutOfMemoryError is
   * not caught.
   */
  public static Bitmap decodeBitmapFile(String filepath) {
    try {
      return BitmapFactory.decodeFile(filepath, null);
    } catch (OutOfMemoryError e) {
      AppLog.logError("ImageUtils", "Out of Memory when decodeFile bitmap");
      System.gc();
      return BitmapFactory.decodeFile(filepath, null);
    }
  }

  /**
   * Returns the inserted content URI as a string, or null. The row is deleted again when source is
   * null or a step before the thumbnail throws.
   */
  public static String insertImage(ContentResolver cr, Bitmap source, String title, 
      String description, Boolean isSQ70) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.ImageColumns.TITLE, title);
    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title);
    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, description);
    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
    // DATE_ADDED is stored in seconds and DATE_TAKEN in milliseconds.
    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
    values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());

    Uri url = null;
    String stringUrl = null;    /* value to be returned */

    try {
      url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

      if (source != null) {
        OutputStream imageOut = cr.openOutputStream(url);
        try {
          // A null isSQ70 fails on unboxing here; the outer catch then deletes the row and null is
          // returned.
          source.compress(Bitmap.CompressFormat.JPEG, isSQ70?50:100, imageOut);
        } finally {
          imageOut.close();
        }
        // The numeric row id is the last path segment of the inserted Uri.
        long id = ContentUris.parseId(url);
        // Wait until MINI_KIND thumbnail is generated.
        Bitmap minithumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
        // An exception thrown here is logged and the image row just inserted is kept.
        try {
          createThumbnail(cr, minithumb, id);
        } catch (Exception e) {
          AppLog.logErrorThrowable("ImageUtils", e.getMessage(), e);
        }
      } else {
        cr.delete(url, null, null);
        url = null;
      }
    } catch (Exception e) {
      // Any failure before the thumbnail step removes the half-written row.
      if (url != null) {
        cr.delete(url, null, null);
        url = null;
      }
    }

    if (url != null) {
      stringUrl = url.toString();
    }

    return stringUrl;
  }

  /**
   * Scales x and y independently to exactly 50x50, so the aspect ratio is not kept, and stores the
   * result as a MICRO_KIND row linked to the image id. A null source throws, which insertImage
   * catches and logs; stream failures return null.
   */
  private static final Bitmap createThumbnail(ContentResolver cr, Bitmap source, long id) {
    int width = 50;
    int height = 50;
    float scalex = (float)width/source.getWidth();
    float scaley = (float)height/source.getHeight();
    Matrix matrix = new Matrix();
    matrix.setScale(scalex, scaley);


    Bitmap thumbnail = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    ContentValues values = new ContentValues(4);
    values.put(MediaStore.Images.Thumbnails.KIND,MediaStore.Images.Thumbnails.MICRO_KIND);
    values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int)id);
    values.put(MediaStore.Images.Thumbnails.HEIGHT, thumbnail.getHeight());
    values.put(MediaStore.Images.Thumbnails.WIDTH, thumbnail.getWidth());

    Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);

    try {
      OutputStream thumbOut = cr.openOutputStream(url);
      thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
      thumbOut.close();
      return thumbnail;
    } catch (FileNotFoundException ex) {
      return null;
    } catch (IOException ex) {
      return null;
    }
  }
}
