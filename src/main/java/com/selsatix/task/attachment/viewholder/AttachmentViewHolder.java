/*
 * Drives the status area of an attachment row in a RecyclerView, working from the attachment's
 * sync fields and any transfer job registered under its sid. The status area can show a
 * determinate bar for downloads or an indeterminate bar for uploads and pending sync. It can also
 * show an error icon that opens an explanation or quota dialog, or an icon or an automatic start
 * for a waiting download or upload. Downloads and uploads pass guard checks and, when direct
 * transfer is not allowed, a mobile-data warning dialog before a job is added or resumed. Lazily
 * created presenters link each job back to this holder, and postRefresh lets other threads ask the
 * owner, through the callback, to redraw.
 */
package com.selsatix.task.attachment.viewholder;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.files.FileUtils;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.sync.attachment.job.AttachmentJob;
import com.selsatix.task.sync.attachment.job.AttachmentJobManager;
import com.selsatix.task.sync.attachment.job.AttachmentPresenter;
import com.selsatix.task.sync.attachment.job.DownloadAttachmentPresenter;
import com.selsatix.task.sync.attachment.job.DownloadJob;
import com.selsatix.task.sync.attachment.job.JobStatus;
import com.selsatix.task.sync.attachment.job.UploadAttachmentPresenter;
import com.selsatix.task.sync.attachment.job.UploadJob;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

/**
 * Holders are recycled, so each status update recomputes everything from the current attachment;
 * updateStatusView changes nothing while attachment is null.
 */
public abstract class AttachmentViewHolder extends RecyclerView.ViewHolder {

    protected AppCompatActivity activity;
    public Attachment2 attachment;
    /**
     * Package-private and may stay null, in which case postRefresh does nothing.
     */
    AttachmentRefreshCallback listener;
    private UploadAttachmentPresenter uploadHelper;
    private DownloadAttachmentPresenter downloadHelper;
    /**
     * Text colours captured the first time a status is rendered, so the accent colour set for the
     * download icon can be undone on later updates of a reused view.
     */
    private ColorStateList defaultStatusColors;

    public AttachmentViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = (AppCompatActivity) activity;
    }

    /**
     * runOnUiThread runs the refresh at once when already on the UI thread and otherwise posts it,
     * so job callbacks on worker threads can call this.
     */
    public final void postRefresh(String taskId) {
        if (listener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    listener.refresh();
                }
            });
        }
    }

    /**
     * Null check because a subclass may supply no progress bar; the value goes to the bar without
     * clamping.
     */
    public final void setProgress2(int progress) {
        if (getProgressBar() != null) {
            getProgressBar().setProgress(progress);
        }
    }

    /**
     * Created once per holder and reused, so every download job started or resumed here reports to
     * the same presenter bound to this holder.
     */
    protected AttachmentPresenter getDownloadHelper() {
        if (downloadHelper == null) {
            downloadHelper = new DownloadAttachmentPresenter(this);
        }
        return downloadHelper;
    }

    private AttachmentPresenter getUploadHelper() {
        if (uploadHelper == null) {
            uploadHelper = new UploadAttachmentPresenter(this);
        }
        return uploadHelper;
    }

    /**
     * Assumes getStatusText() returns a view; updateStatusView checks that before calling it, and
     * other callers must do the same.
     */
    protected void setStatusVisibility(int visibility) {
        getStatusText().setVisibility(visibility);
    }

    /**
     * Checks run in a fixed priority: local attachment, active download, active or pending upload,
     * error, then waiting download or upload; each match returns or branches before later ones are
     * tried.
     */
    public final void updateStatusView() {
        // Update status
        final TextView statusText = getStatusText();
        ProgressBar pgs = getProgressBar();
        final Attachment2 at = attachment;
        if (statusText == null || pgs == null || at == null) {
            return;
        }
        if (defaultStatusColors == null) {
            defaultStatusColors = statusText.getTextColors();
        }
        // Reset on every call, since only the download icon branch sets its own colour.
        statusText.setTextColor(defaultStatusColors);

        // 本地附件不需要在这里处理
        if (TextUtils.equals(at.userId, "local_id")) {
            setStatusVisibility(View.GONE);
            pgs.setVisibility(View.GONE);
            return;
        }

        boolean isDownloading = false;
        // Only RUNNING or PENDING jobs count; a job in any other state under the same sid falls
        // through to the sync-field checks below.
        AttachmentJob t = AttachmentJobManager.getInstance()
                .getJob(at.sid);
        if (t != null && t instanceof DownloadJob) {
            isDownloading = t.getStatus() == JobStatus.RUNNING
                    || t.getStatus() == JobStatus.PENDING;
        }
        if (isDownloading) {
            setStatusVisibility(View.GONE);
            pgs.setVisibility(View.VISIBLE);
            // Determinate, unlike the upload case below, so values passed to setProgress2 show as
            // a filling bar.
            pgs.setIndeterminate(false);
            return;
        }

        boolean isUploading = false;
        t = AttachmentJobManager.getInstance().getJob(at.sid);
        if (t != null && t instanceof UploadJob) {
            isUploading = t.getStatus() == JobStatus.RUNNING
                    || t.getStatus() == JobStatus.PENDING;
        }
        // pendingSync is set by scheduleUpload when the upload is left to background sync, so the
        // spinner also covers that case with no job at all.
        if (isUploading || at.pendingSync) {
            setStatusVisibility(View.GONE);
            pgs.setVisibility(View.VISIBLE);
            pgs.setIndeterminate(true);
            return;
        }

        pgs.setVisibility(View.GONE);

        // Any one term marks an error; for example syncErrorCode 0 and syncStatus 0 with the local
        // file missing still counts, as does syncStatus 4 while FileUtils reports uploads
        // disabled.
        boolean hasSyncError = at.syncErrorCode != 0;
        boolean isError = hasSyncError
                || at.syncStatus == 1
                || at.syncStatus == 3
                || (!at.fileExists() && at.syncStatus == 0)
                || (FileUtils.isUploadDisabled()
                && at.syncStatus == 4);
        if (isError) {
            setStatusVisibility(View.VISIBLE);
            statusText.setText(R.string.ic_svg_error);
            // The listener reads the attachment's fields when tapped, not when set, so it reflects
            // changes made after this render.
            statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Explain the failure, or fall back to the quota dialogs
                    int messageId = -1;

                    // Error codes 4, 7 and 8 are tested before the missing-file check, so code 7
                    // with a missing file and syncStatus 2 gives the download network message, not
                    // the no-file one.
                    if (at.syncErrorCode == 4
                            || at.syncErrorCode == 7
                            || at.syncErrorCode == 8) {
                        if (at.syncStatus == 2) {
                            messageId = R.string.dialog_message_download_network_error;
                        } else {
                            messageId = R.string.dialog_message_upload_network_error;
                        }
                    } else if (at.syncErrorCode == 2 || !at.fileExists()) {
                        messageId = R.string.dialog_message_sync_no_file;
                    } else if (at.syncStatus == 1) {
                        messageId = R.string.dialog_message_not_download_size;
                    } else if (at.syncStatus == 3) {
                        // A status 3 attachment with a supported type keeps -1 and falls through
                        // to the quota dialogs.
                        if (!FileUtils.isSupportedUploadType(at.fileName, at.fileType)) {
                            messageId = R.string.dialog_message_not_upload_type;
                        }
                    }

                    if (messageId != -1) {
                        final GTasksDialog dialog = new GTasksDialog(activity);
                        dialog.setTitle(R.string.dialog_title_attachment_info);
                        dialog.setMessageResId(messageId);
                        // No-file and download network errors both retry as a download.
                        if (messageId == R.string.dialog_message_sync_no_file ||
                                messageId == R.string.dialog_message_download_network_error) {
                            dialog.setPositiveButton(R.string.retry,
                                    new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // downloadAttachment returns at once unless syncStatus
                                            // is 2, so the status is forced to 2 here, in memory
                                            // and through AttachmentService, before the call.
                                            if (at.syncStatus != 2) {
                                                at.syncStatus = 2;
                                                AttachmentService.getInstance()
                                                        .updateStatus(at.sid,
                                                                at.userId,
                                                                2);
                                            }
                                            downloadAttachment(at);
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.setNeutralButton(R.string.btn_cancel, null);
                        } else if (messageId ==
                                R.string.dialog_message_upload_network_error) {
                            dialog.setPositiveButton(R.string.retry,
                                    new View.OnClickListener() {
                                        @Override
                                        public final void onClick(View v) {
                                            // Nothing here changes syncStatus, so this retry only
                                            // starts an upload when syncStatus is already 4;
                                            // otherwise uploadAttachment returns without effect.
                                            uploadAttachment(at);
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.setNeutralButton(R.string.btn_cancel, null);
                        } else {
                            dialog.setPositiveButton(R.string.btn_ok, null);
                        }
                        dialog.show();
                    } else {
                        // The limit dialog appears only if no unavailable dialog was shown and the
                        // size is over FileUtils' limit; otherwise the tap shows nothing from this
                        // branch.
                        QuotaLimitManager limitManager = new QuotaLimitManager(activity);
                        if (!limitManager.showUnavailableDialog()) {
                            if (FileUtils.isOverSizeLimit(at.size)) {
                                limitManager.showLimitDialog(limitManager.accountManager
                                                .getCurrentUser().isCompleted(),
                                        200);
                            }
                        }
                    }
                }
            });
        } else {
            // In the non-error case only transferMode 2 with syncStatus 2 counts as a waiting
            // download; other transfer modes with status 2 reach the final branch and just hide
            // the status.
            if (at.transferMode == 2 && at.syncStatus == 2) {
                if (FileUtils.shouldAskBeforeDownload()) {
                    setStatusVisibility(View.VISIBLE);
                    statusText.setText(R.string.ic_svg_download);
                    // Overrides the colour reset above; the next updateStatusView call restores
                    // defaultStatusColors.
                    statusText.setTextColor(ThemeUtils.getColorAccent(activity));
                    statusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            downloadAttachment(at);

                        }
                    });
                } else {
                    setStatusVisibility(View.GONE);
                    // Starts the download as part of rendering, so binding the row may open the
                    // mobile-data dialog from downloadAttachment.
                    downloadAttachment(at);
                }
            } else if (at.syncStatus == 4) {
                if (FileUtils.shouldAskBeforeUpload()) {
                    setStatusVisibility(View.VISIBLE);
                    statusText.setText(R.string.ic_svg_upload);
                    statusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            uploadAttachment(at);
                        }
                    });
                } else {
                    setStatusVisibility(View.GONE);
                    // Rendering starts the upload here too; uploadAttachment still runs its own
                    // guards and may show dialogs.
                    uploadAttachment(at);
                }
            } else {
                setStatusVisibility(View.GONE);
            }
        }
    }

    /**
     * Guards run in order: syncStatus must be 4, FileUtils.checkUploadable must pass, and no
     * quota-unavailable dialog may be shown; only then is the upload scheduled directly or through
     * the mobile-data warning.
     */
    final void uploadAttachment(Attachment2 at) {
        // Only attachments waiting for upload
        if (at.syncStatus != 4) {
            return;
        }
        if (!FileUtils.checkUploadable(at, activity)) {
            return;
        }
        QuotaLimitManager limitManager = new QuotaLimitManager(activity);
        if (limitManager.showUnavailableDialog()) {
            return;
        }

        if (FileUtils.canUploadDirectly()) {
            scheduleUpload(at);
        } else {
            PreferencesHelper projectSettings = PreferencesHelper.getInstance();
            if (projectSettings.isShowUploadWarn()) {
                final GTasksDialog mGTasksDialog = new GTasksDialog(activity);
                mGTasksDialog.setTitle(R.string.auto_upload_attachments);
                mGTasksDialog.setMessageResId(
                        R.string.auto_upload_attachment_msg);

                // Both buttons schedule the upload, and this one also turns on mobile-data
                // uploads; in this dialog only the button handlers schedule anything.
                mGTasksDialog.setPositiveButton(R.string.auto_upload_attachment_use_mobile_data,
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                PreferencesHelper.getInstance()
                                        .setUseMobileDataUpload(true);
                                scheduleUpload(at);
                                mGTasksDialog.dismiss();
                            }
                        });
                mGTasksDialog.setNeutralButton(R.string.no_thanks,
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                scheduleUpload(at);
                                mGTasksDialog.dismiss();
                            }
                        });
                mGTasksDialog.show();
                // Flag dialog has been shown
                PreferencesHelper.getInstance().disableUploadWarn();

            } else {
                scheduleUpload(at);
            }
        }

    }

    /**
     * Returns false only when a guard rejects the attachment; true means either the download was
     * enqueued or a warning dialog was shown, and that dialog's cancel button enqueues nothing.
     */
    public final boolean downloadAttachment(Attachment2 at) {
        // Only attachments waiting for download
        if (at.syncStatus != 2) {
            return false;
        }
        if (!FileUtils
                .checkDownloadable(at, activity)) {
            return false;
        }

        if (FileUtils.canDownloadDirectly()) {
            enqueueDownload(at);
        } else {
            PreferencesHelper projectSettings = PreferencesHelper.getInstance();

            if (projectSettings.isShowDownloadWarn()) {
                final GTasksDialog mGTasksDialog = new GTasksDialog(activity);
                mGTasksDialog.setTitle(R.string.use_mobile_data_download_attachment_warn);
                mGTasksDialog.setMessageResId(
                        R.string.use_mobile_data_download_attachment_warn_msg);

                // Enqueues this one download only and leaves the warning setting as it is.
                mGTasksDialog.setPositiveButton(
                        R.string.auto_download_attachment_positive_text,
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                enqueueDownload(at);
                                mGTasksDialog.dismiss();
                            }
                        });

                mGTasksDialog.setNegativeButton(
                        R.string.auto_download_attachment_middle_text,
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                // Besides enqueueing, switches mobile-data downloads on and writes
                                // false to the warning preference key.
                                PreferencesHelper.getInstance()
                                        .setUseMobileDataDownload(true);
                                PreferencesHelper.getInstance()
                                        .setBoolean(
                                                "show_use_mobile_data_download_attachment_warn",
                                                false);
                                enqueueDownload(at);
                                mGTasksDialog.dismiss();
                            }
                        });

                // Null handler: this button adds no job.
                mGTasksDialog.setNeutralButton(
                        R.string.auto_download_attachment_negative_text, null);
                mGTasksDialog.show();
            } else {
                enqueueDownload(at);
            }
        }
        return true;
    }

    /**
     * Make download job
     */
    protected final void enqueueDownload(Attachment2 att) {
        // An existing job for the same sid is resumed and pointed at this holder instead of a
        // second job being added.
        if (!resumeTransfer(att)) {
            AttachmentJobManager.getInstance()
                    .addDownloadJob(att.createJobData(),
                            getDownloadHelper());
        }
    }

    /**
     * Make upload job, or leave the upload to the background sync
     */
    private void scheduleUpload(Attachment2 att) {
        // Only transferMode 2 uploads through the job manager; any other mode marks pendingSync
        // and hands over to a background sync request.
        if (att.transferMode == 2) {
            if (!resumeTransfer(att)) {
                AttachmentJobManager.getInstance()
                        .addUploadJob(att.createJobData(),
                                getUploadHelper());
                if (AppLog.enabled) {
                    String log = "#associateUploadJob.scheduleUploadJob.attachment = " +
                            att.createJobData();
                    AppLog.logSyncAttachment(log);
                }
            }
        } else {
            // Set on this in-memory object only; the updateStatusView call right after shows the
            // indeterminate bar through the pendingSync check.
            att.pendingSync = true;
            updateStatusView();
            SelsaTixApplicationBase.getInstance().tryToBackgroundSync(500L);
        }
    }

    /**
     * Looks up any job under att.sid, whatever its type, resumes it and rebinds its callback to
     * this holder's presenter chosen by syncStatus; for statuses other than 2 and 4 the callback
     * is left unchanged but true is still returned, and false means no job exists.
     */
    public final boolean resumeTransfer(Attachment2 att) {
        AttachmentJob t = AttachmentJobManager.getInstance()
                .getJob(att.sid);
        if (t != null) {
            t.resume();
            if (att.syncStatus == 2) {
                t.setCallback(getDownloadHelper());
            } else if (att.syncStatus == 4) {
                t.setCallback(getUploadHelper());
            }
            return true;
        }
        return false;
    }

    /**
     * May return null; updateStatusView then changes nothing.
     */
    protected abstract TextView getStatusText();

    /**
     * May return null; setProgress2 and updateStatusView both check for that.
     */
    protected abstract ProgressBar getProgressBar();
}
