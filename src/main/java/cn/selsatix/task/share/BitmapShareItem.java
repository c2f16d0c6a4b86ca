package cn.selsatix.task.share;

import android.graphics.Bitmap;

import com.selsatix.task.send.ShareModel.InvitationContent;

/** A picture to share with its title. */
public class BitmapShareItem extends InvitationContent {
  public transient Bitmap bitmap;
}
