/*
 * Notification record that keeps its type-specific details in a string map. It travels between
 * Android components as a Parcelable, and the nested converter stores the map as a JSON string.
 * Getters such as getEntityId, getShareId, getLabel and getURL read fixed keys from that map.
 * getURL picks topicUrl for forumTopic notifications and url otherwise. The parcel constructor
 * must read fields in exactly the order writeToParcel writes them, or every later field shifts.
 */
package com.selsatix.task.share.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selsatix.task.gson.JsonFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Notification implements Parcelable {
    /**
     * Parcelable requires this static CREATOR, and it rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        public Notification createFromParcel(Parcel parcel) {
            return new Notification(parcel);
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
    /**
     * isDone treats 1 as done, and no other value is interpreted in this class.
     */
    private int actionStatus;
    private long createdTime;
    private int deleted;
    private Map<String, String> data;
    /**
     * Nullable, and written to a parcel as -1 when null.
     */
    private Long id;
    private String sid;
    private int status;
    private String title;
    private String type;
    private boolean unread;
    private String userId;

    /**
     * Defaults: type "text", an empty mutable map, and deleted and status both 0.
     */
    public Notification() {
        super();
        this.type = "text";
        this.data = new HashMap();
        this.deleted = 0;
        this.status = 0;
    }

    public Notification(Parcel in) {
        super();
        this.type = "text";
        this.data = new HashMap();
        this.deleted = 0;
        this.status = 0;
        long idValue = in.readLong();
        // -1 is read back as null, so a real id of -1 would also come back as null after a round
        // trip.
        this.id = idValue == -1 ? null : Long.valueOf(idValue);
        this.sid = in.readString();
        this.userId = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        // The map comes back as whatever writeMap stored, with no check that the keys and values
        // are strings.
        this.data = in.readHashMap(HashMap.class.getClassLoader());
        this.actionStatus = in.readInt();
        this.createdTime = in.readLong();
        // unread is written as 1 or 0, and any positive int reads as true.
        this.unread = in.readInt() > 0;
        this.deleted = in.readInt();
        this.status = in.readInt();
    }

    /**
     * The defaults set above are overwritten. A null data argument leaves data null, and the key
     * getters then throw NullPointerException.
     */
    public Notification(Long id, String sid, String userId, String title, String type, Map<String, String> data, int actionStatus, long createdTime, boolean unread, int deleted, int status) {
        super();
        this.type = "text";
        this.data = new HashMap();
        this.deleted = 0;
        this.status = 0;
        this.id = id;
        this.sid = sid;
        this.userId = userId;
        this.title = title;
        this.type = type;
        this.data = data;
        this.actionStatus = actionStatus;
        this.createdTime = createdTime;
        this.unread = unread;
        this.deleted = deleted;
        this.status = status;
    }

    public int describeContents() {
        return 0;
    }

    public int getActionStatus() {
        return this.actionStatus;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public Map<String, String> getData() {
        return this.data;
    }

    public int getDeleted() {
        return this.deleted;
    }

    public String getEntityId() {
        return this.getData().get("entityId");
    }

    public String getEntityType() {
        return this.getData().get("entityType");
    }

    public Long getId() {
        return this.id;
    }

    public String getLabel() {
        return this.getData().get("label");
    }

    public String getShareId() {
        return this.getData().get("recordId");
    }

    public String getSid() {
        return this.sid;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public boolean getUnread() {
        return this.unread;
    }

    public String getURL() {
        // For example, type "forumTopic" with data topicUrl=a and url=b returns a, and any other
        // type returns b.
        return "forumTopic".equals(this.getType()) ? this.getData().get("topicUrl") : this.getData().get("url");
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean invalidShareEntity() {
        // True when the entity type, entity id or share id entry is missing or empty. Each check
        // uses TextUtils.isEmpty, so null and "" count alike.
        return TextUtils.isEmpty(this.getEntityType()) || TextUtils.isEmpty(this.getEntityId()) || TextUtils.isEmpty(this.getShareId());
    }

    public boolean isDone() {
        return this.actionStatus == 1;
    }

    public boolean isUnread() {
        return this.unread;
    }

    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void writeToParcel(Parcel dest, int flags) {
        Long id = this.id;
        // Field order here is the contract the Parcel constructor mirrors, and adding a field
        // means changing both in the same position.
        dest.writeLong(id == null ? -1 : id.longValue());
        dest.writeString(this.sid);
        dest.writeString(this.userId);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeMap(this.data);
        dest.writeInt(this.actionStatus);
        dest.writeLong(this.createdTime);
        dest.writeInt(this.unread ? 1 : 0);
        dest.writeInt(this.deleted);
        dest.writeInt(this.status);
    }

    public static class MapStringStringConverter {
        public MapStringStringConverter() {
            super();
        }

        /**
         * A null or empty column yields an empty mutable map rather than null. Otherwise the JSON
         * is parsed as a string map and copied without null or empty keys. Gson returns null for
         * the JSON text "null", and keySet then throws.
         */
        public Map<String, String> convertToEntityProperty(String databaseValue) {
            if (TextUtils.isEmpty(databaseValue)) {
                return new HashMap();
            }
            Type mapType = new TypeToken<HashMap<String, String>>() {
            }.getType();
            // The copy filters on the key only, so entries with null values survive.
            Map result = new HashMap<>();
            Map parsed = (Map) JsonFactory.createGson().fromJson(databaseValue, mapType);
            Iterator keys = parsed.keySet().iterator();
            while (true) {
                boolean hasNext = keys.hasNext();
                if (!hasNext) {
                    break;
                }
                String key = (String) keys.next();
                if (!TextUtils.isEmpty(key)) {
                    result.put(key, parsed.get(key));
                }
            }

            return result;
        }

        /**
         * The reverse of the method above: empty or null keys are dropped before serializing. For
         * example, {"":"x","url":"u"} is stored as {"url":"u"}, and an empty map is stored as {}.
         * A null map throws NullPointerException.
         */
        public String convertToDatabaseValue(Map<String, String> entityProperty) {
            Map result = new HashMap();
            Iterator keys = entityProperty.keySet().iterator();
            while (true) {
                boolean hasNext = keys.hasNext();
                if (!hasNext) {
                    break;
                }
                String key = (String) keys.next();
                if (!TextUtils.isEmpty(key)) {
                    result.put(key, entityProperty.get(key));
                }
            }

            return JsonFactory.createGson().toJson(result);
        }
    }
}
