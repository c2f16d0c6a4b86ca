/*
 * Shows a text string in a scrolling view, with a shadow divider that appears once the content
 * scrolls past the top line. newInstance stores the text in the fragment arguments, onCreate reads
 * it back, onCreateView inflates the layout and wires the scroll listener, and onActivityCreated
 * finally puts the text into the view.
 */
package com.selsatix.task.activity.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsatix.task.resources.R;
import com.selsatix.task.view.ObservableScrollView;

public final class ShareByTextFragment extends Fragment {
    private static final String EXTRA_CONTENT = "extra_content";
    private String content;
    private TextView contentView;

    /**
     * Passing the text through arguments lets it survive fragment recreation; creating the
     * fragment another way leaves getArguments() null, and onCreate then throws.
     */
    public static ShareByTextFragment newInstance(String content) {
        ShareByTextFragment fragment = new ShareByTextFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getArguments().getString(EXTRA_CONTENT);
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_share_by_text, container, false);

        contentView = (TextView) view.findViewById(R.id.tv_content);

        // The divider is toggled by the scroll view's callbacks: VISIBLE after passing the top
        // line and GONE after returning above it.
        final View divider = view.findViewById(R.id.divider_shadow);
        ((ObservableScrollView) view.findViewById(R.id.scroll_view))
                .setOnScrollOverTopLineListener(new ObservableScrollView.OnTopLineListener() {
                    @Override
                    public void onPassedTopLine() {
                        divider.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onReturnedAboveTopLine() {
                        divider.setVisibility(View.GONE);
                    }
                });

        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // contentView was assigned in onCreateView, which runs earlier in the lifecycle, so the
        // text can be set here.
        contentView.setText(content);
    }
}
