/*
 * Lists share targets in a RecyclerView, each row showing an icon and a name from a ShareAppModel.
 * A row's icon is either a font glyph in an IconTextView or a drawable in an ImageView, and the
 * unused view is hidden. A tap on a row reports the bound model's type to the listener set by
 * setOnShareAppClickListener.
 */
package com.selsatix.task.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.model.ShareAppModel;
import com.selsatix.task.view.IconTextView;
import com.selsatix.task.resources.R;

import java.util.List;

public final class ShareAppAdapter extends RecyclerView.Adapter {

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // No parent is passed to inflate, so the item root's XML layout parameters are not built
    // against the RecyclerView.
    View view = View.inflate(parent.getContext(), R.layout.item_send_app, null);
    return new ShareAppViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ShareAppViewHolder holder = (ShareAppViewHolder) viewHolder;
    final ShareAppModel model = this.apps.get(position);
    // The click listener is attached once per holder, so it reads this field at tap time to report
    // the app currently bound to the row.
    holder.model = model;
    // Both icon views are set on every bind because a recycled holder may have shown the other
    // icon kind before.
    if (model.isIconTextView()) {
      holder.iconText.setVisibility(View.VISIBLE);
      holder.icon.setVisibility(View.GONE);
      holder.iconText.setText(model.getShareAppIconStringRes());
      holder.iconText.setTextColor(model.getShareAppIconColorRes());
    } else {
      holder.iconText.setVisibility(View.GONE);
      holder.icon.setVisibility(View.VISIBLE);
      holder.icon.setImageResource(model.getShareAppIconDrawableRes());
    }
    holder.name.setText(model.getShareAppName());
  }

  @Override
  public int getItemCount() {
    // Returns 0 until setApps supplies a list, so the adapter can be attached before data arrives.
    return apps == null ? 0 : apps.size();
  }

  public void setApps(List<ShareAppModel> apps) {
    this.apps = apps;
    notifyDataSetChanged();
  }

  public void setOnShareAppClickListener(OnShareAppClickListener listener) {
    this.listener = listener;
  }

  // ~ Inner Classes ------------------------------------------------------------

  final class ShareAppViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    IconTextView iconText;
    TextView name;
    ShareAppModel model;

    public ShareAppViewHolder(final View itemView) {
      super(itemView);
      this.icon = (ImageView) itemView.findViewById(R.id.im_send_app);
      this.iconText = (IconTextView) itemView.findViewById(R.id.icon_send_app);
      this.name = (TextView) itemView.findViewById(R.id.tv_send_app_name);
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onShareAppClick(model.getType());
          }
        }
      });
    }
  }

  public interface OnShareAppClickListener {
    void onShareAppClick(int sendApp);
  }

  // ~ Instance fields ----------------------------------------------------------

  private List<ShareAppModel> apps;
  OnShareAppClickListener listener;
}
