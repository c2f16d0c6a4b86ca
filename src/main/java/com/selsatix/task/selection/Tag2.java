/*
 * Holds one tag record (id, name, owning user, modification time, color text, sort type and sort
 * order) and lets Android pass it between components as a Parcel. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so the two must change together. equals
 * and hashCode cover the same seven fields, including the mutable ones. getColorInt turns the
 * stored color text into a packed ARGB int, or null when there is no usable color.
 */
package com.selsatix.task.selection;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;

public class Tag2 implements Parcelable {
    /**
     * Android calls this to rebuild Tag2 objects and arrays from a Parcel; createFromParcel defers
     * to the protected parcel constructor.
     */
    public static final Creator<Tag2> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int size) {
            return new Tag2[size];
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new Tag2(parcel);
        }
    };
    private static final String TAG = "pv";
    public String color;
    public Long modifiedTime;
    public String name;
    /**
     * These defaults apply only to the no-argument constructor; the other two constructors
     * overwrite them, possibly with null.
     */
    public Integer sortOrder = Integer.valueOf(0);
    public Constants.SortType sortType = Constants.SortType.PROJECT;
    public Long tagId;
    public String userId;

    @Override
    public int describeContents() {
        return 0;
    }

    public Tag2() {
    }

    protected Tag2(Parcel parcel) {
        // readValue pairs with writeValue so a null tagId or modifiedTime survives the round trip,
        // unlike a primitive readLong.
        this.tagId = (Long) parcel.readValue(Long.class.getClassLoader());
        this.name = parcel.readString();
        this.userId = parcel.readString();
        this.modifiedTime = (Long) parcel.readValue(Long.class.getClassLoader());
        this.color = parcel.readString();
        // The ordinal is read back against the current enum order, so reordering SortType
        // constants changes what parceled tags decode to; -1 marks a null sortType.
        int sortTypeOrdinal = parcel.readInt();
        this.sortType = sortTypeOrdinal == -1 ? null : Constants.SortType.values()[sortTypeOrdinal];
        this.sortOrder = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    public Tag2(Long tagId, String name, String userId, Long modifiedTime, String color, Constants.SortType sortType, Integer sortOrder) {
        this.tagId = tagId;
        this.name = name;
        this.userId = userId;
        this.modifiedTime = modifiedTime;
        this.color = color;
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getHashTag() {
        // Builds the text from userId, not name; a null userId gives "#null".
        return "#" + this.userId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public final void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public final Long getModifiedTime() {
        return this.modifiedTime;
    }

    public final Integer getSortOrder() {
        return this.sortOrder;
    }

    public final Integer getColorInt() {
        // Empty text and exactly "#FFFFFF" return null without parsing; the comparison is
        // case-sensitive, so "#ffffff" still goes to parseColor.
        if (!(TextUtils.isEmpty(this.color) || TextUtils.equals(this.color, "#FFFFFF"))) {
            try {
                // For example "#FF0000" parses to 0xFFFF0000, returned as -65536.
                return Integer.valueOf(Color.parseColor(this.color));
            } catch (Exception unused) {
                AppLog.logWarn(TAG, "UNKNOWN COLOR : " + this.color);
                // Clearing the field is a side effect: later calls return null at once, and
                // getColor, equals and hashCode then see null instead of the bad text.
                this.color = null;
            }
        }
        return null;
    }

    public final String getColor() {
        return this.color;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.tagId);
        parcel.writeString(this.name);
        parcel.writeString(this.userId);
        parcel.writeValue(this.modifiedTime);
        parcel.writeString(this.color);
        Constants.SortType sortType = this.sortType;
        // Writes -1 for a null sortType, the value the parcel constructor checks for.
        parcel.writeInt(sortType == null ? -1 : sortType.ordinal());
        parcel.writeValue(this.sortOrder);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        Tag2 otherTag = (Tag2) other;
        Long tagId = this.tagId;
        if (tagId != null) {
            if (!tagId.equals(otherTag.tagId)) {
                return false;
            }
        } else if (otherTag.tagId != null) {
            return false;
        }
        String name = this.name;
        if (name != null) {
            if (!name.equals(otherTag.name)) {
                return false;
            }
        } else if (otherTag.name != null) {
            return false;
        }
        String userId = this.userId;
        if (userId != null) {
            if (!userId.equals(otherTag.userId)) {
                return false;
            }
        } else if (otherTag.userId != null) {
            return false;
        }
        Long modifiedTime = this.modifiedTime;
        if (modifiedTime != null) {
            if (!modifiedTime.equals(otherTag.modifiedTime)) {
                return false;
            }
        } else if (otherTag.modifiedTime != null) {
            return false;
        }
        String color = this.color;
        if (color != null) {
            if (!color.equals(otherTag.color)) {
                return false;
            }
        } else if (otherTag.color != null) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough here and also handles
        // null on either side.
        if (this.sortType != otherTag.sortType) {
            return false;
        }
        Integer sortOrder = this.sortOrder;
        if (sortOrder != null) {
            boolean equals = sortOrder.equals(otherTag.sortOrder);
            return equals;
        } else if (otherTag.sortOrder != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Long tagId = this.tagId;
        int sortOrderHash = 0;
        // Each field's hash is added and the running total is multiplied by 31, so field order
        // matters; null fields add 0.
        int hashCode = (tagId != null ? tagId.hashCode() : 0) * 31;
        String name = this.name;
        int hashCode2 = (hashCode + (name != null ? name.hashCode() : 0)) * 31;
        String userId = this.userId;
        int hashCode3 = (hashCode2 + (userId != null ? userId.hashCode() : 0)) * 31;
        Long modifiedTime = this.modifiedTime;
        int hashCode4 = (hashCode3 + (modifiedTime != null ? modifiedTime.hashCode() : 0)) * 31;
        String color = this.color;
        int hashCode5 = (hashCode4 + (color != null ? color.hashCode() : 0)) * 31;
        Constants.SortType sortType = this.sortType;
        int hashCode6 = (hashCode5 + (sortType != null ? sortType.hashCode() : 0)) * 31;
        Integer sortOrder = this.sortOrder;
        if (sortOrder != null) {
            sortOrderHash = sortOrder.hashCode();
        }
        return hashCode6 + sortOrderHash;
    }
}
