/*
 * Pairs a client id with one app's setting for Java serialization. Serializing the outer object
 * also walks appSetting, so each nested type implements Serializable to avoid
 * NotSerializableException. In this variant the setting's data is held as a single string,
 * settingData, with appName beside it. SettingData is a nested value type for one day's ints, with
 * three constructors that set different subsets of its fields.
 */
package com.coloros.talrenix.model.http.entity;

import java.io.Serializable;

public class AppSettingInfo implements Serializable {
    public String clientVaId;
    public AppSetting appSetting;

    public AppSettingInfo(String clientVaId, AppSetting appSetting) {
        this.clientVaId = clientVaId;
        this.appSetting = appSetting;
    }

    public AppSettingInfo() {}

    /**
     * Unlike the top-level AppSetting, this one keeps settingData as a String and adds appName.
     */
    public static class AppSetting implements Serializable {
        public String appPackage;
        public int settingType;
        public int triggerPromptType;
        public String settingData;
        public String appName;

        public AppSetting(String appPackage, int settingType, int triggerPromptType, String settingData, String appName) {
            this.appPackage = appPackage;
            this.settingType = settingType;
            this.triggerPromptType = triggerPromptType;
            this.settingData = settingData;
            this.appName = appName;
        }

        public AppSetting() {}

        public static class SettingData implements Serializable {
            public int settingDay;
            /**
             * The initializer runs before every constructor. The three-argument constructor
             * therefore leaves this at Integer.MAX_VALUE (2147483647), while the two-argument one
             * leaves settingValue and settingValue2 at 0.
             */
            public int settingValue0 = Integer.MAX_VALUE;
            public int settingValue;
            public int settingValue2;

            public SettingData(int settingDay, int settingValue0) {
                this.settingDay = settingDay;
                this.settingValue0 = settingValue0;
            }

            public SettingData(int settingDay, int settingValue0, int settingValue, int settingValue2) {
                this.settingDay = settingDay;
                this.settingValue0 = settingValue0;
                this.settingValue = settingValue;
                this.settingValue2 = settingValue2;
            }

            public SettingData(int settingDay, int settingValue, int settingValue2) {
                this.settingDay = settingDay;
                this.settingValue = settingValue;
                this.settingValue2 = settingValue2;
            }

            @Override
            public String toString() {
                return "SettingData{" +
                        "settingDay=" + settingDay +
                        ", settingValue0=" + settingValue0 +
                        ", settingValue=" + settingValue +
                        ", settingValue2=" + settingValue2 +
                        '}';
            }
        }

        /**
         * appName is not part of this text.
         */
        @Override
        public String toString() {
            return "AppSetting{" +
                    "appPackage='" + appPackage + '\'' +
                    ", settingType=" + settingType +
                    ", triggerPromptType=" + triggerPromptType +
                    ", settingData='" + settingData + '\'' +
                    '}';
        }
    }

    /**
     * appSetting prints through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "AppSettingInfo{" +
                "clientVaId='" + clientVaId + '\'' +
                ", appSetting=" + appSetting +
                '}';
    }
}
