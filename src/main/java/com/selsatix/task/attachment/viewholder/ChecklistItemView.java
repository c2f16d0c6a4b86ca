package com.selsatix.task.attachment.viewholder;

import android.widget.EditText;

/**
 * A row of the detail list that edits the text of a checklist item.
 */
public interface ChecklistItemView {
    EditText getEditText();
}
