/*
 * Plain holder for one app's setting: a package name, two int type codes, and a list of per-day
 * SettingData entries. Unlike the like-named nested classes in this package, it is neither
 * Parcelable nor Serializable.
 */
package com.coloros.talrenix.model.http.entity;

import java.util.ArrayList;

public class AppSetting {
    public String appPackage;
    public int settingType;
    public int triggerPromptType;
    public ArrayList<SettingData> settingData;

    public AppSetting(String appPackage, int settingType, int triggerPromptType, ArrayList<SettingData> settingData) {
        this.appPackage = appPackage;
        this.settingType = settingType;
        this.triggerPromptType = triggerPromptType;
        this.settingData = settingData;
    }

    public AppSetting() {}

    /**
     * One day's values. The three-argument constructor leaves settingValue0 at the int default of
     * 0.
     */
    public static class SettingData {
        public int settingDay;
        public int settingValue0;
        public int settingValue;
        public int settingValue2;

        public SettingData(int settingDay, int settingValue, int settingValue2) {
            this.settingDay = settingDay;
            this.settingValue = settingValue;
            this.settingValue2 = settingValue2;
        }

        public SettingData(int settingDay, int settingValue0, int settingValue, int settingValue2) {
            this.settingDay = settingDay;
            this.settingValue0 = settingValue0;
            this.settingValue = settingValue;
            this.settingValue2 = settingValue2;
        }

        /**
         * settingValue0 is not part of this text, so two entries that differ only there print the
         * same.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("AppSetting:");
            sb.append("settingDay:" + settingDay);
            sb.append(", settingValue:" + settingValue);
            sb.append(", settingValue2:" + settingValue2);
            return sb.toString();
        }
    }

    /**
     * settingData prints through ArrayList.toString, which calls each SettingData.toString in
     * turn, or prints null when the list is unset.
     */
    @Override
    public String toString() {
        return "AppSetting{" +
                "appPackage='" + appPackage + '\'' +
                ", settingType=" + settingType +
                ", triggerPromptType=" + triggerPromptType +
                ", settingData=" + settingData +
                '}';
    }
}
