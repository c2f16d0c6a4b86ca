package com.selsatix.task.files;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.LimitManager;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.soundrecorder.MediaPlayerService;
import com.selsatix.task.upload.DailyUploadCounter;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.view.TouchImageView;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * The rules for moving attachments: which files may be uploaded or downloaded, the free or Pro
 * user's limits, and whether the network in use allows a transfer without asking.
 */
public final class FileUtils {

  private FileUtils() {
  }

  /** The binding of the player service that plays the voice note tapped last. */
  private static ServiceConnection player;

  private static boolean isPro() {
    return SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser()
        .isCompleted();
  }

  /** True when the file is larger than the current user's attachment size limit. */
  public static boolean isOverSizeLimit(long size) {
    return size > LimitManager.getInstance().getLimits(isPro()).fileSizeLimit;
  }

  /**
   * True once today's uploads are used up: the server refused one over its daily quota, or the
   * day's count reached the user's daily limit.
   */
  public static boolean isUploadDisabled() {
    DailyUploadCounter counter = DailyUploadCounter.getInstance();
    if (counter.isFirstToday()) {
      return false;
    }
    long limit = LimitManager.getInstance().getLimits(isPro()).fileCountDailyLimit;
    long count = counter.getUploadCount();
    return count == Long.MAX_VALUE || (limit > 0 && count >= limit);
  }

  /** Only files with an extension can be stored and fetched back under their type. */
  public static boolean isSupportedUploadType(String fileName,
      AttachmentFileUtils.FileType fileType) {
    return !TextUtils.isEmpty(AttachmentFileUtils.getFileExtension(fileName));
  }

  public static boolean canUploadDirectly() {
    return DensityUtils.isWifiConnected() || PreferencesHelper.getInstance().isUseMobileDataUpload();
  }

  public static boolean canDownloadDirectly() {
    return DensityUtils.isWifiConnected()
        || PreferencesHelper.getInstance().isUseMobileDataDownload();
  }

  /** Off the allowed network each transfer waits for a tap. */
  public static boolean shouldAskBeforeUpload() {
    return !canUploadDirectly();
  }

  public static boolean shouldAskBeforeDownload() {
    return !canDownloadDirectly();
  }

  /**
   * An unsupported or oversized file is marked not uploadable (status 3), which the row shows as
   * an error that explains it; used-up daily uploads leave the attachment waiting.
   */
  public static boolean checkUploadable(Attachment2 at, Activity activity) {
    if (!isSupportedUploadType(at.fileName, at.fileType) || isOverSizeLimit(at.size)) {
      at.syncStatus = 3;
      AttachmentService.getInstance().updateStatus(at.sid, at.userId, 3);
      return false;
    }
    return !isUploadDisabled();
  }

  /** A file that does not fit in the free storage is marked not downloadable (status 1). */
  public static boolean checkDownloadable(Attachment2 at, Activity activity) {
    if (!com.selsatix.task.storage.FileUtils.isSizeValid(at.size)) {
      at.syncStatus = 1;
      AttachmentService.getInstance().updateStatus(at.sid, at.userId, 1);
      return false;
    }
    return true;
  }

  /** True when the attachment's stored path, relative to the attachment root or not, is a file. */
  public static boolean isFileExists(String path) {
    return !TextUtils.isEmpty(path) && new File(AttachmentFileUtils.toAbsolutePath(path)).isFile();
  }

  /**
   * Copies the file into the user's folder for its type and stores it as an attachment of the
   * task, waiting for upload (status 4), with its path relative to the attachment root. Null when
   * the file can't be read or copied.
   */
  public static Attachment2 addAttachment(Task2 task, String sourcePath) {
    File source = TextUtils.isEmpty(sourcePath) ? null : new File(sourcePath);
    if (source == null || !source.isFile()) {
      return null;
    }
    String userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    AttachmentFileUtils.FileType type = AttachmentFileUtils.getFileType(source.getName());
    String extension = AttachmentFileUtils.getFileExtension(source.getName());
    File target = new File(AttachmentFileUtils.getTypeDir(userId, type),
        AttachmentFileUtils.buildFileName(type, extension == null ? "" : extension));
    try {
      AttachmentFileUtils.copyFileRenamed(source, target);
    } catch (IOException e) {
      return null;
    }
    if (!target.isFile()) {
      // copyFileRenamed renamed it: the name was taken in the same second.
      File[] copies = target.getParentFile().listFiles();
      target = null;
      for (File copy : copies == null ? new File[0] : copies) {
        if (target == null || copy.lastModified() > target.lastModified()) {
          target = copy;
        }
      }
    }
    Attachment2 attachment = new Attachment2();
    attachment.sid = DensityUtils.generateSid();
    attachment.taskId = task.getId();
    attachment.taskSid = task.getSid();
    attachment.userId = userId;
    attachment.fileName = source.getName();
    attachment.localPath = AttachmentFileUtils.toRelativePath(target.getAbsolutePath());
    attachment.size = target.length();
    attachment.fileType = type;
    attachment.createdTime = new Date();
    attachment.modifiedTime = attachment.createdTime;
    attachment.syncStatus = 4;
    return AttachmentService.getInstance().attachmentDao.insert(attachment);
  }

  /**
   * A picture opens full screen in a TouchImageView (pinch to zoom, a tap closes it); another file
   * goes to the app that views its type. Nothing happens while the file is not on the device.
   */
  public static void openAttachment(Activity activity, Attachment2 attachment) {
    if (!isFileExists(attachment.localPath)) {
      return;
    }
    File file = new File(AttachmentFileUtils.toAbsolutePath(attachment.localPath));
    if (attachment.isImage()) {
      final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
      TouchImageView imageView = new TouchImageView(activity, null);
      imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
      imageView.setOnClickListener(new android.view.View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          dialog.dismiss();
        }
      });
      dialog.setContentView(imageView);
      dialog.show();
      return;
    }
    if (attachment.fileType == AttachmentFileUtils.FileType.AUDIO) {
      // A voice note plays in the player service; a tap on another one plays that instead.
      Context app = activity.getApplicationContext();
      if (player != null) {
        app.unbindService(player);
      }
      player = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
      };
      app.bindService(new Intent(app, MediaPlayerService.class)
          .putExtra("path", file.getAbsolutePath()), player, Context.BIND_AUTO_CREATE);
      return;
    }
    String extension = AttachmentFileUtils.getFileExtension(file.getName());
    String type = extension == null ? null
        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase());
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(DensityUtils.getUriForFile(activity, file), type == null ? "*/*" : type);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // No app on the device views this type.
    }
  }
}
