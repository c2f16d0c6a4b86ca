/*
 * Shows a list of MenuOption entries in a RecyclerView, one row per option, with a title, an icon
 * text and the icon's color. Callers fill the public options list and set listener.
 * onCreateViewHolder inflates each row, and onBindViewHolder fills it and forwards row clicks with
 * their position.
 */
package com.selsatix.task.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.model2.MenuOption;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.List;

public final class MenuOptionAdapter extends RecyclerView.Adapter {
    public PopupItemClickListener listener;

    /**
     * Read on every bind and count; callers replace or change it and must notify the adapter
     * themselves.
     */
    public List<MenuOption> options = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MenuOptionViewHolder viewHolder = (MenuOptionViewHolder) holder;

        MenuOption option = getOption(position);
        // Out-of-range positions yield null from getOption, which leaves the row unbound.
        if (option != null) {
            viewHolder.title.setText(option.label);
            viewHolder.icon.setText(option.icon);
            viewHolder.icon.setTextColor(option.color);
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks are dropped while no listener is set.
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public MenuOption getOption(int position) {
        if (position >= 0 && position < options.size()) {
            return options.get(position);
        }

        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params declared on the item's root are not
        // applied.
        View itemView = View.inflate(parent.getContext(), R.layout.tt_menu_option_item, null);
        return new MenuOptionViewHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot, not the option in it.
        return position;
    }

    final class MenuOptionViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView title;
        TextView icon;

        public MenuOptionViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            title = (TextView) container.findViewById(R.id.title);
            icon = (TextView) container.findViewById(R.id.icon);
        }
    }
}
