/*
 * Hosts the fragment that picks whitelist apps for disabled-time settings. Callers start it for a
 * result, passing the settings in the intent, and the activity registers itself as the fragment's
 * selection callback once the fragment is attached.
 */
package com.coloros.talrenix.module.setting.disabledtime.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.coloros.talrenix.R;
import com.coloros.talrenix.base.BasePreferenceActivity;
import com.coloros.talrenix.model.entities.DisabledTimeSettings;

public class DisabledTimeWhiteListSelectActivity extends BasePreferenceActivity
        implements DisabledTimeWhiteListSelectFragment.SelectionCallback {
    private View emptyView;

    public static Intent createIntent(Activity activity, DisabledTimeSettings disabledTimeSettings) {
        Intent intent = new Intent(activity, DisabledTimeWhiteListSelectActivity.class);
        Bundle bundle = new Bundle();
        // The settings go inside a Bundle, and that Bundle is stored under the same
        // "EXTRA_SETTINGS" key, so a reader must take the bundle first and then the serializable
        // from inside it.
        bundle.putSerializable("EXTRA_SETTINGS", disabledTimeSettings);
        intent.putExtra("EXTRA_SETTINGS", bundle);
        // Together with CLEAR_TOP, an instance already in the task is reused, and the activities
        // above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.emptyView = findViewById(R.id.empty);
        // The lambda runs with the created fragment so the callback is wired once the fragment
        // exists.
        addFragment(R.id.frame_content, DisabledTimeWhiteListSelectFragment.class,
                DisabledTimeWhiteListSelectFragment.class.getSimpleName(),
                (fragment, activity) -> attachFragment(fragment, activity));
    }

    private void attachFragment(DisabledTimeWhiteListSelectFragment disabledTimeWhiteListSelectFragment, Activity activity) {
        disabledTimeWhiteListSelectFragment.setSelectionCallback(this);
    }

    public static void start(Activity activity, int i, DisabledTimeSettings disabledTimeSettings) {
        // The requestCode i comes back in the caller's onActivityResult.
        activity.startActivityForResult(createIntent(activity, disabledTimeSettings), i);
    }
}
