/*
 * Stores agenda data for an entity as JSON text in type-3 net temp records, using the inherited
 * getNetTempData, saveNetTempData, deleteNetTempData and removeNetTempData. The closed flag, the
 * JSON body and the attendee list are all read from or written to the first record that matches
 * the entity id and type. Writing content or reading attendees also removes any further matches by
 * key. deleteAttendee works as a round trip: it loads attendees with getAttendees, drops one,
 * rebuilds JSON in the shape parseAttendees reads, and writes it back through updateAgendaContent.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Attendee;
import com.selsatix.task.data.JsonRecord;
import com.selsatix.task.data.Task3;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaService extends NetTempDataService {
  private static final String TAG = "b";

  public AgendaService() {
    super();
  }

  /**
   *  日程是否已关闭
   * @param type
   * @param entityId
   */

  public boolean isAgendaClosed(String type, String entityId) {
    // An empty entity id is answered as not closed, without any lookup.
    if (TextUtils.isEmpty(entityId)) return false;
    List<JsonRecord> data = getNetTempData(entityId, type, 3);
    // Only exactly one stored record is used; none or several give false.
    if (data == null || data.size() != 1) return false;
    JsonRecord jsonRecord = data.get(0);
    String json = jsonRecord.json;
    try {
      JSONObject obj = new JSONObject(json);
      // A missing or non-boolean "closed" key reads as false; JSON that fails to parse is logged
      // and falls through to the false below.
      return obj.optBoolean("closed", false);
    } catch (JSONException e) {
      AppLog.logError(TAG, "updateAgendaClosedStatus fail:");
    }
    return false;
  }

  /**
   *  更新日程的本地状态
   * @param type
   * @param entityId
   * @param closed
   */
  public void setAgendaClosed(String type, String entityId, boolean closed) {
    List<JsonRecord> data = getNetTempData(entityId, type, 3);
    // Nothing happens unless exactly one record matches, so a flag set on a missing or duplicated
    // agenda is dropped silently.
    if (data == null || data.size() != 1) return;
    JsonRecord jsonRecord = data.get(0);
    String json = jsonRecord.json;
    try {
      JSONObject obj = new JSONObject(json);
      // The flag goes into the parsed object, the record's json is replaced with the re-serialized
      // text, and the changed record is handed to deleteNetTempData.
      obj.put("closed",closed);
      jsonRecord.json = obj.toString();
      deleteNetTempData(jsonRecord);
    } catch (JSONException e) {
      AppLog.logError(TAG, "updateAgendaClosedStatus fail:");
    }
  }

  /**
   *  更新日程的本地json
   * @param type
   * @param entityId
   * @param json
   */
  public void updateAgendaContent(String type, String entityId, String json) {
    List<JsonRecord> data = getNetTempData(entityId, type, 3);
    // With nothing stored, a new record is built: title holds the type, extra holds the entity id,
    // type is 3 and the timestamp is the current time.
    if (data==null || data.isEmpty()) {
      JsonRecord jsonRecord = new JsonRecord();
      // TextUtils.isEmpty(null) is true, so the key is always a newly generated sid.
      jsonRecord.key = TextUtils.isEmpty(null)?DensityUtils.generateSid():null;
      jsonRecord.title = type;
      jsonRecord.extra = entityId;
      jsonRecord.type = 3;
      jsonRecord.json = json;
      jsonRecord.timestamp = System.currentTimeMillis();
      saveNetTempData(jsonRecord);
    } else {
      // Otherwise the first record takes the new json and every later match is removed by key;
      // with three matches, only the first remains.
      JsonRecord jsonRecord = data.get(0);
      jsonRecord.json = json;
      deleteNetTempData(jsonRecord);
      if (data.size() >= 2) {
        for (int i = 1; i < data.size(); i++) {
          removeNetTempData(type, data.get(i).key);
        }
      }
    }
  }

  /**
   *  删除日程
   * @param type
   * @param entityId
   */
  public void removeAgenda(String type, String entityId) {
    List<JsonRecord> data = getNetTempData(entityId, type, 3);
    if (data==null || data.isEmpty()) {
      return;
    } else {
      for (int i = 0; i < data.size(); i++) {
        removeNetTempData(type, data.get(i).key);
      }
    }
  }

  public void deleteAttendee(String type, String entityId, String userId) {
    if (TextUtils.isEmpty(type) || TextUtils.isEmpty(entityId) || TextUtils.isEmpty(userId)) return;

    // Passing false loads attendees whatever their response status, so the rewritten JSON keeps
    // those who have not accepted.
    List<Attendee> attendeeList = getAttendees(type, entityId, false);
    if (attendeeList != null && attendeeList.size() > 0) {
      int removeIndex = -1;
      for (int i = 0; i < attendeeList.size(); i++) {
        Attendee attendee = attendeeList.get(i);
        if (TextUtils.equals(userId, attendee.getUserCode())) {
          removeIndex = i;
          break;
        }
      }
      // Index 0 is the organizer that parseAttendees puts first, so only a match at index 1 or
      // later is removed. A miss leaves removeIndex at -1 and the list unchanged, but the content
      // is still rewritten below.
      if (removeIndex > 0 && removeIndex < attendeeList.size()) {
        attendeeList.remove(removeIndex);
      }
    }
    // A null list means no record was found or the JSON did not parse; nothing is written then.
    if (attendeeList == null || attendeeList.isEmpty()) return;
    try {
      // The organizer carries the agenda-level closed flag and error code that parseAttendees
      // stored on it back to the top level of the JSON.
      Attendee creator = attendeeList.get(0);
      JSONObject attendeeJson = new JSONObject();
      attendeeJson.put("closed", creator.isClosed());
      attendeeJson.put("error_code", creator.getErrorCode());
      JSONObject organizerJson = new JSONObject();
      organizerJson.put("isMyself", creator.isMyself());
      organizerJson.put("userCode", creator.getUserCode());
      organizerJson.put("avatarUrl", creator.getAvatarUrl());
      organizerJson.put("username", creator.getUsername());
      organizerJson.put("name", creator.getName());
      attendeeJson.put("organizer", organizerJson);

      // Each attendee after the organizer becomes a holder with a nested user object plus
      // responseStatus and the two times, which is the shape parseAttendees reads.
      JSONArray attendeesJson = new JSONArray();
      // attendees
      for (int i = 1; i < attendeeList.size(); i++) {
        Attendee attendee = attendeeList.get(i);
        JSONObject holder = new JSONObject();

        JSONObject userJson = new JSONObject();
        userJson.put("isMyself", attendee.isMyself());
        userJson.put("userCode", attendee.getUserCode());
        userJson.put("avatarUrl", attendee.getAvatarUrl());
        userJson.put("username", attendee.getUsername());
        userJson.put("name", attendee.getName());

        holder.put("user", userJson);
        holder.put("responseStatus", attendee.getResponseStatus());
        holder.put("createdTime", attendee.getCreatedTime());
        holder.put("modifiedTime", attendee.getModifiedTime());
        attendeesJson.put(holder);
      }
      attendeeJson.put("attendees", attendeesJson);
      updateAgendaContent(type, entityId, attendeeJson.toString());
    } catch (JSONException e) {
      AppLog.logErrorThrowable(TAG, "deleteAttendee json exception:", e);
    }
  }
  /**
   *  获取日程参与人
   * @param type
   * @param entityId
   */
  public List<Attendee> getAttendees(String type, String entityId, boolean acceptSimple) {
    // Returns null when nothing is stored; otherwise matches beyond the first are removed before
    // parsing, so reading also trims duplicates.
    List<JsonRecord> data = getNetTempData(entityId, type, 3);
    if (data==null || data.isEmpty()) {
      return null;
    } else {
      JsonRecord jsonRecord = data.get(0);
      if (data.size() >= 2) {
        for (int i = 1; i < data.size(); i++) {
          removeNetTempData(type, data.get(i).key);
        }
      }
      return parseAttendees(type, jsonRecord.json, acceptSimple);
    }
  }

  /**
   * The organizer is always first in the result, even when the JSON has no "organizer" object;
   * then it carries only the closed flag and error code. Entries whose isMyself is true take their
   * user code, avatar, name and username from the account manager's user for userId, not from the
   * JSON. Returns null when the content does not parse or an attendee entry lacks a "user" object,
   * because getJSONObject throws there.
   */
  private static List<Attendee> parseAttendees(String userId, String content, boolean acceptedOnly) {
    Task3 currentUser = SelsaTixApplicationBase.getInstance().getAccountManager().getUserById(userId);
    try {
      List <Attendee> attendees = new ArrayList <> ();
      JSONObject attendeeJson = new JSONObject(content);
      boolean closed = attendeeJson.optBoolean("closed", false);
      JSONObject creatorJson = attendeeJson.optJSONObject("organizer");
      String eventInviteError = attendeeJson.optString("error_code");
      Attendee creator = new Attendee();
      if (creatorJson != null) {
        creator.setTaskCreator(true);
        creator.setMyself(creatorJson.optBoolean("isMyself"));
        if (creator.isMyself()) {
          creator.setUserCode(currentUser.projectSid);
          creator.setAvatarUrl(currentUser.projectColor);
          creator.setName(currentUser.content);
          creator.setUsername(currentUser.projectId);
        } else {
          creator.setUserCode(creatorJson.optString("userCode"));
          creator.setAvatarUrl(creatorJson.optString("avatarUrl"));
          creator.setName(creatorJson.optString("name"));
          creator.setUsername(creatorJson.optString("username"));
        }
      }
      creator.setClosed(closed);
      creator.setErrorCode(eventInviteError);
      attendees.add(creator);

      JSONArray attendeesJSONArray = attendeeJson.optJSONArray("attendees");
      if (attendeesJSONArray != null) {
        for (int i = 0; i < attendeesJSONArray.length(); i++) {
          JSONObject attendeeHolerJson = attendeesJSONArray.getJSONObject(i);
          Attendee attendee = new Attendee();
          attendee.setTaskCreator(false);
          // An entry without responseStatus counts as "accepted", so it passes the acceptedOnly
          // filter.
          attendee.setResponseStatus(attendeeHolerJson.optString("responseStatus", "accepted"));
          attendee.setCreatedTime(DateUtils.parseDate(attendeeHolerJson.optString("createdTime")));
          attendee.setModifiedTime(DateUtils.parseDate(attendeeHolerJson.optString("modifiedTime")));

          JSONObject userJson = attendeeHolerJson.getJSONObject("user");
          attendee.setMyself(userJson.optBoolean("isMyself"));
          if (attendee.isMyself()) {
            attendee.setUserCode(currentUser.projectSid);
            attendee.setAvatarUrl(currentUser.projectColor);
            attendee.setName(currentUser.content);
            attendee.setUsername(currentUser.projectId);
          } else {
            attendee.setUserCode(userJson.optString("userCode"));
            attendee.setAvatarUrl(userJson.optString("avatarUrl"));
            attendee.setName(userJson.optString("name"));
            attendee.setUsername(userJson.optString("username"));
          }
          // With acceptedOnly, any status other than "accepted" is skipped; without it, every
          // entry is kept.
          if (acceptedOnly && "accepted".equals(attendee.getResponseStatus())) {
            attendees.add(attendee);
          } else if (!acceptedOnly) {
            attendees.add(attendee);
          }
        }
      }

      return attendees;
    } catch (JSONException e) {
      AppLog.logErrorThrowable(TAG, "loadAttendee :", e);
    }
    return null;
  }
}
