/*
 * Shows a promotion row whose target link comes from the PromotionData sort entry at the bound
 * position of the owning ShareTaskListAdapter. Tapping the content runs an AsyncTaskBase that
 * shows a progress dialog, fetches an auto sign-on token and builds a sign-on URL from it. It then
 * hides the dialog and opens a web view activity on that URL. Opening the page or pressing cancel
 * hides this promotion for the current user and tells the tips listener to drop the row.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.res.R;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.utils.AppUtils;

public final class PromotionTipsAdapter implements AdapterDelegate {
    private ShareTaskListAdapter adapter;
    Activity activity;
    TaskListTipsManager.TipsListener tipsListener;

    public PromotionTipsAdapter(ShareTaskListAdapter adapter, TaskListTipsManager.TipsListener listener) {
        this.adapter = adapter;
        // The activity is taken from the list adapter, so this row inflates views and starts
        // activities with the same host.
        this.activity = adapter.activity;
        this.tipsListener = listener;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup viewGroup) {
        return new PromotionViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.promotion_2018_layout, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
        // The item at this position must hold a SortEntry.PromotionData, or the cast fails; url is
        // final so the click handler can read it later.
        final String url = ((SortEntry.PromotionData) this.adapter.getItemInfo(position).sortEntry).url;
        PromotionViewHolder promotionViewHolder = (PromotionViewHolder) viewHolder;
        // This runs on each bind, so every rebind of the row counts as another shown event.
        AppUtils.trackPromotionShown();
        promotionViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                new AsyncTaskBase() {
                    // Builds the auto sign-on link that opens the promotion page
                    @Override
                    public final Object doInBackground() {
                        String autoSignOnToken = ApiClientManager.getInstance().getApi().getAutoSignOnToken();
                        // Result is baseUrl + "/sign/autoSignOn?token=" + token + "&dest=" + url, with '&'
                        // and '#' escaped so they stay in dest; for example
                        // base + "/sign/autoSignOn?token=T&dest=U".
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(SelsaTixApplicationBase.getInstance().getHttpUrlBuilder().buildBaseUrl());
                        buffer.append("/sign/autoSignOn?token=");
                        buffer.append(autoSignOnToken);
                        buffer.append("&dest=");
                        // The '&' is replaced before '#', and both are escaped so they are read as
                        // part of dest; for example a url of a?x=1&y=2#top becomes
                        // a?x=1%26y=2%23top.
                        buffer.append(url.replace("&", "%26").replace("#", "%23"));
                        // When the theme check returns true for "universe", the flag text is
                        // appended at the very end, after the escaped dest value.
                        if (PreferencesHelper.getInstance().isSpecialThemeUnlocked(new String[]{"universe"})) {
                            buffer.append("?gotTheme=true");
                        }
                        return buffer.toString();
                    }

                    @Override
                    public final void onPreExecute() {
                        // The progress dialog is shown only when the host implements
                        // ActivityCallbacks; the same check guards hiding it in onPostExecute.
                        if (PromotionTipsAdapter.this.activity instanceof ActivityCallbacks) {
                            ((ActivityCallbacks) PromotionTipsAdapter.this.activity).showProgressDialog(true);
                        }
                    }

                    @Override
                    public final void onPostExecute(Object result) {
                        String webUrl = (String) result;
                        if (PromotionTipsAdapter.this.activity instanceof ActivityCallbacks) {
                            ((ActivityCallbacks) PromotionTipsAdapter.this.activity).hideProgressDialog();
                        }
                        Class annualYearReportWebViewActivity = SelsaTixApplicationBase.getInstance().getAnnualYearReportWebViewActivity();
                        // If the application provides no web view activity class, the dialog is
                        // still hidden, but the promotion stays visible and the listener is not
                        // told.
                        if (annualYearReportWebViewActivity != null) {
                            Intent intent = new Intent(PromotionTipsAdapter.this.activity, annualYearReportWebViewActivity);
                            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("web_url", webUrl);
                            intent.putExtra("title", "2018年终报告");
                            intent.putExtra("has_toolbar", false);
                            PromotionTipsAdapter.this.activity.startActivity(intent);
                            // The promotion is hidden only after startActivity, keyed by the
                            // current user's title field, which is the same key the cancel button
                            // uses.
                            String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
                            PreferencesHelper.getInstance().hidePromotionReport2018(userId);
                            if (PromotionTipsAdapter.this.tipsListener != null) {
                                PromotionTipsAdapter.this.tipsListener.onTipsDismissed();
                            }
                        }
                    }
                }.execute();
            }
        });
        promotionViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel hides the promotion without fetching a token or opening anything.
                String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
                PreferencesHelper.getInstance().hidePromotionReport2018(userId);
                if (PromotionTipsAdapter.this.tipsListener != null) {
                    PromotionTipsAdapter.this.tipsListener.onTipsDismissed();
                }
            }
        });
    }

    // Fixed id of the promotion row
    @Override
    public final long getItemId(int position) {
        return 268435456L;
    }
}
