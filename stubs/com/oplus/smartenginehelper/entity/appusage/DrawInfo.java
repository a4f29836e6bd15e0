// Stand-in for the smart engine helper SDK (com.oplus.smartenginehelper), which is not served: the
// drawing settings and bars of a card's usage chart, kept as the JSON (getJsonObject) that the
// card host's chart view reads. Callers may add their own keys to that JSON.
package com.oplus.smartenginehelper.entity.appusage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawInfo {
    private final JSONObject mJson = new JSONObject();

    private void put(String key, Object value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public float getRectWidth() {
        return (float) mJson.optDouble("rectWidth", 0);
    }

    public void setRectWidth(float value) {
        put("rectWidth", value);
    }

    public float getTopPadding() {
        return (float) mJson.optDouble("topPadding", 0);
    }

    public void setTopPadding(float value) {
        put("topPadding", value);
    }

    public float getMaxValue() {
        return (float) mJson.optDouble("maxValue", 0);
    }

    public void setMaxValue(float value) {
        put("maxValue", value);
    }

    public float getChartBottomMargin() {
        return (float) mJson.optDouble("chartBottomMargin", 0);
    }

    public void setChartBottomMargin(float value) {
        put("chartBottomMargin", value);
    }

    public float getChartEndMargin() {
        return (float) mJson.optDouble("chartEndMargin", 0);
    }

    public void setChartEndMargin(float value) {
        put("chartEndMargin", value);
    }

    public float getChartStartMargin() {
        return (float) mJson.optDouble("chartStartMargin", 0);
    }

    public void setChartStartMargin(float value) {
        put("chartStartMargin", value);
    }

    public boolean getShowDashLine() {
        return mJson.optBoolean("showDashLine");
    }

    public void setShowDashLine(boolean value) {
        put("showDashLine", value);
    }

    public boolean getShowAnim() {
        return mJson.optBoolean("showAnim");
    }

    public void setShowAnim(boolean value) {
        put("showAnim", value);
    }

    public String getYMaxString() {
        return mJson.optString("yMaxString", null);
    }

    public void setYMaxString(String value) {
        put("yMaxString", value);
    }

    public String getYMediumString() {
        return mJson.optString("yMediumString", null);
    }

    public void setYMediumString(String value) {
        put("yMediumString", value);
    }

    public String getYMinString() {
        return mJson.optString("yMinString", null);
    }

    public void setYMinString(String value) {
        put("yMinString", value);
    }

    public String getDefaultColor() {
        return mJson.optString("defaultColor", null);
    }

    public void setDefaultColor(String value) {
        put("defaultColor", value);
    }

    public String getTop1Color() {
        return mJson.optString("top1Color", null);
    }

    public void setTop1Color(String value) {
        put("top1Color", value);
    }

    public String getTop2Color() {
        return mJson.optString("top2Color", null);
    }

    public void setTop2Color(String value) {
        put("top2Color", value);
    }

    public String getTop3Color() {
        return mJson.optString("top3Color", null);
    }

    public void setTop3Color(String value) {
        put("top3Color", value);
    }

    public String getTop4Color() {
        return mJson.optString("top4Color", null);
    }

    public void setTop4Color(String value) {
        put("top4Color", value);
    }

    public String getBackgroundColor() {
        return mJson.optString("backgroundColor", null);
    }

    public void setBackgroundColor(String value) {
        put("backgroundColor", value);
    }

    public int getType() {
        return mJson.optInt("type");
    }

    public void setType(int value) {
        put("type", value);
    }

    /** Adds one bar to the chart, after those added before. */
    public void addData(DrawData data) {
        JSONArray bars = mJson.optJSONArray("data");
        if (bars == null) {
            bars = new JSONArray();
            put("data", bars);
        }
        bars.put(data.getJsonObject());
    }

    public JSONObject getJsonObject() {
        return mJson;
    }
}
