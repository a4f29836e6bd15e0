// Stand-in for the smart engine helper SDK (com.oplus.smartenginehelper), which is not served: the
// coder into which a card writes what its views show (text, visibility, images, colours, custom
// data, click actions). The stand-in records each value per view id, so a run can read back what
// the card set.
package com.oplus.smartenginehelper.dsl;

import com.oplus.smartenginehelper.entity.StartActivityClickEntity;
import com.oplus.smartenginehelper.entity.appusage.DrawInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DSLCoder {
    /** view id -> attribute -> value */
    private final Map<String, Map<String, Object>> mViews = new LinkedHashMap<>();

    private void set(String viewId, String attr, Object value) {
        Map<String, Object> view = mViews.get(viewId);
        if (view == null) {
            view = new LinkedHashMap<>();
            mViews.put(viewId, view);
        }
        view.put(attr, value);
    }

    /** The value last set for [attr] on [viewId], or null. */
    public Object get(String viewId, String attr) {
        Map<String, Object> view = mViews.get(viewId);
        return view == null ? null : view.get(attr);
    }

    public void setTextViewText(String viewId, CharSequence text) {
        set(viewId, "text", text == null ? null : text.toString());
    }

    public void setVisibility(String viewId, int visibility) {
        set(viewId, "visibility", visibility);
    }

    public void setImageViewResource(String viewId, String resource) {
        set(viewId, "src", resource);
    }

    public void setImageViewResource(String viewId, int resId) {
        set(viewId, "src", resId);
    }

    public void setBackground(String viewId, String resource) {
        set(viewId, "background", resource);
    }

    public void setTextColor(String viewId, String color) {
        set(viewId, "textColor", color);
    }

    public void setCustomData(String viewId, String key, Object value) {
        set(viewId, key, value);
    }

    public void setAppUsageDrawInfo(String viewId, DrawInfo drawInfo) {
        set(viewId, "draw", drawInfo.getJsonObject());
    }

    public void setOnClickStartActivity(String viewId, StartActivityClickEntity entity) {
        set(viewId, "onClick", entity.getJsonObject());
    }

    /** Everything recorded, as JSON: {viewId: {attr: value}}. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, Object>> view : mViews.entrySet()) {
                JSONObject attrs = new JSONObject();
                for (Map.Entry<String, Object> attr : view.getValue().entrySet()) {
                    attrs.put(attr.getKey(), attr.getValue());
                }
                json.put(view.getKey(), attrs);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
