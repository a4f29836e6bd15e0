// Stand-in for the smart engine helper SDK (com.oplus.smartenginehelper), which is not served: the
// activity a card starts when its view is clicked (action, package, category, flags, extras),
// kept as the JSON the card host reads.
package com.oplus.smartenginehelper.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivityClickEntity {
    private final JSONObject mJson = new JSONObject();
    private final JSONObject mParams = new JSONObject();
    private int mFlags;

    private void put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getAction() {
        return mJson.optString("action", null);
    }

    public void setAction(String action) {
        put("action", action);
    }

    public String getPackageName() {
        return mJson.optString("packageName", null);
    }

    public void setPackageName(String packageName) {
        put("packageName", packageName);
    }

    public String getCategory() {
        return mJson.optString("category", null);
    }

    public void setCategory(String category) {
        put("category", category);
    }

    public void addFlag(int flag) {
        mFlags |= flag;
        put("flags", mFlags);
    }

    public void setParams(String key, String value) {
        try {
            mParams.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        put("params", mParams);
    }

    public JSONObject getJsonObject() {
        return mJson;
    }
}
