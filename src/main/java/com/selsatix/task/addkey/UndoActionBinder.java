/*
 * Binds the undo floating button to one deleted item. bindUndoAction replaces the button's click
 * and dismiss listeners, then shows it. A click runs the base click handling, then passes the
 * position and item to onItemDeleted. A dismissal by the user calls onUndo, and other dismissals
 * do nothing. Each call replaces the previous listeners, so only the latest item stays bound.
 */
package com.selsatix.task.addkey;

import android.view.View;

import com.selsatix.task.model.DetailListModel;
import com.selsatix.task.view.UndoFloatingActionButton;

public final class UndoActionBinder {
  public interface Callback {
    void onItemDeleted(int position, DeletedItem item);
    void onUndo();
  }

  Callback callback;
  UndoFloatingActionButton undoButton;

  public UndoActionBinder(UndoFloatingActionButton undoButton, Callback callback) {
    this.callback = callback;
    this.undoButton = undoButton;
  }

  public final boolean bindUndoAction(final int position, final DeletedItem item) {
    undoButton.setOnClickListener(new UndoFloatingActionButton.UndoClickListener(undoButton) {
      @Override
      public void onClick(View v) {
        super.onClick(v);
        callback.onItemDeleted(position, item);
      }
    });
    undoButton.setOnUndoButtonDismiss(new UndoFloatingActionButton.OnUndoDismissListener() {
      @Override
      public void onDismissed(boolean byUser) {
        if (byUser) {
          callback.onUndo();
        }
      }
    });
    undoButton.show();

    return true;
  }

  public static final class DeletedItem {
    String title;
    DetailListModel detailModel;
  }
}
