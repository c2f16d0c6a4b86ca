/*
 * Turns an Android bitmap into a 1-bit image and saves it as a BMP in external storage. Callers
 * size and allocate pixels and packedBits, then call thresholdBitmap, packBits and saveBmp in that
 * order; each step fills the array the next one reads.
 */
package cn.selsatix.task.bmp;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MonoBitmap {

  public String name;
  public int width;
  public int height;
  public byte[] pixels;
  public int paddedWidth;
  public boolean inverted;
  public byte[] packedBits;

  public final void thresholdBitmap(Bitmap bitmap, int renderWidth, int renderHeight) {
    int pixIndex = 0;
    try {
      for (int h = 0; h < renderHeight; h++) {
        for (int w = 0; w < renderWidth; w++) {
          int rgb = bitmap.getPixel(w, h);
          int color =
              Color.red(rgb) + Color.green(rgb) + Color.blue(rgb);
          // The three channels sum to 0..765, so only near-white pixels become 1 (white);
          // 240,240,240 sums to 720 and gives 1, while 239,240,240 gives 0.
          if (color < 720) {
            pixels[pixIndex] = 0;
          } else {
            pixels[pixIndex] = 1;
          }
          pixIndex++;
        }
        // Padding columns count as white.
        if (paddedWidth > renderWidth) {
          for (int p = renderWidth; p < paddedWidth; p++) {
            pixels[pixIndex] = 1;
            pixIndex++;
          }
        }
      }
    } catch (Exception e) {
      return;
    }
  }

  public final void packBits() {
    for (int bmpByte = 0; bmpByte < pixels.length; bmpByte++) {
      if (pixels[bmpByte] == 1) {
        // Bits fill most significant first, so pixel 9 sets mask 0x40 in byte 1; bits are only
        // ever set, so packedBits must start zeroed.
        packedBits[bmpByte / 8] =
            (byte) (packedBits[bmpByte / 8] | (1 << (7 - (bmpByte & 7))));
      }
    }
  }

  public final boolean saveBmp(String fileName, int renderWidth, int renderHeight) {
    BmpWriter monoBmp = new BmpWriter();
    File bmpFile =
        new File(Environment.getExternalStorageDirectory(), fileName + ".bmp");
    FileOutputStream os;
    try {
      bmpFile.createNewFile();
      os = new FileOutputStream(bmpFile); // output file
    } catch (IOException e) {
      return false;
    }
    try {
      monoBmp.writeBmp(os, packedBits, renderWidth, renderHeight);
    } finally {
      try {
        os.close();
      } catch (IOException e) {
        // ignored; result reflects only that the file opened
      }
    }
    return true;
  }
}
