/*
 * Request body for a delay request, mapped to and from JSON by Gson. Each private field carries a
 * SerializedName equal to its Java name, so the JSON key stays fixed even if the field is renamed.
 * Values are set one at a time through setters and read back through getters. There is only the
 * implicit no-argument constructor, so every object starts with 0 and null fields.
 */
package com.coloros.talrenix.model.http.entity;

import com.google.gson.annotations.SerializedName;

public class DelayRequestData {

    @SerializedName("clientVaId")
    private String clientVaId;
    @SerializedName("appPackage")
    private String appPackage;
    @SerializedName("appName")
    private String appName;
    /**
     * type, data, usedMinute, version, limitType and rounds are primitive ints, so Gson always
     * writes them. An unset one goes out as 0 and is never left out.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("data")
    private int data;
    @SerializedName("usedMinute")
    private int usedMinute;
    @SerializedName("version")
    private int version;
    /**
     * With Gson's default settings a null string field such as date is left out of the JSON, while
     * the int fields are still written.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("limitType")
    private int limitType;
    @SerializedName("rounds")
    private int rounds;

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getClientVaId() {
        return clientVaId;
    }

    public int getData() {
        return data;
    }

    public int getUsedMinute() {
        return usedMinute;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getDate() {
        return date;
    }

    public int getLimitType() {
        return limitType;
    }

    public int getRounds() {
        return rounds;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setUsedMinute(int usedMinute) {
        this.usedMinute = usedMinute;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setClientVaId(String clientVaId) {
        this.clientVaId = clientVaId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public void setRounds(int rounds) {
        this.rounds = rounds;
    }

    /**
     * Prints every field in declaration order, with the string values in single quotes.
     */
    @Override
    public String toString() {
        return "DelayRequestData{" +
                "clientVaId='" + clientVaId + '\'' +
                ", appPackage='" + appPackage + '\'' +
                ", appName='" + appName + '\'' +
                ", type=" + type +
                ", data=" + data +
                ", usedMinute=" + usedMinute +
                ", version=" + version +
                ", date='" + date + '\'' +
                ", limitType=" + limitType +
                ", rounds=" + rounds +
                '}';
    }
}
