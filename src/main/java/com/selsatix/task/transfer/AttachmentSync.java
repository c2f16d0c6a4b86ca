/*
 * Downloads and uploads task attachment files through the communicator from ApiClientManager and
 * records the outcome through AttachmentService. downloadAttachment writes the file into the
 * task's attachment directory and, if its length matches the expected size, stores the local path.
 * uploadAttachment sends an existing local file and updates the daily upload count kept in
 * DailyUploadCounter. Both send caught failures to handleAttachmentError, which maps the exception
 * type to an error code or status on the attachment. It rethrows any type it does not recognize as
 * AttachmentSyncException.
 */
package com.selsatix.task.transfer;

import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.AttachmentRemoteSource;
import com.selsatix.task.exception.AttachmentSyncException;
import com.selsatix.task.exception.NetworkException;
import com.selsatix.task.exception.NoPermissionException;
import com.selsatix.task.exception.NotFoundException;
import com.selsatix.task.exception.QuotaExceededException;
import com.selsatix.task.exception.ServerException;
import com.selsatix.task.network.sync.DownloadProgressListener;
import com.selsatix.task.network.sync.FileResponseExtractor;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.upload.DailyUploadCounter;
import com.selsatix.task.upload.StorageChecker;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.FileUtils;

import java.io.File;

public class AttachmentSync {
    private static final String TAG = "cm";

    public static AttachmentSync instance;

    public AttachmentService attachmentService = new AttachmentService();

    /**
     * Returns the attachment with localPath set on success, or null when the extension is empty,
     * the downloaded size differs, or an error was handled.
     */
    public final AttachmentRemoteSource downloadAttachment(AttachmentRemoteSource attachment, DownloadProgressListener downloadProgressListener) {
        String extension = AttachmentFileUtils.getFileExtension(attachment.fileName);
        if (TextUtils.isEmpty(extension)) {
            AppLog.logError(TAG, "Unknow file extension when download, error AttachmentRemoteSource = " + attachment.toString());
            return null;
        }
        File dir = FileUtils.getAttachmentDir(attachment.taskSid, attachment.fileType);
        File file = new File(dir, FileUtils.getAttachmentFileName(attachment.fileType, attachment.fileName));
        // The response is written into the target file through this extractor, which also receives
        // the progress listener.
        FileResponseExtractor fileResponseExtractor = new FileResponseExtractor(file, downloadProgressListener);
        try {
            AppLog.logInfo(TAG, "Download attachment, sid = " + attachment.attachmentSid);
            ApiClientManager.getInstance().getCommunicator().getAttachment(attachment.projectSid, attachment.taskSid, attachment.attachmentSid, fileResponseExtractor);
            // Only a file whose length matches the expected size counts as downloaded
            if (file.exists() && file.length() == attachment.size) {
                AppLog.logInfo(TAG, "Download attachment success, AttachmentRemoteSource = " + attachment.toString());
                attachment.localPath = file.getAbsolutePath();
                // The database keeps a path relative to the attachment root, while the returned
                // object keeps the absolute path.
                this.attachmentService.attachmentDao.updateSyncState(AttachmentFileUtils.toRelativePath(attachment.localPath), attachment.userId, attachment.attachmentSid);
                return attachment;
            }
        } catch (Exception e) {
            AppLog.logException(TAG, e.getMessage(), (Throwable) e);
            // This can throw AttachmentSyncException for exception types that
            // handleAttachmentError does not match, so the method does not always return.
            handleAttachmentError(e, attachment.attachmentSid, attachment.userId);
        } catch (OutOfMemoryError e) {
            AppLog.logException(TAG, e.getMessage(), e);
        }
        return null;
    }

    private void handleAttachmentError(Throwable throwable, String attachmentSid, String userId) {
        AppLog.logSync("Upload attachment failed, attachment_id = " + attachmentSid + ", error = " + throwable.getClass().getName());
        // The exception type decides what is recorded: a quota error updates only
        // DailyUploadCounter, not-found sets error code 2, missing permission sets status 1, and
        // server or network errors set error code 8.
        if (throwable instanceof QuotaExceededException) {
            DailyUploadCounter.onQuotaExceeded();
        } else if (throwable instanceof NotFoundException) {
            this.attachmentService.updateErrorCode(attachmentSid, userId, 2);
        } else if (throwable instanceof NoPermissionException) {
            this.attachmentService.updateStatus(attachmentSid, userId, 1);
        } else if ((throwable instanceof ServerException) || (throwable instanceof NetworkException)) {
            this.attachmentService.updateErrorCode(attachmentSid, userId, 8);
        } else {
            // Any other throwable, including an OutOfMemoryError passed from uploadAttachment,
            // records code 4 and is rethrown unchecked as AttachmentSyncException.
            this.attachmentService.updateErrorCode(attachmentSid, userId, 4);
            throw new AttachmentSyncException(throwable.getMessage());
        }
    }

    public final Boolean uploadAttachment(AttachmentRemoteSource attachment) {
        Boolean result = Boolean.FALSE;
        // Low storage aborts before any file check or network call, leaving the attachment's state
        // untouched.
        if (StorageChecker.isStorageLow()) {
            return Boolean.FALSE;
        }
        String localPath = attachment.localPath;
        boolean isEmpty = TextUtils.isEmpty(localPath);
        File file = null;
        if (!isEmpty) {
            File localFile = new File(localPath);
            if (localFile.exists()) {
                file = localFile;
            }
        }
        // A missing or empty path and a path to a file that no longer exists both set status 3 and
        // return false.
        if (file == null) {
            this.attachmentService.updateStatus(attachment.attachmentSid, attachment.userId, 3);
            AppLog.logSync("Upload attachment file is null, attachment_id = " + attachment.attachmentSid);
            return result;
        }
        try {
            // A non-null response counts as success; a null one falls through to the failure log
            // and returns false without recording an error.
            if (ApiClientManager.getInstance().getCommunicator().uploadAttachment(attachment.projectSid, attachment.taskSid, attachment.attachmentSid, file) != null) {
                AppLog.logSync("Upload attachment OK, attachment_id = " + attachment.attachmentSid);
                this.attachmentService.attachmentDao.resetSyncState(attachment.userId, attachment.attachmentSid);
                // The daily upload count restarts with the first upload of a day
                if (DailyUploadCounter.getInstance().isFirstToday()) {
                    DailyUploadCounter.getInstance().setLastTime(System.currentTimeMillis());
                    DailyUploadCounter.getInstance().setUploadCount(1L);
                } else {
                    DailyUploadCounter.getInstance().setUploadCount(DailyUploadCounter.getInstance().getUploadCount() + 1L);
                }
                result = Boolean.TRUE;
                return result;
            }
        } catch (OutOfMemoryError e) {
            AppLog.logException(TAG, e.getMessage(), e);
            handleAttachmentError(e, attachment.attachmentSid, attachment.userId);
        } catch (Exception e) {
            AppLog.logException(TAG, e.getMessage(), (Throwable) e);
            handleAttachmentError(e, attachment.attachmentSid, attachment.userId);
        }
        AppLog.logSync("Upload attachment failed, attachment_id = " + attachment.attachmentSid);
        return result;
    }
}
