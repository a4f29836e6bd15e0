package com.oplus.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Oplus platform's app access-control service (com.oplus.app.
 * OPlusAccessControlManager): per user, per control type ("type_hide" ...), a map of package name
 * to action bits as the system's privacy settings store them. Only the members the app calls.
 */
public class OPlusAccessControlManager {
    public static final int USER_CURRENT = -2;

    private static final OPlusAccessControlManager INSTANCE = new OPlusAccessControlManager();
    private final Map<String, Map<String, Integer>> store = new ConcurrentHashMap<>();

    public static OPlusAccessControlManager getInstance() {
        return INSTANCE;
    }

    public Map<String, Integer> getAccessControlAppsInfo(String type, int userId) {
        return store.computeIfAbsent(type + "/" + userId, k -> new ConcurrentHashMap<>());
    }
}
