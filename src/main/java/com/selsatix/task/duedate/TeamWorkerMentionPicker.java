/*
 * Provides '@'-triggered autocomplete of team members for a task's project in an EditText. The
 * constructor describes the project as a ShareEntity of type 3. It fills the list from the locally
 * saved worker list, then fetches the list remotely, saves the result and refills. fillTeamWorkers
 * keeps only members with status 0 who are not shown as the localized "me" string, and sorts them
 * with meFirstComparator. Choosing a member replaces the typed span with "@name " and moves the
 * cursor after it.
 */
package com.selsatix.task.duedate;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.controller.ListPopupPresenter;
import com.selsatix.task.controller.TeamWorkerAdapter;
import com.selsatix.task.data.Task2;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.TeamWorkerService;
import com.selsatix.task.share.data.ShareEntity;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.share.manager.ShareLinkManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TeamWorkerMentionPicker extends AutoCompleteBase {
    /**
     * The current user's title is used as the per-user key for saving and reading workers.
     */
    private String currentUserId;
    ShareEntity shareEntity;
    TeamWorkerService workerService;
    SelsaTixApplicationBase app;

    public TeamWorkerMentionPicker(Activity activity, Task2 task) {
        super(activity);
        itemSelectCallback = new MentionInserter();
        app = SelsaTixApplicationBase.getInstance();
        currentUserId = app.getAccountManager().getCurrentUser().title;
        workerService = new TeamWorkerService();
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setEntityType(3);
        shareEntity.setProject(app.getProjectService().getProjectById(task.getProjectId().longValue(), false));
        this.shareEntity = shareEntity;

        // The cached list fills the popup at once, before the network reply arrives.
        fillTeamWorkers(this.items);
        new ShareLinkManager().fetchTeamWorkers(currentUserId, this.shareEntity,
                new ShareLinkManager.ShareCallback() {
                    @Override
                    public void onError(Throwable e) {
                        // ignore
                    }

                    @Override
                    public void onStart() {
                        // ignore
                    }

                    @Override
                    public void onResult(Object o) {
                        // Errors and null results leave the cached list as it is.
                        List result = (List) o;
                        if (result != null) {
                            // Saved under the same entity id and user title that fillTeamWorkers
                            // reads back, so the refill sees the new list.
                            workerService.saveWorkerList((ArrayList) result,
                                    TeamWorkerMentionPicker.this.shareEntity.getEntityId(),
                                    app.getAccountManager().getCurrentUser().title);
                            fillTeamWorkers(items);
                        }
                    }
                });
    }

    @Override
    protected ListPopupPresenter<TeamWorker> createPopup(Activity activity) {
        return new TeamWorkerAdapter(activity);
    }

    @Override
    protected void setItems(List items) {
        fillTeamWorkers(items);
    }

    @Override
    protected String itemToString(Object item) {
        TeamWorker worker = (TeamWorker) item;
        return worker.getDisplayName();
    }

    @Override
    protected char getTriggerChar() {
        return '@';
    }

    @Override
    protected int indexOfTrigger(CharSequence cs, int cursorPosition) {
        if ('@' == cs.charAt(cursorPosition)) {
            return cursorPosition;
        } else {
            return cs.toString().lastIndexOf("@", cursorPosition);
        }
    }

    /**
     * Clears and refills the given list in place rather than returning a new one.
     */
    final void fillTeamWorkers(List<TeamWorker> items) {
        ArrayList<TeamWorker> teamWorkers = workerService.getSavedWorkerList(shareEntity.getEntityId(),
                app.getAccountManager().getCurrentUser().title);
        items.clear();
        for (TeamWorker next : teamWorkers) {
            if (next.getStatus() == 0 && !TextUtils.equals(next.getDisplayName(),
                    app.getString(R.string.me))) {
                items.add(next);
            }
        }
        Collections.sort(items, TeamWorker.meFirstComparator);
    }

    public final List<TeamWorker> getTeamWorkers() {
        return this.getItems();
    }

    final class MentionInserter implements AutoCompleteBase.SelectCallback {
        private MentionInserter() {
        }

        @Override
        public void onSelect(EditText editText, Object item, int start, int end) {
            String mention = "@" + ((TeamWorker) item).getDisplayName();
            Editable editable = editText.getEditableText();
            editable.replace(start, end, mention + ' ');
            editText.setText(editable.toString());
            editText.setSelection(start + mention.length() + 1);
        }
    }
}
