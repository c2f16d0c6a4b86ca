/*
 * Builds a list of share target labels from the launching intent's extras and, on a tap, forwards
 * a copy of the original share intent to the chosen app's activity. The labels are added in the
 * same order as the targets, so a list position indexes the target list directly.
 */
package com.selsatix.task.send;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selsatix.task.send.ShareModel.ShareTarget;

import java.util.ArrayList;

/**
 * Lists the apps that take a share ("share_items") under the title "share_title_text"; the one
 * picked gets the share's own intent ("original_intent"), and the list closes.
 */
public class SendToAllActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final ArrayList<ShareTarget> targets = getIntent().getParcelableArrayListExtra("share_items");
    final Intent original = getIntent().getParcelableExtra("original_intent");
    setTitle(getIntent().getStringExtra("share_title_text"));
    ArrayList<String> labels = new ArrayList<>();
    for (ShareTarget target : targets) {
      labels.add(target.label);
    }
    ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityInfo info = targets.get(position).resolveInfo.activityInfo;
        // Copying the original intent means the extra on this activity's own intent stays
        // unchanged, and the "share_sendable" extra is dropped only from the copy.
        Intent intent = new Intent(original);
        intent.removeExtra("share_sendable");
        // An explicit component, built from the package name and activity class name, sends the
        // share to the chosen activity alone rather than letting the system ask again.
        intent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
        startActivity(intent);
        // Finishing right after the launch removes the chooser from the back stack.
        finish();
      }
    });
    setContentView(list);
  }
}
