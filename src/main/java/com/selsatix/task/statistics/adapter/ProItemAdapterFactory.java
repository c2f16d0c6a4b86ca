/*
 * Supplies BaseItemAdapter with the pro header and footer delegates, passing itself as their item
 * provider so both read items and context from it.
 */
package com.selsatix.task.statistics.adapter;

import android.content.Context;

public final class ProItemAdapterFactory extends BaseItemAdapter {

    public ProItemAdapterFactory(Context context) {
        super(context);
    }

    @Override
    protected AccountProAdapter createHeaderDelegate() {
        return new AccountProAdapter2(this);
    }

    @Override
    protected GoToProAdapter createFooterDelegate() {
        return new GoToProAdapter2(this);
    }
}
