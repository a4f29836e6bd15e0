/*
 * Holds one app's usage-limit settings as a plain mutable value object: a package name plus seven
 * int settings for limit mode, round count, active hours and minutes, day-of-week value, alarm
 * mode and method, each with a getter and setter and all printed by toString.
 */
package com.coloros.talrenix.backup;

/**
 * 备份还原所用的对象封装
 */
public class DigitalBackupBean {

    private String packageName;

    /**
     * APP限额模式
     */
    private int limitMode;

    /**
     * APP限制使用模式的上限次数(用于基于次数限制使用)
     */
    private int roundNumber;

    /**
     * APP限制使用模式的上限时间(用于周期限制使用)
     */
    private int activeHours;

    /**
     * APP限制使用模式的上限时间(用于周期限制使用)
     */
    private int activeMinutes;

    /**
     * 每周的哪几天
     */
    private int daysInWeek;

    /**
     * APP限制使用后的响铃模式
     */
    private int alarmMode;

    /**
     * 方式 - 0代表基于次数使用限制，1代表基于周期使用
     */
    private int method = 1;

    /**
     * Leaves packageName null and every int field at zero except method, which keeps its field
     * default of 1.
     */
    public DigitalBackupBean() {
    }

    /**
     * Sets all eight fields at once, and the given method replaces the default of 1, so passing 0
     * here selects the count-based mode.
     */
    public DigitalBackupBean(String packageName, int limitMode, int roundNumber, int activeHours, int activeMinutes, int daysInWeek, int alarmMode, int method) {
        this.packageName = packageName;
        this.limitMode = limitMode;
        this.roundNumber = roundNumber;
        this.activeHours = activeHours;
        this.activeMinutes = activeMinutes;
        this.daysInWeek = daysInWeek;
        this.alarmMode = alarmMode;
        this.method = method;
    }

    public int getActiveHours() {
        return activeHours;
    }

    public int getActiveMinutes() {
        return activeMinutes;
    }

    public int getAlarmMode() {
        return alarmMode;
    }

    public int getDaysInWeek() {
        return daysInWeek;
    }

    public int getLimitMode() {
        return limitMode;
    }

    public int getMethod() {
        return method;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRoundNumber() {
        return roundNumber;
    }

    public void setActiveHours(int activeHours) {
        this.activeHours = activeHours;
    }

    public void setActiveMinutes(int activeMinutes) {
        this.activeMinutes = activeMinutes;
    }

    public void setAlarmMode(int alarmMode) {
        this.alarmMode = alarmMode;
    }

    public void setDaysInWeek(int daysInWeek) {
        this.daysInWeek = daysInWeek;
    }

    public void setLimitMode(int limitMode) {
        this.limitMode = limitMode;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRoundNumber(int roundNumber) {
        this.roundNumber = roundNumber;
    }

    /**
     * Lists every field by name in declaration order, with the package name in single quotes, so a
     * null package shows as 'null'.
     */
    @Override
    public String toString() {
        return "DigitalBackupBean{" +
                "packageName='" + packageName + '\'' +
                ", limitMode=" + limitMode +
                ", roundNumber=" + roundNumber +
                ", activeHours=" + activeHours +
                ", activeMinutes=" + activeMinutes +
                ", daysInWeek=" + daysInWeek +
                ", alarmMode=" + alarmMode +
                ", method=" + method +
                '}';
    }
}
