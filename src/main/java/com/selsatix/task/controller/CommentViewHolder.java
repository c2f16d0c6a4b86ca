/*
 * Holds the views of a comment summary row, looked up once by id when the holder is created. A
 * comment count decides whether the row is shown. Visibility changes are reported to an optional
 * listener.
 */
package com.selsatix.task.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.resources.R;

public final class CommentViewHolder {

    public View itemView;
    public ImageView avatarView;
    public TextView usernameView;
    public TextView titleView;
    public int commentCount = 0;
    public TextView modifyTimeView;
    public TextView commentCountView;
    public VisibilityListener listener;
    public SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isShowing);
    }

    /**
     * Joins the two names around the localized reply word, giving self name, reply word, then
     * parent name. With an empty or null parent name, only the self name is returned.
     */
    public static String buildReplyText(String selfDisplayName, String parentDisplayName) {
        String text = selfDisplayName;
        if (!TextUtils.isEmpty(parentDisplayName)) {
            text += " " + SelsaTixApplicationBase.getInstance().getResources().getString(R.string.comment_reply) + " " + parentDisplayName;
        }
        return text;
    }

    public final void setCommentVisible(boolean isShowing) {
        // The row stays gone while the count is zero, even when asked to show, and the listener
        // receives the same combined value.
        itemView.setVisibility(isShowing && commentCount > 0 ? View.VISIBLE : View.GONE);

        if (null != listener) {
            listener.onVisibilityChanged(isShowing && commentCount > 0);
        }
    }

    public CommentViewHolder(View itemView) {
        this.itemView = itemView;

        avatarView = this.itemView.findViewById(R.id.avatar);
        usernameView = this.itemView.findViewById(R.id.username_text);
        titleView = this.itemView.findViewById(R.id.title_text);
        modifyTimeView = this.itemView.findViewById(R.id.modify_time_text);
        commentCountView = this.itemView.findViewById(R.id.comment_count_text);
        commentCount = 0;
    }
}
