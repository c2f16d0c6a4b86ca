/*
 * Dialog that warns about moving the app, using an HTML text whose links can be tapped. Confirm
 * opens the system's app-details settings page for this package and then dismisses the dialog.
 * Cancel is registered with a null listener.
 */
package com.selsatix.task.activity.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;

public class MoveBackDialog extends GTasksDialog {

    private Context context;

    public MoveBackDialog(Context context) {
        super(context);

        this.context = context;
        setTitle(context.getString(R.string.dialog_move_back_title));
        Spanned move2sdTips = Html.fromHtml(context.getString(R.string.move2sd_warning));
        messageView.setVisibility(View.VISIBLE);
        messageView.setText(move2sdTips);
        // Without LinkMovementMethod, links in the HTML text would render but not respond to taps.
        MovementMethod m = LinkMovementMethod.getInstance();
        messageView.setMovementMethod(m);
        setPositiveButton(R.string.btn_dialog_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a package:<name> URI, the form the app-details settings action expects to
                // select this app.
                Uri uri = Uri.fromParts("package",
                        SelsaTixApplicationBase.getInstance().getPackageName(), null);
                intent.setData(uri);
                MoveBackDialog.this.context.startActivity(intent);
                dismiss();
            }
        });

        setNegativeButton(R.string.btn_dialog_cancel, null);
    }
}
