package com.coloros.talrenix.module.communicate.beans;

/**
 * A request to let one app through the disabled time once: the package name, as the guard app
 * sends and receives it in JSON.
 */
public class DelayDisabledTime {
    private String appPackage;

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
