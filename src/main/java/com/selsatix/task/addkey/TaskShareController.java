/*
 * Shares seven consecutive share items from the base controller, starting at getStartIndex, either
 * as a rendered image or as text plus image models. process prepares and keeps only view keys
 * whose id SpecialListIds reports as unknown, and swaps any other key for the default key.
 * createBitmap and shareAsText read the same seven items and stop with a toast when all are empty.
 * Otherwise they convert each item into an image model. The share key is the today list id, and
 * getItemCount's 7 matches the seven items read.
 */
package com.selsatix.task.addkey;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByImageItemModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ShareImageUtils;
import com.selsatix.task.utils.ShareModelUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskShareController extends BaseShareController {
  @Override
  public final ViewKey process(ViewKey viewKey) {
    // A key with a recognised id is not prepared and is replaced by ViewKey.ofDefault().
    if (SpecialListIds.isUnknownId(viewKey.viewId)) {
      prepare();
      return viewKey;
    }

    return ViewKey.ofDefault();
  }

  @Override
  protected final long getShareKey() {
    return SpecialListIds.TODAY_LIST_ID;
  }

  @Override
  final Bitmap createBitmap() {
    // Items are read at startIndex through startIndex + 6, so a start of 2 reads items 2 to 8.
    int startIndex = getStartIndex();
    ShareItem day0 = getShareItem(startIndex);
    ShareItem day1 = getShareItem(startIndex + 1);
    ShareItem day2 = getShareItem(startIndex + 2);
    ShareItem day3 = getShareItem(startIndex + 3);
    ShareItem day4 = getShareItem(startIndex + 4);
    ShareItem day5 = getShareItem(startIndex + 5);
    ShareItem day6 = getShareItem(startIndex + 6);

    // All seven must be empty to abort. The toast text switches in send mode, and the null return
    // means no image was made.
    if (day0.isEmpty() &&
        day1.isEmpty() &&
        day2.isEmpty() &&
        day3.isEmpty() &&
        day4.isEmpty() &&
        day5.isEmpty() &&
        day6.isEmpty()) {
      int msgId = R.string.toast_share_no_task;
      if (isSendMode()) {
        msgId = R.string.toast_send_no_event;
      }
      ToastUtils.INSTANCE.showToast(msgId);
      return null;
    }

    ArrayList<TaskListShareByImageExtraModel> models = new ArrayList<>();
    models.add(ShareModelUtils.toImageModel(day0));
    models.add(ShareModelUtils.toImageModel(day1));
    models.add(ShareModelUtils.toImageModel(day2));
    models.add(ShareModelUtils.toImageModel(day3));
    models.add(ShareModelUtils.toImageModel(day4));
    models.add(ShareModelUtils.toImageModel(day5));
    models.add(ShareModelUtils.toImageModel(day6));

    // LinkedHashMap keeps the seven models in index order, keyed by project name, so models with
    // the same name collapse into the last one put.
    Map<String, List<TaskListShareByImageItemModel>> modelMap = new LinkedHashMap<>();
    for (TaskListShareByImageExtraModel model : models) {
      modelMap.put(model.getProjectName(), model.getTaskListShareByImageItemModels());
    }
    return ShareImageUtils.createImage(context, modelMap);
  }

  @Override
  public final void shareAsText() {
    int startIndex = getStartIndex();
    ShareItem day0 = getShareItem(startIndex);
    ShareItem day1 = getShareItem(startIndex + 1);
    ShareItem day2 = getShareItem(startIndex + 2);
    ShareItem day3 = getShareItem(startIndex + 3);
    ShareItem day4 = getShareItem(startIndex + 4);
    ShareItem day5 = getShareItem(startIndex + 5);
    ShareItem day6 = getShareItem(startIndex + 6);

    if (day0.isEmpty() &&
        day1.isEmpty() &&
        day2.isEmpty() &&
        day3.isEmpty() &&
        day4.isEmpty() &&
        day5.isEmpty() &&
        day6.isEmpty()) {
      // Same all-empty check as createBitmap, but the toast is shown through Toast directly.
      int msgId = R.string.toast_share_no_task;
      if (isSendMode()) {
        msgId = R.string.toast_send_no_event;
      }
      Toast.makeText(context,
          msgId,
          Toast.LENGTH_SHORT).show();
      return;
    }

    ArrayList<ShareItem> list = new ArrayList<>();
    list.add(day0);
    list.add(day1);
    list.add(day2);
    list.add(day3);
    list.add(day4);
    list.add(day5);
    list.add(day6);

    com.selsatix.task.send.ShareHelper taskSendManager = SelsaTixApplicationBase.getInstance()
        .getTaskSendManager();

    // share as text
    String title = "";

    // Two texts are built from the same seven items, one with the flag true and one with it false.
    // They become the model's two content fields under an empty title.
    String content = com.selsatix.task.send.ShareHelper.getMultiTaskText(list, true);
    String content2 = com.selsatix.task.send.ShareHelper.getMultiTaskText(list, false);
    TaskListShareByTextExtraModel textModel = new TaskListShareByTextExtraModel(title, content,
        content2);

    // share as image
    ArrayList<TaskListShareByImageExtraModel> models = new ArrayList<>();
    models.add(ShareModelUtils.toImageModel(day0));
    models.add(ShareModelUtils.toImageModel(day1));
    models.add(ShareModelUtils.toImageModel(day2));
    models.add(ShareModelUtils.toImageModel(day3));
    models.add(ShareModelUtils.toImageModel(day4));
    models.add(ShareModelUtils.toImageModel(day5));
    models.add(ShareModelUtils.toImageModel(day6));
    // The text model and all seven image models are passed in one call.
    taskSendManager.shareTaskListWithImages(getContext(), textModel, models);
  }

  @Override
  protected final boolean hasHeader() {
    return true;
  }

  @Override
  protected final boolean isTaskSelectable() {
    return false;
  }

  @Override
  protected final boolean showSearchBar() {
    return false;
  }

  @Override
  protected final boolean isSortable() {
    return false;
  }

  @Override
  public final int getItemCount() {
    return 7;
  }
}
