/*
 * Carries one app-limit record between components as a Parcelable. The Parcel constructor reads
 * the eight public fields and writeToParcel writes them, both in one fixed order, and the Android
 * framework uses CREATOR to rebuild instances. The nested AppSetting holds three ints for one
 * day's setting and parcels them the same way. The reader and the writer must match field for
 * field, so a field that is added or moved has to change in both methods together.
 */
package com.coloros.talrenix.model.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppLimitInfo implements Parcelable {
    public String appPackage;
    public int settingType;
    public int triggerPromptType;
    public String settingData;
    public String appName;
    public String observerName;
    public int instructionId;
    public String instructionData;

    /**
     * Reads in exactly the order writeToParcel writes: string, two ints, three strings, int,
     * string. A single mismatch shifts every later field.
     */
    protected AppLimitInfo(Parcel parcel) {
        appPackage = parcel.readString();
        settingType = parcel.readInt();
        triggerPromptType = parcel.readInt();
        settingData = parcel.readString();
        appName = parcel.readString();
        observerName = parcel.readString();
        instructionId = parcel.readInt();
        instructionData = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appPackage);
        dest.writeInt(settingType);
        dest.writeInt(triggerPromptType);
        dest.writeString(settingData);
        dest.writeString(appName);
        dest.writeString(observerName);
        dest.writeInt(instructionId);
        dest.writeString(instructionData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework's Parcel reading calls use this to rebuild instances. newArray only allocates
     * an array of nulls of the asked size.
     */
    public static final Creator<AppLimitInfo> CREATOR = new Creator<AppLimitInfo>() {
        @Override
        public AppLimitInfo createFromParcel(Parcel in) {
            return new AppLimitInfo(in);
        }

        @Override
        public AppLimitInfo[] newArray(int size) {
            return new AppLimitInfo[size];
        }
    };

    /**
     * This nested type is separate from the top-level AppSetting class in this package, despite
     * the shared name.
     */
    public static class AppSetting implements Parcelable {
        public int settingDay;
        public int settingValue;
        public int settingValue2;

        public AppSetting(int settingDay, int settingValue, int settingValue2) {
            this.settingDay = settingDay;
            this.settingValue = settingValue;
            this.settingValue2 = settingValue2;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(settingDay);
            dest.writeInt(settingValue);
            dest.writeInt(settingValue2);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AppSetting> CREATOR = new Creator<AppSetting>() {
            @Override
            public AppSetting createFromParcel(Parcel in) {
                return new AppSetting(in);
            }

            @Override
            public AppSetting[] newArray(int size) {
                return new AppSetting[size];
            }
        };

        /**
         * Reads the three ints in the order writeToParcel wrote them: settingDay, settingValue,
         * settingValue2.
         */
        protected AppSetting(Parcel in) {
            settingDay = in.readInt();
            settingValue = in.readInt();
            settingValue2 = in.readInt();
        }
    }

    /**
     * Each string field is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "AppLimitInfo{" +
                "appPackage='" + appPackage + '\'' +
                ", settingType=" + settingType +
                ", triggerPromptType=" + triggerPromptType +
                ", settingData='" + settingData + '\'' +
                ", appName='" + appName + '\'' +
                ", observerName='" + observerName + '\'' +
                ", instructionId=" + instructionId +
                ", instructionData='" + instructionData + '\'' +
                '}';
    }
}
