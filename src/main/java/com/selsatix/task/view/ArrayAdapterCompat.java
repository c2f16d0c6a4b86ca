package com.selsatix.task.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items: each row is inflated from one layout and filled by a
 * {@link ChoiceBinder}. The list given is the one shown, so a caller may refill it in place and
 * call notifyDataSetChanged, or hand over another one with setItems.
 */
public class ArrayAdapterCompat<T> extends BaseAdapter {

    /**
     * Fills a row with its item.
     */
    public interface ChoiceBinder<T> {
        /** The texts the item stands for. */
        List<String> getValues(T item);

        void bindView(int position, T item, View view);
    }

    private final Context context;
    private List<T> items;
    private final int layoutId;
    private final ChoiceBinder<T> binder;

    public ArrayAdapterCompat(Context context, List<T> items, int layoutId, ChoiceBinder<T> binder) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.binder = binder;
    }

    /**
     * Shows these items instead.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        binder.bindView(position, getItem(position), view);
        return view;
    }
}
