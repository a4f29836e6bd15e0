/*
 * Serializable holder that pairs a current and a previous DisabledTimeSettings with a list of
 * DisabledApp entries. It has only plain getters and setters, with no validation, and each field
 * stays null until it is set.
 */
package com.coloros.talrenix.module.communicate.beans;

import com.coloros.talrenix.model.entities.DisabledTimeSettings;

import java.io.Serializable;
import java.util.List;

/**
 * 停用计划实体类
 *
 */
public class DisabledTimeParams implements Serializable {
    DisabledTimeSettings disableTimeSetting;
    DisabledTimeSettings oldDisableTimeSetting;
    /**
     * The setter stores the caller's list reference and the getter hands back that same reference,
     * so changes made through either are shared.
     */
    List<DisabledApp>    appLimitSettingList;

    public List<DisabledApp> getAppLimitSettingList() {
        return appLimitSettingList;
    }

    public DisabledTimeSettings getDisableTimeSetting() {
        return disableTimeSetting;
    }

    public DisabledTimeSettings getOldDisableTimeSetting() {
        return oldDisableTimeSetting;
    }

    public void setAppLimitSettingList(List<DisabledApp> appLimitSettingList) {
        this.appLimitSettingList = appLimitSettingList;
    }

    public void setDisableTimeSetting(DisabledTimeSettings disableTimeSetting) {
        this.disableTimeSetting = disableTimeSetting;
    }

    public void setOldDisableTimeSetting(DisabledTimeSettings oldDisableTimeSetting) {
        this.oldDisableTimeSetting = oldDisableTimeSetting;
    }

}
