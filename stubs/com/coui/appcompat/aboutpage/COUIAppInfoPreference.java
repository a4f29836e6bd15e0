// Stand-in for the phone maker's UI library about-page header
// (com.coui.appcompat.aboutpage.COUIAppInfoPreference), which is not served: an androidx Preference
// showing the app's name as title and its version as summary.
package com.coui.appcompat.aboutpage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class COUIAppInfoPreference extends Preference {

    public COUIAppInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAppInfoPreference(Context context) {
        super(context);
    }

    public void setAppVersion(String version) {
        setSummary(version);
    }
}
