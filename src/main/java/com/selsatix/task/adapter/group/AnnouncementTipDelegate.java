/*
 * Shows the current announcement as a list row, with a tappable title and a close icon. On each
 * bind it reads the announcement from the manager singleton rather than from the adapter's data,
 * so the row always reflects whatever the manager holds at that moment. Tapping the title asks the
 * manager to open the announcement's URL. The close icon only forwards to the listener, which
 * decides how the row is removed.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.promotion.AnnouncementManager;
import com.selsatix.task.model.AnnouncementModel;
import com.selsatix.task.resource.R;
import com.selsatix.task.view.IconTextView;

public final class AnnouncementTipDelegate implements AdapterDelegate {
    Activity activity;
    AnnouncementListener listener;

    public AnnouncementTipDelegate(Activity activity, AnnouncementListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Inflates from the parent's context, while the stored activity is used only to open the URL.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        return new AnnouncementViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.task_list_announcement_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        AnnouncementViewHolder viewHolder = (AnnouncementViewHolder) holder;
        AnnouncementModel model = AnnouncementManager.getInstance().getAnnouncement();
        // With no announcement, binding stops early, so the holder keeps whatever title and click
        // listeners it had before.
        if (model == null) {
            return;
        }
        viewHolder.titleText.setText(model.getAnnouncementTitle());
        viewHolder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the activity so the manager can start the URL screen from it.
                AnnouncementManager.getInstance().openAnnouncementUrl(activity);

            }
        });
        viewHolder.clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Fixed id returned for every position, so the announcement row's id stays stable across
        // rebinds.
        return 536_870_912;
    }

    /**
     * Implemented by the list owner to remove or hide the announcement when the user closes it.
     */
    public interface AnnouncementListener {
        void onClose();
    }

    /**
     * Caches the title view and the clear icon so that each bind skips repeated view lookups.
     */
    final class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        IconTextView clearIcon;

        AnnouncementViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            clearIcon = (IconTextView) itemView.findViewById(R.id.icon_clear);
        }
    }
}
