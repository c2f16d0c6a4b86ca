/*
 * Binds an attachment row in a gallery-style layout: the constructor looks up the image, cover,
 * buttons, status text, progress bar and info cover once, and the overridden getters hand them to
 * the base holder. The info cover's visibility follows the status visibility, and the presenter is
 * created on first use. getUploadHelper picks the thumbnail and scaling from the bound
 * attachment's status and decides whether to queue a download.
 */
package com.selsatix.task.attachment.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsatix.task.files.FileUtils;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.res.R;
import com.selsatix.task.sync.attachment.helper.AttachmentDefaultPresenter;
import com.selsatix.task.sync.attachment.job.AttachmentPresenter;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.utils.UserPhotoLoader;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.utils.ViewUtils;

public final class AttachmentViewHolder2 extends AttachmentViewHolder {
    /**
     * Created on the first getDownloadHelper call and then reused for the life of this holder.
     */
    private AttachmentPresenter presenter;
    ImageView imageView;
    RelativeLayout coverLayout;
    View pressView;
    TextView deleteButton;
    TextView saveButton;
    private TextView infoTextView;
    ProgressBar progressBar;
    View infoCoverLayout;

    public AttachmentViewHolder2(View view, Activity activity) {
        super(view, activity);
        this.imageView = (ImageView)view.findViewById(R.id.attachment_gallery_image);
        this.coverLayout = (RelativeLayout)view.findViewById(R.id.attachment_cover_layout);
        this.pressView = view.findViewById(R.id.press_view);
        this.deleteButton = (TextView)view.findViewById(R.id.attachment_delete_image);
        this.saveButton = (TextView)view.findViewById(R.id.attachment_save_image);
        this.infoTextView = (TextView)view.findViewById(R.id.attach_info_image);
        this.progressBar = (ProgressBar)view.findViewById(R.id.progress);
        this.infoCoverLayout = view.findViewById(R.id.info_cover_layout);
    }

    @Override
    protected final TextView getStatusText() {
        return this.infoTextView;
    }

    @Override
    protected final void setStatusVisibility(int n) {
        // The base handling runs first, then the info cover gets the same visibility, so the
        // status text and its backdrop show and hide together.
        super.setStatusVisibility(n);
        this.infoCoverLayout.setVisibility(n);
    }

    @Override
    protected final ProgressBar getProgressBar() {
        return this.progressBar;
    }

    @Override
    protected final AttachmentPresenter getDownloadHelper() {
        if (this.presenter == null) {
            this.presenter = new AttachmentDefaultPresenter(this);
        }
        return this.presenter;
    }

    /**
     * Despite its name, this renders the thumbnail for the bound attachment and may start a
     * download; it returns at once when no attachment is bound.
     */
    public final void getUploadHelper() {
        if (this.attachment == null) {
            return;
        }
        Attachment2 attachment2 = this.attachment;
        // Status 2 gets the tinted broken-picture icon and returns early, so no download is
        // considered for it.
        if (attachment2.status == 2) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            this.imageView.setImageBitmap(ViewUtils.changeBitmapColor(R.drawable.picture_broken_icon, ThemeUtils.getIconColorPrimary(this.activity)));
            return;
        }
        // Images load from their absolute local path with center-crop; other files show the tinted
        // loading icon centered.
        if (attachment2.isImage()) {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            UserPhotoLoader.displayFilePhoto(AttachmentFileUtils.toAbsolutePath(this.attachment.localPath), this.imageView);
        } else {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER);
            this.imageView.setImageBitmap(ViewUtils.changeBitmapColor(R.drawable.attachment_loading_image, ThemeUtils.getIconColorPrimary(this.activity)));
        }
        // Statuses 4, 7 and 8 skip the download checks and fall through to force CENTER scaling,
        // which overrides the CENTER_CROP set above for images. Any other status, for example 0,
        // goes on to the file and sync checks.
        if (attachment2.status != 4) {
            if (attachment2.status != 7) {
                if (attachment2.status != 8) {
                    // A download is queued only when no file exists for fileId and downloadStatus
                    // is 2. If either check fails, nothing more happens.
                    if (FileUtils.isFileExists(attachment2.localPath)) return;
                    if (attachment2.syncStatus != 2) return;
                    // Reached only when the local file is absent and syncStatus equals 2.
                    this.enqueueDownload(attachment2);
                    return;
                }
            }
        }
        this.imageView.setScaleType(ImageView.ScaleType.CENTER);
    }
}
