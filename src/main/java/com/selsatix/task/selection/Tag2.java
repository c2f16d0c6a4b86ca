package com.selsatix.task.selection;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;

/**
 * Parcelable tag record. equals and hashCode compare every field, including modifiedTime and
 * sortOrder, so two copies of the same tag stop being equal after any edit.
 */
public class Tag2 implements Parcelable {
    public static final Creator<Tag2> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(int i) {
            return new Tag2[i];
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
     * These defaults apply only to the no-arg constructor. The full constructor and the parcel
     * constructor may leave these fields null.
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

    /**
     * Read order must match writeToParcel exactly: tagId, name, userId, modifiedTime, color, type
     * ordinal, sortOrder.
     */
    protected Tag2(Parcel parcel) {
        this.tagId = (Long) parcel.readValue(Long.class.getClassLoader());
        this.name = parcel.readString();
        this.userId = parcel.readString();
        this.modifiedTime = (Long) parcel.readValue(Long.class.getClassLoader());
        this.color = parcel.readString();
        int readInt = parcel.readInt();
        // -1 marks a null type. Other values index SortType.values(), so reordering that enum
        // changes what existing parcels decode to.
        this.sortType = readInt == -1 ? null : Constants.SortType.values()[readInt];
        this.sortOrder = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    public Tag2(Long l, String str, String str2, Long l2, String str3, Constants.SortType sortType, Integer num) {
        this.tagId = l;
        this.name = str;
        this.userId = str2;
        this.modifiedTime = l2;
        this.color = str3;
        this.sortType = sortType;
        this.sortOrder = num;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getHashTag() {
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
        // An empty color and "#FFFFFF" both mean no color and return null.
        if (!(TextUtils.isEmpty(this.color) || TextUtils.equals(this.color, "#FFFFFF"))) {
            try {
                return Integer.valueOf(Color.parseColor(this.color));
            } catch (Exception unused) {
                // An unparseable color is logged and cleared, so later calls return null without
                // parsing or logging again.
                AppLog.logWarn(TAG, "UNKNOWN COLOR : " + this.color);
                this.color = null;
            }
        }
        return null;
    }

    public final String getColor() {
        return this.color;
    }

    public final void setColor(String str) {
        this.color = str;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.tagId);
        parcel.writeString(this.name);
        parcel.writeString(this.userId);
        parcel.writeValue(this.modifiedTime);
        parcel.writeString(this.color);
        Constants.SortType sortType = this.sortType;
        // Writes the ordinal rather than the name, with -1 for null; this must stay in step with
        // the parcel constructor.
        parcel.writeInt(sortType == null ? -1 : sortType.ordinal());
        parcel.writeValue(this.sortOrder);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a plain Tag2.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Tag2 tag2 = (Tag2) obj;
        Long l = this.tagId;
        if (l != null) {
            if (!l.equals(tag2.tagId)) {
                return false;
            }
        } else if (tag2.tagId != null) {
            return false;
        }
        String str = this.name;
        if (str != null) {
            if (!str.equals(tag2.name)) {
                return false;
            }
        } else if (tag2.name != null) {
            return false;
        }
        String str2 = this.userId;
        if (str2 != null) {
            if (!str2.equals(tag2.userId)) {
                return false;
            }
        } else if (tag2.userId != null) {
            return false;
        }
        Long l2 = this.modifiedTime;
        if (l2 != null) {
            if (!l2.equals(tag2.modifiedTime)) {
                return false;
            }
        } else if (tag2.modifiedTime != null) {
            return false;
        }
        String str3 = this.color;
        if (str3 != null) {
            if (!str3.equals(tag2.color)) {
                return false;
            }
        } else if (tag2.color != null) {
            return false;
        }
        if (this.sortType != tag2.sortType) {
            return false;
        }
        Integer num = this.sortOrder;
        if (num != null) {
            boolean equals = num.equals(tag2.sortOrder);
            return equals;
        } else if (tag2.sortOrder != null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Long l = this.tagId;
        int i = 0;
        // Uses the same fields as equals, combined by multiplying by 31 at each step; null fields
        // add 0.
        int hashCode = (l != null ? l.hashCode() : 0) * 31;
        String str = this.name;
        int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.userId;
        int hashCode3 = (hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 31;
        Long l2 = this.modifiedTime;
        int hashCode4 = (hashCode3 + (l2 != null ? l2.hashCode() : 0)) * 31;
        String str3 = this.color;
        int hashCode5 = (hashCode4 + (str3 != null ? str3.hashCode() : 0)) * 31;
        Constants.SortType sortType = this.sortType;
        int hashCode6 = (hashCode5 + (sortType != null ? sortType.hashCode() : 0)) * 31;
        Integer num = this.sortOrder;
        if (num != null) {
            i = num.hashCode();
        }
        return hashCode6 + i;
    }
}
