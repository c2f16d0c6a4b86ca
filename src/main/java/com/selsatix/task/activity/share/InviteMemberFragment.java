/*
 * Lets the user invite members to a shared item through a WeChat row, which is shown only when
 * WeChat is supported, or through a general share row. Each click logs an analytics event, reads
 * the share id from the hosting InviteShareMemberActivity and asks a new ShareLinkManager for an
 * invitation link. The callback shows a progress dialog in onStart and dismisses it in onResult.
 * It then shows a failure toast, or hands the message to the task send manager with a share type
 * chosen by the clicked row and WeChat support. Both callbacks share the progressDialog field, and
 * onActivityCreated reads the root view stored by onCreateView.
 */
package com.selsatix.task.activity.share;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.dialog.ProgressDialogFragment;
import com.selsatix.task.resources.R;
import com.selsatix.task.send.ShareModel.InvitationMessage;
import com.selsatix.task.share.manager.ShareLinkManager;
import com.selsatix.task.utils.AppUtils;

public final class InviteMemberFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    /**
     * Left null until the first request's onStart creates it, then reused by every later request
     * from either row, so only one dialog instance exists per fragment.
     */
    ProgressDialogFragment progressDialog;

    public static InviteMemberFragment newInstance() {
        return new InviteMemberFragment();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the "pref_key_des_show" entry from the default shared preferences every time the
        // fragment is created; apply() writes asynchronously.
        PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
                .edit().remove("pref_key_des_show").apply();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.invite_member_fragment, container, false);
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final View view = rootView;

        view.findViewById(R.id.invite_by_other_layout).setOnClickListener(this);
        TextView otherText = (TextView) view.findViewById(R.id.invite_by_other_text);

        // When WeChat is supported, the WeChat row is made visible and clickable here and the
        // other row keeps the "other" label; otherwise only the other row gets a listener and its
        // label becomes the send-share-link text.
        if (!AppUtils.isWeChatUnsupported()) {
            View wxLayout = view.findViewById(R.id.invite_by_wx_layout);
            wxLayout.setVisibility(View.VISIBLE);
            wxLayout.setOnClickListener(this);
            otherText.setText(R.string.invite_by_other);
        } else {
            otherText.setText(R.string.send_share_link);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.invite_by_wx_layout) {

            AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("invite_link", "wechat");
            // The cast requires the host activity to be InviteShareMemberActivity; any other host
            // throws ClassCastException on click.
            final long taskId = ((InviteShareMemberActivity) getActivity()).getShareId();
            new ShareLinkManager().requestInviteLink(taskId, new ShareLinkManager.ShareCallback<InvitationMessage>() {
                @Override
                public void onResult(InvitationMessage message) {
                    // The null check lets onResult run safely even if onStart never created the
                    // dialog.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // A null message is how this callback treats a failed link request: it shows a
                    // short toast and shares nothing.
                    if (message == null) {
                        //get link error
                        Toast.makeText(getActivity(), R.string.get_link_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        // Links requested from the WeChat row are always tagged TYPE_SECONDARY.
                        message.shareType = InvitationMessage.InvitationType.TYPE_SECONDARY;
                        SelsaTixApplicationBase.getInstance().getTaskSendManager().shareToTarget(message, getActivity());
                    }
                }

                @Override
                public void onStart() {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialogFragment.newInstance(getString(R.string.progressing_wait));
                    }
                    // Shows the shared dialog under a fixed tag, so the same instance is reused
                    // across repeated requests.
                    androidx.core.app.FragmentDialogUtils.showDialog(progressDialog, getFragmentManager(), "ProgressDialogFragment");
                }

                @Override
                public void onError(Throwable e) {
                }
            });

        } else if (id == R.id.invite_by_other_layout) {

            AnalyticsHelper.getAnalyticsDispatcher2().sendEvent("invite_link", "other");
            final long taskId1 = ((InviteShareMemberActivity) getActivity()).getShareId();
            new ShareLinkManager().requestInviteLink(taskId1, new ShareLinkManager.ShareCallback<InvitationMessage>() {
                @Override
                public void onResult(InvitationMessage message) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (message == null) {
                        //get link error
                        Toast.makeText(getActivity(), R.string.get_link_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        // The type follows the same WeChat check that picked this row's label:
                        // TYPE_TERTIARY when WeChat is unsupported, TYPE_PRIMARY otherwise.
                        message.shareType = AppUtils.isWeChatUnsupported()
                                ? InvitationMessage.InvitationType.TYPE_TERTIARY
                                : InvitationMessage.InvitationType.TYPE_PRIMARY;
                        SelsaTixApplicationBase.getInstance().getTaskSendManager().shareToTarget(message, getActivity());
                    }
                }

                @Override
                public void onStart() {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialogFragment.newInstance(getString(R.string.progressing_wait));
                    }
                    androidx.core.app.FragmentDialogUtils.showDialog(progressDialog, getFragmentManager(), "ProgressDialogFragment");
                }

                @Override
                public void onError(Throwable throwable) {
                }
            });
        }
    }
}
