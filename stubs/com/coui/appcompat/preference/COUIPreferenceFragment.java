// Stand-in for the phone maker's UI library preference screen
// (com.coui.appcompat.preference.COUIPreferenceFragment), which is not served: an androidx
// PreferenceFragmentCompat that names its page with getTitle(). Like the library, it declares its
// overrides without nullness annotations.
package com.coui.appcompat.preference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

public class COUIPreferenceFragment extends PreferenceFragmentCompat {

    /** The page title, shown as the activity's title once the list is made; null keeps it. */
    public String getTitle() {
        return null;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        String title = getTitle();
        if (activity != null && title != null) {
            activity.setTitle(title);
        }
    }
}
