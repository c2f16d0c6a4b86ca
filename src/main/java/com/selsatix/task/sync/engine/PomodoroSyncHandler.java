/*
 * Uploads locally recorded pomodoro sessions and clears their pending-post flag once the server
 * has them. getPostPomodoros reads the user's records flagged NeedPost and maps each to a server
 * Pomodoro, turning its start and end times into Dates. handlePomodoroResult marks a local record
 * as posted when its id comes back with an etag or with an EXISTED error, and saves every changed
 * record in one batch update.
 */
package com.selsatix.task.sync.engine;

import com.selsatix.task.cache.PomodoroDataAccess;
import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.greendao.PomodoroDao;
import com.selsatix.task.network.sync.entity.Pomodoro;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.network.sync.sync.model.BatchUpdateResult;
import com.selsatix.task.service.PomodoroStats;
import com.selsatix.task.sync.core.model.SyncContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PomodoroSyncHandler extends SyncHandlerBase {

  private PomodoroStats pomodoroStats = new PomodoroStats();

  public PomodoroSyncHandler(String sid, SyncContext syncContext) {
    super(sid, syncContext);
  }

  public final List<Pomodoro> getPostPomodoros() {
    // the user id is bound as a query parameter after the query is built
    List<ReminderRecord> pomodoros = PomodoroDataAccess.bindQueryParams(
        PomodoroDataAccess.buildQuery(pomodoroStats.pomodoroRepository.dao,
            PomodoroDao.Properties.UserId.eq(null),
            PomodoroDao.Properties.NeedPost.eq(Boolean.TRUE)).build(), userId)
        .list();

    if (pomodoros == null || pomodoros.isEmpty()) {
      // An empty immutable list, not null, is returned when nothing is waiting to be posted.
      return Collections.emptyList();
    }

    List<Pomodoro> list = new ArrayList<Pomodoro>();
    for (ReminderRecord reminderRecord : pomodoros) {
      Pomodoro pomodoro = new Pomodoro();
      pomodoro.setId(reminderRecord.sid);
      pomodoro.setStatus(reminderRecord.status);
      // startTime and endTime are used as epoch millisecond values for java.util.Date.
      pomodoro.setStartTime(new Date(reminderRecord.startTime));
      pomodoro.setEndTime(new Date(reminderRecord.endTime));
      pomodoro.setTaskId(reminderRecord.taskSid);
      list.add(pomodoro);
    }

    return list;
  }

  public final void handlePomodoroResult(BatchUpdateResult result) {
    List<ReminderRecord> localPomodoros = pomodoroStats.getPomodoros(userId);
    // With no local records there is nothing to mark, so the server result is ignored.
    if (localPomodoros == null || localPomodoros.isEmpty()) {
      return;
    }

    List<ReminderRecord> saveList = new ArrayList<ReminderRecord>();
    // Indexing by sid lets each result id find its record directly; result ids with no local
    // record are skipped.
    Map<String, ReminderRecord> recordMap = new HashMap<String, ReminderRecord>();
    for (ReminderRecord localPomodoro : localPomodoros) {
      recordMap.put(localPomodoro.sid, localPomodoro);
    }

    //将成功的部分记录改变状态
    Map<String, String> successes = result.getId2etag();
    if (successes != null) {
      for (String id : successes.keySet()) {
        ReminderRecord localReminderRecord = recordMap.get(id);
        if (localReminderRecord != null) {
          localReminderRecord.needPost = false;
          saveList.add(localReminderRecord);
        }
      }
    }

    //已存在的Pomodoro也记录已经同步
    Map<String, ErrorType> errors = result.getId2error();
    if (errors != null) {
      for (String id : errors.keySet()) {
        ErrorType error = errors.get(id);
        // Any other error type leaves needPost set, so the record is picked up again by the next
        // getPostPomodoros call.
        if (ErrorType.EXISTED == error) {
          ReminderRecord localReminderRecord = recordMap.get(id);
          if (localReminderRecord != null) {
            localReminderRecord.needPost = false;
            saveList.add(localReminderRecord);
          }
        }
      }
    }

    if (!saveList.isEmpty()) {
      // Only records whose flag was cleared are written.
      PomodoroDataAccess.updateAll(saveList, pomodoroStats.pomodoroRepository.dao);
    }
  }
}
