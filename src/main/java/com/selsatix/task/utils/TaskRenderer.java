/*
 * Draws a task's checklist and image attachments onto a Canvas supplied by the caller, and
 * measures the heights those parts take. Each draw method draws at the current canvas origin and
 * then translates the canvas down. Calls made in sequence on one canvas therefore stack vertically
 * and leave the canvas shifted by what was drawn. The measure methods compute heights from the
 * same StaticLayout and dp spacing without drawing, and measureContentHeight also sizes the task's
 * text content when the task is not in checklist mode. Checklist items are capped at 100 on both
 * the drawing and the measuring side.
 */
package com.selsatix.task.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.checklist.ChecklistHelper;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ChecklistDateText;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.model.DetailChecklistItemModel;
import com.selsatix.task.model.DetailListModel;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.List;

public final class TaskRenderer {

    /**
     * Draws each checklist item as a checkbox bitmap with a wrapped title and an optional date
     * line, moving the canvas down after every item that has a title; textPaint styles titles and
     * textPaint2 styles dates. Each model's data is cast to DetailChecklistItemModel without a
     * check, so every model must carry one.
     */
    public static void drawChecklist(Context context, Task2 task, int bitmapWidth, Canvas canvas,
            TextPaint textPaint, boolean isChecklistCheckLeft, TextPaint textPaint2) {
        Resources resources = context.getResources();
        final int gray = resources.getColor(R.color.iconColorSecondary_light);
        final int green = resources.getColor(R.color.iconColorDone_light);

        // The checkbox bitmaps are tinted once and reused for every item, and the unchecked one's
        // width also sets the width of the text column.
        Bitmap checkOffBitmap = ViewUtils.changeBitmapColor(R.drawable.btn_check_buttonless_off_white, gray);
        Bitmap checkOnBitmap = ViewUtils.changeBitmapColor(R.drawable.btn_check_buttonless_on, green);

        // Get checklist items
        new ChecklistHelper();
        List<DetailListModel> detailListModels = ChecklistHelper.getDetailListModels2(task);
        List<DetailChecklistItemModel> checklistItemModels = new ArrayList<>();
        for (DetailListModel model : detailListModels) {
            DetailChecklistItemModel checklistItemModel = (DetailChecklistItemModel) model.getData();
            checklistItemModels.add(checklistItemModel);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();

        // Drawing stops after the 100th item, the same limit measureContentHeight uses.
        int maxChecklistItemCount = 100;
        int drawCount = 0;

        // The task's reminder time is the one reference time passed to every item's date text.
        long currentTime = ReminderUtils.getReminderTime(task);
        for (DetailChecklistItemModel checklistItemModel : checklistItemModels) {

            // The restore below undoes the translations made while drawing this item, so each item
            // starts from the same origin before the row advance is applied.
            canvas.save();

            // For example, a bitmapWidth of 1000, a 60px checkbox and 20dp at density 3 (60px)
            // leave 880px for text.
            int canvasWidth;
            // The text width leaves room for the checkbox plus a 20dp gap.
            canvasWidth = bitmapWidth - checkOffBitmap.getWidth()
                    - DensityUtils.dpToPx(application, 20);

            StaticLayout sl = null;
            int layoutTotalHeight = 0;
            int dateHeight = 0;

            // Render checkbox
            if (isChecklistCheckLeft) {
                Bitmap checkBitmap = checklistItemModel.isChecked() ? checkOnBitmap : checkOffBitmap;
                // With this flag set, the checkbox sits at the right edge. A title narrower than
                // the column is shifted right by the unused width and down by 2dp; for example,
                // 400px of text in an 880px column moves 480px.
                int x = bitmapWidth - checkOffBitmap.getWidth();
                canvas.drawBitmap(checkBitmap, x, 0, paint);

                CharSequence title = checklistItemModel.getTitle();
                if (title != null) {
                    sl = new StaticLayout(title, textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
                    float textWidth = textPaint.measureText(title.toString());
                    if (textWidth < canvasWidth) {
                        // The text does not fill the width
                        canvas.translate(canvasWidth - textWidth, DensityUtils.dpToPx(application, 2));
                    }
                    sl.draw(canvas);
                    layoutTotalHeight = sl.getHeight();
                }
                if (checklistItemModel.getStartDate() != null) {
                    ChecklistDateText checklistDateText = new ChecklistDateText(checklistItemModel.getChecklistItem());
                    CharSequence dateText = checklistDateText.getDateText(false, currentTime);
                    StaticLayout sl2 = new StaticLayout(dateText, textPaint2, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0f, false);
                    // The date line sits 2dp below the title; with no title, layoutTotalHeight is
                    // 0 and the date starts 2dp from the top. dateHeight keeps that 2dp for the
                    // row advance.
                    int y = layoutTotalHeight + DensityUtils.dpToPx(application, 2);
                    canvas.translate(0, y);
                    sl2.draw(canvas);
                    dateHeight = sl2.getHeight() + DensityUtils.dpToPx(application, 2);
                }
            } else {
                int x = 0;
                Bitmap checkBitmap = checklistItemModel.isChecked() ? checkOnBitmap : checkOffBitmap;
                canvas.drawBitmap(checkBitmap, x, 0, paint);

                // Here the checkbox is at x 0 and the text starts after the checkbox width plus
                // 20dp, 2dp lower, left-aligned within canvasWidth.
                int indentWidth = checkOffBitmap.getWidth() + DensityUtils.dpToPx(application, 20);
                canvas.translate(indentWidth, DensityUtils.dpToPx(application, 2));

                CharSequence title = checklistItemModel.getTitle();
                if (title != null) {
                    sl = new StaticLayout(title, textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
                    sl.draw(canvas);
                    layoutTotalHeight = sl.getHeight();
                }
                if (checklistItemModel.getStartDate() != null) {
                    ChecklistDateText checklistDateText = new ChecklistDateText(checklistItemModel.getChecklistItem());
                    CharSequence dateText = checklistDateText.getDateText(false, currentTime);
                    StaticLayout sl2 = new StaticLayout(dateText, textPaint2, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,
                            0f, false);
                    int y = layoutTotalHeight + DensityUtils.dpToPx(application, 2);
                    canvas.translate(0, y);
                    sl2.draw(canvas);
                    dateHeight = sl2.getHeight() + DensityUtils.dpToPx(application, 2);
                }

            }

            canvas.restore();

            // Only an item with a title moves the canvas down, by the title height, 5dp above, 5dp
            // below and the date height. With a 50px title, a 40px date and density 3, that is
            // 50+15+15+46 = 126px. The translation is left in place, so the caller's canvas ends
            // shifted by the sum of all row advances.
            if (sl != null) {
                int textHeight = sl.getHeight()
                        + DensityUtils.dpToPx(application, 5) // Top padding
                        + DensityUtils.dpToPx(application, 5) // Bottom padding
                        + dateHeight;
                canvas.translate(0, textHeight);
            }

            drawCount++;
            if (drawCount >= maxChecklistItemCount) break;
        }
    }

    /**
     * Returns the pixel height of the task's checklist or text content, plus 20dp when anything
     * was measured; an empty checklist or null content gives 0, and nothing is drawn.
     */
    public static int measureContentHeight(Task2 task, Resources res, int bitmapWidth, TextPaint textPaint, TextPaint textPaint2) {
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        int contentHeight = 0;
        if (task.isChecklistMode()) {
            // Only the unchecked checkbox is decoded, and its size gives both the fallback row
            // height and the indent that sets the text width.
            Bitmap checkOffBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_check_buttonless_off_white);
            List<ChecklistItem2> checklistItems = task.getChecklistItems();
            int maxChecklistItemCount = 100;
            int drawCount = 0;
            for (ChecklistItem2 checklistItem : checklistItems) {
                int totalHeight = 0;
                // An item with an empty or null title counts as one checkbox height, otherwise its
                // wrapped title height is used; each row then adds 5dp above and 5dp below.
                int height = checkOffBitmap.getHeight();
                int indentWidth = DensityUtils.dpToPx(application, 20) + checkOffBitmap.getWidth();
                int canvasWidth = bitmapWidth - indentWidth;
                CharSequence title = checklistItem.title;

                if (!TextUtils.isEmpty(title)) {
                    StaticLayout sl = new StaticLayout(title, textPaint, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
                    height = sl.getHeight();
                }
                int y = height
                        + DensityUtils.dpToPx(application, 5) // Top padding
                        + DensityUtils.dpToPx(application, 5); // Bottom padding
                totalHeight += y;

                // A dated item adds the height of a date-paint layout built at the text width,
                // plus 2dp, without formatting the item's actual date.
                if (checklistItem.startDate != null) {
                    CharSequence date = "";
                    StaticLayout sl2 = new StaticLayout(date, textPaint2, canvasWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f,
                            false);
                    int y2 = DensityUtils.dpToPx(application, 2);
                    totalHeight += sl2.getHeight();
                    totalHeight += y2;
                }

                contentHeight += totalHeight;
                drawCount++;
                if (drawCount >= maxChecklistItemCount) break;
            }
        } else {
            // Outside checklist mode, the content is laid out at the full bitmap width and 10dp is
            // added to its height.
            String description = task.getContent();
            if (description != null) {
                StaticLayout textLayout = new StaticLayout(description, textPaint, bitmapWidth,
                        Layout.Alignment.ALIGN_NORMAL, 1.0F, 0F, false);
                int height = textLayout.getHeight();
                int y = DensityUtils.dpToPx(application, 10);
                contentHeight = y + height + 0;
            }
        }

        // The 20dp trailing margin is added only when something was measured, so a task with
        // nothing to show stays at 0.
        if (contentHeight > 0) {
            contentHeight += DensityUtils.dpToPx(application, 20);
        }

        return contentHeight;
    }

    /**
     * Sums the scaled heights of image attachments that resolve to a file and decode, with 10dp
     * between images and 10dp after the last one; with no usable image it returns 0.
     */
    public static int measureAttachmentsHeight(Context context, Task2 task) {
        int totalImageHeight = 0;
        // Starting at -1 means the first image adds no gap. For example, scaled heights of 300 and
        // 200 with 10dp = 30px give 300, then 530, then 560 after the final margin.
        int totalImageCount = -1;
        for (Attachment2 attachment : task.getValidAttachments()) {
            if (AttachmentFileUtils.FileType.IMAGE.equals(attachment.fileType)) {
                String path = attachment.localPath;
                // An attachment whose path resolves to empty, or whose file fails to decode, is
                // skipped and adds neither height nor gap.
                if (TextUtils.isEmpty(AttachmentFileUtils.toAbsolutePath(path))) {
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(AttachmentFileUtils.toAbsolutePath(path));
                if (bitmap == null) {
                    continue;
                }
                float scale = getImageScale(context, bitmap);
                float height = bitmap.getHeight() * scale;
                totalImageHeight = (int) (totalImageHeight + height);
                totalImageCount++;
                if (totalImageCount > 0) {
                    totalImageHeight += DensityUtils.dpToPx(SelsaTixApplicationBase.getInstance(), 10);
                }
            }
        }
        if (totalImageHeight > 0) {
            totalImageHeight += DensityUtils.dpToPx(SelsaTixApplicationBase.getInstance(), 10);
        }
        return totalImageHeight;
    }

    /**
     * Gives the scale that makes the image span the screen width minus the margin on both sides;
     * for example, (1080 - 2*40) / 500 = 2.0 for a 500px-wide image.
     */
    private static float getImageScale(Context context, Bitmap bitmap) {
        return ((float) (DensityUtils.getScreenWidth(context) -
                (context.getResources().getDimensionPixelSize(R.dimen.send_task_image_margin) +
                        context.getResources().getDimensionPixelSize(R.dimen.send_task_image_margin))))
                / bitmap.getWidth();
    }

    /**
     * Draws the same usable images in list order, each scaled to bitmapWidth wide and to its
     * scaled height tall, and moves the canvas down past each one, leaving the caller's canvas
     * below the last image.
     */
    public static void drawAttachments(Context context, Task2 task, int bitmapWidth, Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        List<Attachment2> attachments = task.getValidAttachments();
        for (int i = 0; i < attachments.size(); i++) {
            Attachment2 attachment = attachments.get(i);
            if (AttachmentFileUtils.FileType.IMAGE.equals(attachment.fileType)) {
                String path = attachment.localPath;
                if (TextUtils.isEmpty(AttachmentFileUtils.toAbsolutePath(path))) {
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(AttachmentFileUtils.toAbsolutePath(path));
                if (bitmap == null) {
                    continue;
                }
                float scale = getImageScale(context, bitmap);
                int scaledImageWidth = bitmapWidth;
                float scaledImageHeight = scale * bitmap.getHeight();
                Bitmap image = Bitmap.createScaledBitmap(bitmap, scaledImageWidth, (int) scaledImageHeight, true);
                canvas.drawBitmap(image, 0, 0, paint);
                canvas.translate(0, scaledImageHeight);
                // The gap test uses the index in the full attachment list, so an image gets a 10dp
                // gap after it unless it is the last entry in the list, even when all later
                // entries are skipped.
                if (i < attachments.size() - 1) {
                    canvas.translate(0, DensityUtils.dpToPx(SelsaTixApplicationBase.getInstance(), 10));
                }
            }
        }
    }
}
