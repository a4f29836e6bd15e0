// Stand-in for the smart engine helper SDK (com.oplus.smartenginehelper), which is not served: one
// bar of a card's usage chart (the default part and the parts of the top four apps), kept as JSON.
package com.oplus.smartenginehelper.entity.appusage;

import org.json.JSONException;
import org.json.JSONObject;

public class DrawData {
    private final JSONObject mJson = new JSONObject();

    private void put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public float getDefault() {
        return (float) mJson.optDouble("default", 0);
    }

    public void setDefault(float value) {
        put("default", value);
    }

    public float getTop1() {
        return (float) mJson.optDouble("top1", 0);
    }

    public void setTop1(float value) {
        put("top1", value);
    }

    public float getTop2() {
        return (float) mJson.optDouble("top2", 0);
    }

    public void setTop2(float value) {
        put("top2", value);
    }

    public float getTop3() {
        return (float) mJson.optDouble("top3", 0);
    }

    public void setTop3(float value) {
        put("top3", value);
    }

    public float getTop4() {
        return (float) mJson.optDouble("top4", 0);
    }

    public void setTop4(float value) {
        put("top4", value);
    }

    public JSONObject getJsonObject() {
        return mJson;
    }
}
