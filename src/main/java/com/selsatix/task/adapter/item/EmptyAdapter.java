/*
 * Supplies a placeholder row: it wraps the inflated empty layout in an anonymous ViewHolder
 * subclass, binds nothing because the row carries no data, and numbers rows from 130000 by
 * position.
 */
package com.selsatix.task.adapter.item;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.utils.BindingFactory;

public final class EmptyAdapter implements AdapterDelegate {
	
    private final AppCompatActivity activity;

	EmptyAdapter(ListAdapter2 owner) {
		this.activity = owner.activity;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
		return new RecyclerView.ViewHolder(
			BindingFactory.inflateEmptyItem(activity.getLayoutInflater())
		){};
    }

	@Override
	public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
		
	}

	@Override
	public long getItemId(int position) {
		// Position 0 yields id 130000.
		return 130000 + position;
	}
}
