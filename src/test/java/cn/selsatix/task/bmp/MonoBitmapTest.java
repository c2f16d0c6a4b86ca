/*
 * Builds a 40x3 ARGB bitmap whose pixels sit either side of the white threshold. It runs it
 * through MonoBitmap's thresholdBitmap and packBits into a 64-bit padded row, then checks the
 * 1-bit BMP that saveBmp and BmpWriter produce. A BMP header here is 62 bytes: the 14-byte file
 * header, the 40-byte info header and a two-entry palette. Pixel bits follow, one row of 8 bytes
 * per line.
 */
package cn.selsatix.task.bmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonoBitmapTest {

  private static final int W = 40;
  private static final int H = 3;
  /**
   * Rows are padded to 64 bits, which is 8 bytes per row and 24 bytes of packed bits for 3 rows.
   */
  private static final int PADDED = 64;

  /** White where (x + y) % 3 == 0, near-white (240, 240, 240) at x == 1, black elsewhere. */
  private static boolean isWhite(int x, int y) {
    // For example, (0,0), (1,2) and (2,1) are white, and (2,0) is black.
    return (x + y) % 3 == 0 || x == 1;
  }

  private static MonoBitmap thresholded() {
    Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
    for (int y = 0; y < H; y++) {
      for (int x = 0; x < W; x++) {
        // Gray (240, 240, 240) must threshold to white while (239, 240, 240) must threshold to
        // black, which pins the cut-off between them.
        int color = x == 1 ? Color.rgb(240, 240, 240) : isWhite(x, y) ? Color.WHITE : Color.rgb(239, 240, 240);
        bitmap.setPixel(x, y, color);
      }
    }
    MonoBitmap mono = new MonoBitmap();
    // The buffers are sized by the test before the two calls, which must run threshold first and
    // pack second.
    mono.paddedWidth = PADDED;
    mono.pixels = new byte[PADDED * H];
    mono.packedBits = new byte[PADDED * H / 8];
    mono.thresholdBitmap(bitmap, W, H);
    mono.packBits();
    return mono;
  }

  @Test
  public void savesABitmapAsAOneBitBmpReadBackPixelByPixel() throws Exception {
    MonoBitmap mono = thresholded();

    assertTrue(mono.saveBmp("mono", W, H));

    byte[] file = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "mono.bmp").toPath());
    ByteBuffer header = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
    // 64 padded bits per row divided by 8 gives 8 bytes per row.
    int stride = 8;
    assertEquals('B', file[0]);
    assertEquals('M', file[1]);
    // File size at offset 2: 62 + 8 × 3 = 86, which must also equal the bytes actually read.
    assertEquals(62 + stride * H, header.getInt(2));
    assertEquals(file.length, header.getInt(2));
    assertEquals(62, header.getInt(10));
    assertEquals(W, header.getInt(18));
    assertEquals(-H, header.getInt(22)); // top-down rows
    assertEquals(1, header.getShort(28));
    for (int y = 0; y < H; y++) {
      for (int x = 0; x < PADDED; x++) {
        // Bits are read most significant first. For example, x = 9 lies in byte 1 of the row, and
        // the bit is found by shifting right by 7 − 1 = 6.
        int bit = (file[62 + y * stride + x / 8] >> (7 - x % 8)) & 1;
        // Padding bits from x = 40 to 63 are expected to be 1, the same as white.
        boolean white = x >= W || isWhite(x, y);
        assertEquals("pixel " + x + "," + y, white ? 1 : 0, bit);
      }
    }
  }

  @Test
  public void encodesTopDownRowsAndRefusesTooLittlePixelData() {
    MonoBitmap mono = thresholded();
    BmpWriter writer = new BmpWriter();

    byte[] encoded = writer.encodeBmp(mono.packedBits, W, H);

    // 62 header bytes plus 24 pixel bytes gives 86.
    assertEquals(62 + mono.packedBits.length, encoded.length);
    assertEquals(-H, ByteBuffer.wrap(encoded).order(ByteOrder.LITTLE_ENDIAN).getInt(22));
    byte[] pixels = new byte[mono.packedBits.length];
    System.arraycopy(encoded, 62, pixels, 0, pixels.length);
    assertArrayEquals(mono.packedBits, pixels);
    // One byte short of the rows needed for 40x3 makes encodeBmp return null instead of a partial
    // file.
    assertNull(writer.encodeBmp(new byte[mono.packedBits.length - 1], W, H));
  }
}
