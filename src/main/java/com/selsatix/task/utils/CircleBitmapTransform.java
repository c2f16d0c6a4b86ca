package com.selsatix.task.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Turns a photo into a round avatar of the given size, laid on a circle of the given color (it
 * shows where the photo is transparent).
 */
public class CircleBitmapTransform {

  private final int width;
  private final int height;
  private final int color;

  public CircleBitmapTransform(int width, int height, int color) {
    this.width = width;
    this.height = height;
    this.color = color;
  }

  public Bitmap transform(Bitmap source) {
    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    float cx = width / 2f;
    float cy = height / 2f;
    float radius = Math.min(width, height) / 2f;

    Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    background.setColor(color);
    canvas.drawCircle(cx, cy, radius, background);

    Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
    Paint photo = new Paint(Paint.ANTI_ALIAS_FLAG);
    photo.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    canvas.drawCircle(cx, cy, radius, photo);
    return output;
  }
}
