/*
 * Holds one app's usage-limit setting and carries it between components as a Parcelable. Selected
 * weekdays are the keys of mDayHourMap, each produced by TimeTextUtils.weekdayToBitMask, and the
 * value stored with a key is activeHour at the moment that day was selected. getWeekdayIntBits ORs
 * the selected keys into one int. mDaysOfWeek is a separate int that changes only through
 * setDaysOfWeek, setOneDay or unparceling, and is never derived from the map. copy, equals and
 * hashCode cover the same twelve fields, and the parcel methods write and read them all, so a new
 * field belongs in all five places.
 */
package com.coloros.talrenix.model.http.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.ArrayMap;

import app.util.DateUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import app.binding.visibility.CommonUtils;
import app.binding.visibility.TimeTextUtils;

/**
 * Store upload information
 */
public class UploadUseSettingInfo implements Parcelable {
    //packageName
    public String appPackage;
    public boolean supportRound;
    /**
     * New instances start with opType 1 and triggerPromptType 2; every other number starts at 0.
     */
    public int opType = 1;
    public int setType;
    public int triggerPromptType = 2;
    public int roundNum;
    /**
     * Keys are weekday masks from TimeTextUtils.weekdayToBitMask. Values are the activeHour that
     * was in force when each day was selected.
     */
    public Map<Integer, Integer> mDayHourMap = new ArrayMap<>();
    //valid hour
    public int activeHour;
    //valid minute
    public int activeMinute;
    public boolean userModified;
    public int method;
    //valid week
    private int mDaysOfWeek;

    public UploadUseSettingInfo(String appPackage) {
        this.appPackage = appPackage;
    }

    public UploadUseSettingInfo() {
    }

    /**
     * Builds a new instance field by field, with the map going through CommonUtils.copyMap.
     */
    public UploadUseSettingInfo copy() {
        UploadUseSettingInfo b = new UploadUseSettingInfo();
        b.appPackage = appPackage;
        b.supportRound = supportRound;
        b.opType = opType;
        b.setType = setType;
        b.triggerPromptType = triggerPromptType;
        b.roundNum = roundNum;
        b.mDayHourMap = CommonUtils.copyMap(mDayHourMap);
        b.activeHour = activeHour;
        b.activeMinute = activeMinute;
        b.method = method;
        b.userModified = userModified;
        b.mDaysOfWeek = mDaysOfWeek;
        return b;
    }

    /**
     * Equality that handles nulls: two nulls are equal, and a null against a non-null is not.
     * Otherwise a.equals(b) decides.
     */
    private boolean compareObject(Object a, Object b) {
        if (a == null && b == null) {
            return true;
        }
        if (a == null) {
            return false;
        }
        return a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof UploadUseSettingInfo)) {
            return false;
        } else {
            UploadUseSettingInfo another = (UploadUseSettingInfo)o;
            // Every field counts, userModified and method included. Two settings with the same
            // limits but a different userModified flag are therefore not equal.
            if (supportRound != another.supportRound
                    || opType != another.opType
                    || setType != another.setType
                    || triggerPromptType != another.triggerPromptType
                    || roundNum != another.roundNum
                    || activeHour != another.activeHour
                    || activeMinute != another.activeMinute
                    || method != another.method
                    || userModified != another.userModified
                    || mDaysOfWeek != another.mDaysOfWeek
                    || !compareObject(appPackage, another.appPackage)
                    || !compareObject(mDayHourMap, another.mDayHourMap)) {
                return false;
            }
            return true;
        }
    }

    /**
     * For each weekday from DateUtils.getWeekdayIterator, ORs in that day's mask if the mask is a
     * key in mDayHourMap. For example, if two selected days have masks 1 and 4, the result is 5.
     * This reads the map only and never mDaysOfWeek.
     */
    public int getWeekdayIntBits() {
        int daysOfWeek = 0;
        Iterator<Integer> days = DateUtils.getWeekdayIterator();
        while (days.hasNext()) {
            int day = days.next();
            daysOfWeek = daysOfWeek | (isCalendarWeekdaySelected(day) ? TimeTextUtils.weekdayToBitMask(day) : 0);
        }
        return daysOfWeek;
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(appPackage, supportRound, opType, setType, triggerPromptType, roundNum, mDayHourMap, activeHour, activeMinute,
                method, userModified, mDaysOfWeek);
    }

    /**
     * A null map is first replaced by an empty one, so this returns false instead of throwing.
     */
    public boolean isCalendarWeekdaySelected(int day) {
        if (mDayHourMap == null) {
            mDayHourMap = new ArrayMap<>();
        }
        return mDayHourMap.containsKey(TimeTextUtils.weekdayToBitMask(day));
    }

    /**
     * Turns the time value into a weekday with DateUtils.getCalendarWeekday, then checks that
     * weekday against the map.
     */
    public boolean isDaySelected(long timeMills) {
        int day = DateUtils.getCalendarWeekday(timeMills);
        return isCalendarWeekdaySelected(day);
    }

    /**
     * mDayHourMap must be non-null here. Removing the last day sets setType to 0.
     */
    public void removeDaysLimit(int day) {
        mDayHourMap.remove(TimeTextUtils.weekdayToBitMask(day));
        if (mDayHourMap.isEmpty()) {
            setType = 0;
        }
    }

    /**
     * Selects every weekday from DateUtils.getWeekdayIterator, each with the current activeHour.
     * Days that are already selected get that hour written over their old value.
     */
    public void setCalendarWeekdaySelectAll() {
        Iterator<Integer> days = DateUtils.getWeekdayIterator();
        while (days.hasNext()) {
            setCalendarWeekdaySelected(days.next(), true);
        }
    }

    public void setCalendarWeekdaySelected(int day, boolean selected) {
        if (mDayHourMap == null) {
            mDayHourMap = new ArrayMap<>();
        }
        if (selected) {
            // Stores activeHour as it is now. Changing activeHour later does not update days that
            // are already in the map.
            mDayHourMap.put(TimeTextUtils.weekdayToBitMask(day), activeHour);
        } else {
            mDayHourMap.remove(TimeTextUtils.weekdayToBitMask(day));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appPackage);
        dest.writeByte(this.supportRound ? (byte) 1 : (byte) 0);
        dest.writeInt(this.opType);
        dest.writeInt(this.setType);
        dest.writeInt(this.triggerPromptType);
        dest.writeInt(this.roundNum);
        // Writes the map as its size followed by each key and value through writeValue, and the
        // Parcel constructor reads back the same count in the same order. mDayHourMap must be
        // non-null here.
        dest.writeInt(this.mDayHourMap.size());
        for (Map.Entry<Integer, Integer> entry : this.mDayHourMap.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        dest.writeInt(this.activeHour);
        dest.writeInt(this.activeMinute);
        dest.writeInt(this.method);
        //Whether the user has modified the record
        dest.writeByte(this.userModified ? (byte) 1 : (byte) 0);
        dest.writeInt(mDaysOfWeek);
    }

    protected UploadUseSettingInfo(Parcel in) {
        this.appPackage = in.readString();
        this.supportRound = in.readByte() != 0;
        this.opType = in.readInt();
        this.setType = in.readInt();
        this.triggerPromptType = in.readInt();
        this.roundNum = in.readInt();
        int mDayHourMapSize = in.readInt();
        // Sized from the count read from the parcel. Each key and each value is read back as a
        // boxed Integer.
        this.mDayHourMap = new ArrayMap<>(mDayHourMapSize);
        for (int i = 0; i < mDayHourMapSize; i++) {
            Integer key = (Integer)in.readValue(Integer.class.getClassLoader());
            Integer value = (Integer)in.readValue(Integer.class.getClassLoader());
            this.mDayHourMap.put(key, value);
        }
        this.activeHour = in.readInt();
        this.activeMinute = in.readInt();
        this.method = in.readInt();
        this.userModified = in.readByte() != 0;
        this.mDaysOfWeek = in.readInt();
    }

    public static final Creator<UploadUseSettingInfo> CREATOR = new Creator<UploadUseSettingInfo>() {
        @Override
        public UploadUseSettingInfo createFromParcel(Parcel source) {
            return new UploadUseSettingInfo(source);
        }

        @Override
        public UploadUseSettingInfo[] newArray(int size) {
            return new UploadUseSettingInfo[size];
        }
    };

    public int getDaysOfWeek() {
        return mDaysOfWeek;
    }

    public void setDaysOfWeek(int daysOfWeek) {
        mDaysOfWeek = daysOfWeek;
    }

    /**
     * ORs the given bits into mDaysOfWeek, so bits already set stay set. Only setDaysOfWeek or
     * unparceling replaces the whole value.
     */
    public void setOneDay(int day) {
        this.mDaysOfWeek |= day;
    }

    /**
     * Converts activeHour and activeMinute to milliseconds: 2 h 30 min gives (2*60+30)*60*1000 =
     * 9,000,000. The arithmetic is done in int, so the result stays in range only up to about 596
     * hours.
     */
    public int getMills() {
        return ((activeHour * 60 + activeMinute) * 60) * 1000;
    }

    @Override
    public String toString() {
        return "UploadUseSettingInfo{" +
                "appPackage='" + appPackage + '\'' +
                ", supportRound=" + supportRound +
                ", opType=" + opType +
                ", setType=" + setType +
                ", triggerPromptType=" + triggerPromptType +
                ", roundNum=" + roundNum +
                ", mDayHourMap=" + mDayHourMap +
                ", activeHour=" + activeHour +
                ", activeMinute=" + activeMinute +
                ", userModified=" + userModified +
                ", mDaysOfWeek=" + mDaysOfWeek +
                ", method=" + method +
                '}';
    }
}
