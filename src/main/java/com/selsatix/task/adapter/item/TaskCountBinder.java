/*
 * Fills a filter's count view asynchronously: doInBackground computes the count through
 * TaskCountHelper and posts the text update to the handler from DensityUtils.getMainHandler(). The
 * view is held weakly and tagged with the filter id, so a collected view, or one since tagged for
 * another filter, is left untouched.
 */
package com.selsatix.task.adapter.item;

import android.view.View;
import android.widget.TextView;

import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.utils.DensityUtils;

import java.lang.ref.WeakReference;

public final class TaskCountBinder extends AsyncTaskBase {

    final Filter2 source;
    final WeakReference<TextView> viewRef;

    protected TaskCountBinder(Filter2 source, TextView countView) {
        this.source = source;
        countView.setTag(source.id);
        this.viewRef = new WeakReference<>(countView);
    }

    @Override
    public Object doInBackground() {
        int count = TaskCountHelper.getCount(source);
        // A count of 0 becomes blank text, matching the cached path in CustomSmartListAdapter.
        final String countStr = count > 0 ? String.valueOf(count) : "";
        DensityUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                TextView countView = viewRef.get();
                if (countView == null || countView.getTag() == null) {
                    return;
                }
                if (((Long)countView.getTag()).longValue() != source.id.longValue()) {
                    return;
                }
                countView.setVisibility(View.VISIBLE);
                countView.setText(countStr);
            }
        });
        return null;
    }
}
