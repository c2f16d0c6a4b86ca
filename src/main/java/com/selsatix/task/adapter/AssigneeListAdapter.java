/*
 * Feeds a list view of assignees to pick from: row 0 is always a synthetic "nobody" entry with uid
 * unassignedUid, followed by the workers passed to setWorkers. Each row shows a name, a photo and
 * a radio button that is checked when the row's uid equals selectedUid. The list stays empty until
 * setWorkers is called, which rebuilds it and refreshes the view. Rows reuse recycled views
 * through a holder kept in the view tag.
 */
package com.selsatix.task.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.network.sync.constant.Removed;
import com.selsatix.task.resources.R;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.utils.UserPhotoLoader;

import java.util.ArrayList;

public final class AssigneeListAdapter extends BaseAdapter {

  /**
   * Uid of the nobody row; getView compares each row's uid against it to choose the label and
   * icon.
   */
  public static final long unassignedUid = Removed.ASSIGNEE;
  private FragmentActivity activity;

  /**
   * 当前选择人的id
   */
  public long selectedUid = -2;

  private ArrayList<TeamWorker> workers = new ArrayList<>();
  public AssigneeListAdapter(FragmentActivity activity) {
    this.activity = activity;
  }

  public final void setWorkers(ArrayList<TeamWorker> workers, long selectedUid) {
    // Clearing first and adding the nobody row before the workers keeps it at position 0 on every
    // call; the caller's workers are appended to this adapter's own list.
    this.workers.clear();
    this.addNobodyItem();
    this.workers.addAll(workers);
    this.selectedUid = selectedUid;
    this.notifyDataSetChanged();
  }

  private void addNobodyItem() {
    TeamWorker nobodyWorker = new TeamWorker();
    nobodyWorker.setUid(unassignedUid);
    workers.add(nobodyWorker);
  }

  private boolean isInvalidPosition(int index) {
    // True for any position outside 0..getCount()-1, which getWorker turns into null.
    return index < 0 || index >= this.getCount();
  }

  final class AssigneeViewHolder {

    ImageView photo;
    TextView displayName;
    AppCompatRadioButton selectedButton; //是否已选择
  }

  @Override
  public final int getCount() {
    return this.workers.size();
  }

  @Override
  public final Object getItem(int position) {
    return this.getWorker(position);
  }

  public final TeamWorker getWorker(int position) {
    return isInvalidPosition(position) ? null : workers.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // Every row reports the same id, -1, so ids cannot tell rows apart.
    return -1;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    AssigneeViewHolder viewHolder = null;

    final TeamWorker worker = this.getWorker(position);
    // Out-of-range positions have no worker and produce no view.
    if (worker == null) {
      return null;
    }
    if (convertView == null) {
      convertView = View.inflate(activity, R.layout.share_list_item, null);

      viewHolder = new AssigneeViewHolder();
      viewHolder.photo = convertView.findViewById(R.id.photo);
      viewHolder.displayName = convertView.findViewById(R.id.display_name);
      viewHolder.selectedButton = convertView.findViewById(R.id.rbt_selected);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (AssigneeViewHolder) convertView.getTag();
    }

    // Label priority: the nobody row, then the current user, then the display name, falling back
    // to the user name when the display name is null or empty.
    if (worker.getUid() == unassignedUid) {
      viewHolder.displayName.setText(R.string.nobody);
    } else if (worker.isYou()) {
      viewHolder.displayName.setText(R.string.me);
    } else {
      String displayName = worker.getDisplayName();
      if (TextUtils.isEmpty(displayName)) {
        displayName = worker.getUserName();
      }
      viewHolder.displayName.setText(displayName);
    }

    // 设置头像
    if (worker != null) {
      if (worker.getUid() == unassignedUid) {
        viewHolder.photo.setVisibility(View.VISIBLE);
        viewHolder.selectedButton.setVisibility(View.VISIBLE);
        viewHolder.photo.setImageResource(R.drawable.assign_nobody_icon);
      } else {
        viewHolder.photo.setVisibility(View.VISIBLE);
        // A worker without an image URL gets the default photo; otherwise the photo is loaded from
        // the URL into the view.
        if (worker.getImageUrl() != null) {
          UserPhotoLoader.displayUserPhoto(worker.getImageUrl(), viewHolder.photo);
        } else {
          viewHolder.photo.setImageResource(R.drawable.default_photo_light);
        }
      }
    }

    // A selectedUid of 0 leaves every row unchecked; any other value checks only rows whose uid
    // matches, e.g. selectedUid equal to unassignedUid checks the nobody row.
    if (selectedUid == 0L) {
      viewHolder.selectedButton.setChecked(false);
    } else {
      viewHolder.selectedButton.setChecked(selectedUid == worker.getUid());
    }

    return convertView;
  }

}
