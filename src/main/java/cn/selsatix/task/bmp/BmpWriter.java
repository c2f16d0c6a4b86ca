package cn.selsatix.task.bmp;

import android.util.Log;

import java.io.FileOutputStream;

/**
 * This utility class writes a mono bmp file from an array of bytes.
 */
public final class BmpWriter {

  private byte[] signature = {'B', 'M'};
  private int fileSize = 0;
  private int reserved1 = 0;
  private int reserved2 = 0;
  /**
   * 0x3e is 62: 14-byte file header, 40-byte info header and the 8-byte palette.
   */
  private int dataOffset = 0x3e;
  private int infoHeaderSize = 40;

  private int width = 0;
  private int height = 0;
  private int planes = 1;

  /**
   * One bit per pixel, uncompressed, so imageSize may stay 0.
   */
  private int bitCount = 1;
  private int compression = 0;

  private int imageSize = 0;
  private int xPelsPerMeter = 0;
  private int yPelsPerMeter = 0;
  private int colorsUsed = 2;

  private int colorsImportant = 2;

  private byte[] pixelData;
  int rowStride = 0;
  private byte[] palette = {
      0x00, 0x00, 0x00, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff
  };

  /**
   * Method to write out a mono bmp byte file given an array of bytes containing pixelData and the
   * bitmap dimentions
   *
   * @param out  The FileOutputStream for the bmp file
   * @param data The byte array containing pixel data 1bit per pixel. 1 == white, 0 == black
   * @param w    The width of the bmp file
   * @param h    The height of the bmp file
   */
  public final void writeBmp(FileOutputStream out, byte[] data, int w, int h) {
    int row;
    int col;
    int pxIndex;

    try {
      pixelData = data;
      // Each row is padded to a 4-byte multiple. For w = 100, h = 10: (131 / 32) * 4 = 16 bytes a
      // row, 160 bytes of pixels, fileSize 222.
      fileSize =
          0x3e
              + ((w + 31) / 32 * 4 * h); // header length + 1 bpp bitmap data size in bytes

      width = w;
      // A negative height marks rows stored top-down, as MonoBitmap packs them.
      height = -h;

      rowStride = ((w * 1 + 31) / 32) * 4;

      try { // Write file header
        out.write(signature);
        out.write(intToBytes(fileSize));
        out.write(shortToBytes(reserved1));
        out.write(shortToBytes(reserved2));
        out.write(intToBytes(dataOffset));
      } catch (Exception e) {
        e.printStackTrace();
      }

      try { // Write info header
        out.write(intToBytes(infoHeaderSize));
        out.write(intToBytes(width));
        out.write(intToBytes(height));
        out.write(shortToBytes(planes));
        out.write(shortToBytes(bitCount));
        out.write(intToBytes(compression));
        out.write(intToBytes(imageSize));
        out.write(intToBytes(xPelsPerMeter));
        out.write(intToBytes(yPelsPerMeter));
        out.write(intToBytes(colorsUsed));
        out.write(intToBytes(colorsImportant));
        out.write(palette);
      } catch (Exception e) {
        e.printStackTrace();
      }

      try { // Write the pixel data

        // data must hold at least rowStride * h bytes already laid out with this stride; rows are
        // copied byte for byte. The caller owns out and this method never closes it.
        for (row = 0; row < Math.abs(height); row++) {
          for (col = rowStride * row; col < rowStride * row + rowStride; col++) {
            pxIndex = 0xff & pixelData[col];
            out.write(pxIndex);
          }
        }
      } catch (Exception e) {
        Log.e("BMPFile", e.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Encodes a mono bmp into a byte array; returns null if encoding fails.
   */
  public final byte[] encodeBmp(byte[] data, int w, int h) {
    int row;
    int col;
    int pxindex;
    // Same size as rowStride * h + 62; w = 100, h = 10 gives 16 * 10 + 62 = 222.
    int length = 62 + (((w + 31) / 32 * 32 * h) / 8);

    byte[] bmptmp = new byte[length];

    try {
      pixelData = data;
      fileSize = length;

      width = w;
      height = -h;

      rowStride = ((w * 1 + 31) / 32) * 4;

      pxindex = 0;

      // Write file header and info header
      System.arraycopy(signature, 0, bmptmp, pxindex, signature.length);
      pxindex += signature.length;
      System.arraycopy(intToBytes(fileSize), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(shortToBytes(reserved1), 0, bmptmp, pxindex, 2);
      pxindex += 2;
      System.arraycopy(shortToBytes(reserved2), 0, bmptmp, pxindex, 2);
      pxindex += 2;
      System.arraycopy(intToBytes(dataOffset), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(intToBytes(infoHeaderSize), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(intToBytes(width), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(intToBytes(height), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(shortToBytes(planes), 0, bmptmp, pxindex, 2);
      pxindex += 2;
      System.arraycopy(shortToBytes(bitCount), 0, bmptmp, pxindex, 2);
      pxindex += 2;
      System.arraycopy(intToBytes(compression), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(intToBytes(imageSize), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(intToBytes(xPelsPerMeter), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(intToBytes(yPelsPerMeter), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(intToBytes(colorsUsed), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(intToBytes(colorsImportant), 0, bmptmp, pxindex, 4);
      pxindex += 4;
      System.arraycopy(palette, 0, bmptmp, pxindex, palette.length);

      pxindex += palette.length;

      // From here pxindex counts pixel bytes after the 62-byte header.
      pxindex = 0; // Write the pixel data

      for (row = 0; row < Math.abs(height); row++) {
        for (col = rowStride * row; col < rowStride * row + rowStride; col++) {
          try {
            bmptmp[62 + pxindex] = (byte) (0xff & pixelData[col]);
          } catch (Exception e) {
            // Too little pixel data yields null, not a partial image.
            return null;
          }
          pxindex++;
        }
      }
    } catch (Exception e) {
      return null;
    }
    // On success pxindex is rowStride * h, so result has the full computed length.
    byte[] result = new byte[62 + pxindex];
    System.arraycopy(bmptmp, 0, result, 0, result.length);

    return result;
  }

  /**
   * Little-endian, as BMP headers use; only the low 16 bits are kept.
   */
  private static byte[] shortToBytes(int i) {
    byte[] buffer = new byte[2];
    buffer[0] = (byte) (i & 0xff);
    buffer[1] = (byte) ((i >> 8) & 0xff);
    return buffer;
  }

  /**
   * Little-endian 32-bit value.
   */
  private static byte[] intToBytes(int i) {
    byte[] buffer = new byte[4];
    buffer[0] = (byte) (i & 0xff);
    buffer[1] = (byte) ((i >> 8) & 0xff);
    buffer[2] = (byte) ((i >> 16) & 0xff);
    buffer[3] = (byte) ((i >> 24) & 0xff);
    return buffer;
  }
}
