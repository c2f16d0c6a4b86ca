/*
 * Builds a dialog that lists SidebarNode rows in a RecyclerView through ProjectSelectorAdapter, in
 * single-choice mode (mode 1) or multiple-choice mode (mode 2). Selection state is kept only in
 * the flagged field of the nodes in items and their children, so the caller's nodes are changed in
 * place. Setters must be called before build, since buildDialog reads the fields and creates a new
 * adapter each time. In single mode a tap flags the node and hands it to itemClickListener. In
 * multiple mode toggleItem applies the exclusivity rules between select-all, default, group,
 * folder and DueGroupKey rows, and the OK button passes getCheckedItems to selectedListener.
 */
package com.selsatix.task.duedate;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.ProjectSelectorAdapter;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.keys.DueGroupKey;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ListPickerDialog {
    // 1: single choice, 2: multiple choice
    public int mode = 1;
    /**
     * When true, toggleItem applies the exclusivity rules between row kinds; when false, a tap
     * only flips the row, limited by maxSelection.
     */
    public boolean checkable = true;
    public List<SidebarNode> items = new ArrayList<>();
    /**
     * Any value of zero or below makes buildDialog fall back to the default choose-lists title.
     */
    public int titleRes = -1;
    /**
     * Used only when positive, and then passed to setMessageResId.
     */
    int iconRes = -1;
    /**
     * -1 means no limit; it is only consulted when checkable is false.
     */
    int maxSelection = -1;
    private ProjectSelectorAdapter adapter;
    /**
     * Gets the checked nodes when OK is pressed in multiple mode, and onCancel when a tap would
     * exceed maxSelection.
     */
    public ListPickerDialog.SelectionCallback selectedListener;
    /**
     * Used only in single mode, and only for non-null rows.
     */
    ListPickerDialog.ItemClickListener itemClickListener;
    DialogInterface.OnDismissListener dismissListener;

    public final ListPickerDialog setOnSelectedListener(ListPickerDialog.SelectionCallback selectedListener) {
        this.selectedListener = selectedListener;
        return this;
    }

    private boolean isMultiSelect() {
        return mode == 2;
    }

    public final ListPickerDialog setMultiSelect() {
        mode = 2;
        return this;
    }

    public final ListPickerDialog setItems(List<SidebarNode> items) {
        this.items = items;
        return this;
    }

    public final ListPickerDialog setTitle(int title) {
        titleRes = title;
        return this;
    }

    public final GTasksDialog build(Activity context) {
        return buildDialog(context, ThemeUtils.getCurrentThemeType());
    }

    /**
     * The adapter receives this object and the item list only after the click handlers and buttons
     * are wired, and the initial scroll runs last so it sees the adapter's data.
     */
    final GTasksDialog buildDialog(Activity context, int themeMode) {
        final GTasksDialog dialog = new GTasksDialog(context,
                ThemeUtils.getDialogThemeResFor(themeMode),
                (byte) 0);
        final int title = titleRes > 0 ? titleRes : R.string.complete_list_choose_lists;
        dialog.setTitle(title);
        if (iconRes > 0) {
            dialog.setMessageResId(iconRes);
        }
        final View view = View.inflate(context, R.layout.project_selector_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(false);
        final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        dialog.setViewContent(view);
        adapter = new ProjectSelectorAdapter(isMultiSelect(), this);
        adapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A toggle can change flags on many nodes, so OK is disabled when nothing at all
                // is flagged and every row is redrawn.
                if (isMultiSelect()) {
                    toggleItem(position);
                    dialog.setPositiveEnabled(!isAllUnchecked());
                    adapter.notifyDataSetChanged();
                } else {
                    SidebarNode node = adapter.getItem(position);
                    if (itemClickListener != null && node != null) {
                        // The node is flagged before the listener sees it, and the flag is never
                        // cleared here.
                        node.flagged = true;
                        itemClickListener.onItemClick(node);
                    }
                    // Tapping the last row leaves the dialog open; any other tap closes it.
                    if (position != adapter.getItemCount() - 1) {
                        dialog.dismiss();
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);

        if (isMultiSelect()) {
            // Only multiple mode gets an OK button; single mode has Cancel alone.
            dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedListener != null) {
                        List<SidebarNode> checkedItems = getCheckedItems();
                        selectedListener.onSelected(checkedItems);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.setNeutralButton(R.string.btn_cancel, null);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        adapter.setItems(items);
        scrollToBottom(layoutManager, recyclerView);
        return dialog;
    }

    /**
     * Scrolls only when the adapter's scroll position is past the last visible row. For example,
     * with scroll position 10 and last visible row 6, delta is 4, so it scrolls to row 8. If no
     * rows are laid out yet, findLastVisibleItemPosition returns -1, so delta is positive for any
     * scroll position of 0 or more.
     */
    private void scrollToBottom(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        int itemCount = adapter.getScrollPosition();
        int delta = itemCount - layoutManager.findLastVisibleItemPosition();
        if (delta > 0) {
            recyclerView.scrollToPosition(itemCount - 2);
        }
    }

    /**
     * Group rows and their children are skipped. For every other top-level row, the row is added
     * if flagged. If any flagged child holds ChecklistGroup data, only those children are added.
     * Otherwise every flagged child is added. For example, flagged children A (ChecklistGroup) and
     * B (other) give only A.
     */
    private List<SidebarNode> getCheckedItems() {
        List<SidebarNode> checkedItems = new ArrayList<>();
        for (SidebarNode item : items) {
            if (!item.isGroup()) {
                if (item.flagged) {
                    checkedItems.add(item);
                }
                boolean hasCheckedChildren = false;
                for (SidebarNode child : item.children) {
                    if (child.flagged && child.data instanceof ChecklistGroup) {
                        checkedItems.add(child);
                        hasCheckedChildren = true;
                    }
                }
                if (!hasCheckedChildren) {
                    for (SidebarNode child : item.children) {
                        if (child.flagged) {
                            checkedItems.add(child);
                        }
                    }
                }
            }
        }
        return checkedItems;
    }

    /**
     * Matches by display name, not by id, and only among top-level project rows; returns the first
     * match or null.
     */
    private SidebarNode findItemById(String selectedItemId) {
        for (SidebarNode item : items) {
            if (item.isProject()
                    && item.getDisplayName().equals(selectedItemId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * toggleItem calls this before flipping the flag, so a flagged item here is about to be
     * unchecked. In that case the select-folder children of the project with the same display name
     * lose their flag.
     */
    private void updateGroupChecked(SidebarNode selectedItem) {
        if (!selectedItem.flagged) {
            return;
        }
        SidebarNode group = findItemById(selectedItem.getDisplayName());
        if (group == null) {
            return;
        }
        for (SidebarNode child : group.children) {
            if (child.isSelectFolder()) {
                child.flagged = false;
            }
        }
    }

    private void clearSelectAllFlags() {
        for (SidebarNode selectedItem : items) {
            if (selectedItem.isSelectAll()) {
                selectedItem.flagged = false;
            }
        }
    }

    /**
     * Clears only the first default row found.
     */
    private void clearDefaultSelection() {
        for (SidebarNode selectedItem : items) {
            if (selectedItem.isDefault()) {
                selectedItem.flagged = false;
                break;
            }
        }
    }

    /**
     * Acts only when a row is being selected. Selecting a DueGroupKey clears everything else.
     * Selecting any other row clears DueGroupKey rows at the top level and one level down. Either
     * way, a due-group key and other selections never stay checked together.
     */
    private void setGroupChecked(SidebarNode selectedItem, boolean selected) {
        if (!selected) {
            return;
        }
        boolean isDueGroup = selectedItem instanceof DueGroupKey;
        if (isDueGroup) {
            uncheckAllItems();
            return;
        }
        for (SidebarNode item : items) {
            if (item instanceof DueGroupKey) {
                item.flagged = false;
            }
            for (SidebarNode child : item.children) {
                if (child instanceof DueGroupKey) {
                    child.flagged = false;
                }
            }
        }
    }

    /**
     * Select-all rows end up flagged only when no selectable, non-group, non-select-all top-level
     * row, and none of its selectable children, is flagged. The first flagged one found clears
     * them and returns.
     */
    private void refreshSelectAll() {
        for (SidebarNode item : items) {
            if (!item.isSelectAll() && !item.isGroup()) {
                if (isSelectable(item)) {
                    if (item.flagged) {
                        clearSelectAllFlags();
                        return;
                    }
                }
                for (SidebarNode child : item.children) {
                    if (isSelectable(child)) {
                        if (child.flagged) {
                            clearSelectAllFlags();
                            return;
                        }
                    }
                }
            }
        }

        for (SidebarNode item : items) {
            if (item.isSelectAll()) {
                item.flagged = true;
            }
        }
    }

    private void clearGroupChecked() {
        for (SidebarNode item : items) {
            if (item.isGroup()) {
                item.flagged = false;
            }
        }
    }

    /**
     * Group and select-all rows are flagged too when isSelectable allows them.
     */
    private void checkAllItems() {
        for (SidebarNode item : items) {
            if (isSelectable(item)) {
                item.flagged = true;
            }
            for (SidebarNode child : item.children) {
                if (isSelectable(child)) {
                    child.flagged = true;
                }
            }
        }
    }

    /**
     * Top-level rows are cleared only if selectable, but children are cleared regardless of type.
     */
    private void uncheckAllItems() {
        for (SidebarNode item : items) {
            if (isSelectable(item)) {
                item.flagged = false;
            }
            for (SidebarNode child : item.children) {
                child.flagged = false;
            }
        }
    }

    private boolean hasSelectAllItem() {
        for (SidebarNode item : items) {
            if (item.isSelectAll()) {
                return true;
            }
        }
        return false;
    }

    private boolean hasGroupItem() {
        for (SidebarNode item : items) {
            if (item.isGroup()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Group rows stay flagged only when every selectable non-group row and child is flagged. The
     * first unflagged one clears the group rows; otherwise checkAllItems flags everything, group
     * rows included.
     */
    private void ensureSelectAllChecked() {
        for (SidebarNode item : items) {
            if (isSelectable(item)) {
                if (!item.isGroup() && !item.flagged) {
                    clearGroupChecked();
                    return;
                }
            }
            for (SidebarNode child : item.children) {
                if (isSelectable(child)) {
                    if (!child.isGroup() && !child.flagged) {
                        clearGroupChecked();
                        return;
                    }
                }
            }
        }
        checkAllItems();
    }

    /**
     * Rows whose type is 3 or 7 ignore taps and are left untouched by the check-all and
     * uncheck-all passes at the top level.
     */
    private static boolean isSelectable(SidebarNode item) {
        return item.type != 3
                && item.type != 7;
    }

    /**
     * Counts every row, selectable or not, so any flagged one keeps OK enabled.
     */
    private boolean isAllUnchecked() {
        for (SidebarNode item : items) {
            if (item.flagged) {
                return false;
            }
            for (SidebarNode child : item.children) {
                if (child.flagged) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Cases are tried in order: select-all, default, group, then DueGroupKey, folder or plain
     * rows. The first three return early without the aggregate sync at the end.
     */
    private void toggleItem(int position) {
        SidebarNode selectedItem = adapter.getItem(position);
        if (selectedItem == null) {
            return;
        }
        if (!isSelectable(selectedItem)) {
            return;
        }

        if (checkable) {
            // Tapping an already flagged select-all row does nothing; it can only be cleared by
            // selecting something else.
            if (selectedItem.isSelectAll()) { // Select all item
                if (!selectedItem.flagged) {
                    uncheckAllItems();
                    selectedItem.flagged = true;
                }
                return;
            }
            if (selectedItem.isDefault()) { // Default item
                if (!selectedItem.flagged) {
                    uncheckAllItems();
                    selectedItem.flagged = true;
                }
                return;
            }
            // The scan includes the group row itself, since it is selectable. If all selectable
            // rows are flagged the tap clears everything; otherwise it flags everything.
            if (selectedItem.isGroup()) { // Group item
                boolean allChecked = true;
                label:
                for (SidebarNode i : items) {
                    if (isSelectable(i)) {
                        if (!i.flagged) {
                            allChecked = false;
                            break;
                        }
                    }
                    for (SidebarNode child : i.children) {
                        if (isSelectable(child)) {
                            if (!child.flagged) {
                                allChecked = false;
                                break label;
                            }
                        }
                    }
                }
                if (allChecked) {
                    uncheckAllItems();
                } else {
                    checkAllItems();
                }
                return;
            }
            boolean isDueGroup = selectedItem instanceof DueGroupKey;
            // A flagged due-group key cannot be unchecked by tapping it again.
            if (isDueGroup) {
                if (selectedItem.flagged) {
                    return;
                }
            }
            // Checking a folder flags every child of the project with the same display name, then
            // the folder, then clears DueGroupKey rows. Unchecking clears only the folder's own
            // flag.
            if (selectedItem.isSelectFolder()) { // Project Group item
                if (!selectedItem.flagged) {
                    SidebarNode group = findItemById(selectedItem.getDisplayName());
                    assert group != null;
                    for (SidebarNode item : group.children) {
                        item.flagged = true;
                    }
                    selectedItem.flagged = true;
                    setGroupChecked(selectedItem, true);
                } else {
                    selectedItem.flagged = false;
                }
            } else {
                updateGroupChecked(selectedItem);
                boolean selected = !selectedItem.flagged;
                setGroupChecked(selectedItem, selected);
                selectedItem.flagged = selected;
            }

            // Group rows take precedence over select-all rows when the aggregate flags are
            // resynced. The default row is always unflagged after a plain, folder or due-group
            // toggle.
            if (hasGroupItem()) {
                ensureSelectAllChecked();
            } else if (hasSelectAllItem()) {
                refreshSelectAll();
            }
            clearDefaultSelection();
        } else {
            // Example: with maxSelection 3 and three checked, tapping an unchecked row calls
            // onCancel and changes nothing, while tapping a checked row still unchecks it.
            if (maxSelection != -1) {
                List<SidebarNode> checkedItems = getCheckedItems();
                if (checkedItems.size() >= maxSelection && !selectedItem.flagged) {
                    if (selectedListener != null) {
                        selectedListener.onCancel();
                    }
                    return;
                }
            }
            selectedItem.flagged = !selectedItem.flagged;
        }
    }

    /**
     * onSelected fires from OK; onCancel fires only when a tap would exceed maxSelection.
     */
    public interface SelectionCallback {
        void onSelected(List<SidebarNode> items);

        void onCancel();
    }

    public interface ItemClickListener {
        void onItemClick(SidebarNode item);
    }
}
