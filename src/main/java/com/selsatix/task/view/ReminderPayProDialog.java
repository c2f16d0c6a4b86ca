package com.selsatix.task.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsatix.task.resources.R;

/**
 * Tells the user that a list member has to be Pro for what was asked, and offers to remind that
 * member to upgrade. The remind button calls OnRemindListener and closes the dialog; cancel just
 * closes it.
 */
public class ReminderPayProDialog extends GTasksDialog {

    /**
     * @param iconRes    an icon-font string shown above the message
     * @param remindText the text of the remind button
     */
    public ReminderPayProDialog(Context context, final OnRemindListener listener, String message,
            int iconRes, String remindText) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_reminder_pay_pro, null);
        ((TextView) view.findViewById(R.id.reminder_pay_pro_icon)).setText(iconRes);
        ((TextView) view.findViewById(R.id.reminder_pay_pro_message)).setText(message);
        setViewContent(view);
        setPositiveButtonText(remindText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRemind();
                dismiss();
            }
        });
        setNeutralButton(R.string.btn_cancel, null);
    }

    public interface OnRemindListener {
        void onRemind();
    }
}
