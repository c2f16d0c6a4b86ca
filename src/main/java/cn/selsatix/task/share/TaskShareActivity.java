package cn.selsatix.task.share;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

/**
 * The share sheet for the tasks of one list as they were last shown: the list's id and that time
 * travel as extras.
 */
public class TaskShareActivity extends ShareActivity {

  public static void start(Context context, long projectId, Date lastShownTime) {
    Intent intent = new Intent(context, TaskShareActivity.class);
    intent.setAction(Intent.ACTION_SEND);
    intent.putExtra("project_id", projectId);
    intent.putExtra("last_shown_time", lastShownTime == null ? -1 : lastShownTime.getTime());
    context.startActivity(intent);
  }
}
