/*
 * Serializable holder for one app's package, display name and disable-time type, set through the
 * constructor or the setters.
 */
package com.coloros.talrenix.module.communicate.beans;

import java.io.Serializable;

/**
 * 被停用的应用
 *
 */
public class DisabledApp implements Serializable {
    int    disableTimeType;
    String appPackage;
    String appName;

    /**
     * The constructor takes the package first, then the name, then the type, which differs from
     * the order the fields are declared in.
     */
    public DisabledApp(String appPackage, String appName, int type) {
        this.appPackage = appPackage;
        this.appName = appName;
        this.disableTimeType = type;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getDisableTimeType() {
        return disableTimeType;
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setDisableTimeType(int type) {
        this.disableTimeType = type;
    }

}
