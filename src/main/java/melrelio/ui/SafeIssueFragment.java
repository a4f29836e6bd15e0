/*
 * Lets the user pick a security question and enter its answer for the screen-limit password. The
 * question row opens ChoiceSafeIssueActivity, and its result updates the stored question and
 * position. The answer field becomes available only through the preference's ready callback. Each
 * edit invalidates the options menu, so onPrepareOptionsMenu enables Save only while the answer is
 * non-empty. Save stores the question, position and answer and finishes with RESULT_OK; the home
 * item finishes with result 0 and stores nothing.
 */
package melrelio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.coloros.talrenix.TalreNixApp;
import com.coloros.talrenix.R;
import com.coloros.talrenix.module.setting.ChoiceSafeIssueActivity;
import com.coloros.talrenix.widget.preference.EditTextLinePreference;
import com.coui.appcompat.edittext.COUIEditText;
import com.coui.appcompat.toolbar.COUIToolbar;

import password.ScreenLimitPassWordUtil;
import app.limit.AppUsageDBUtil;
import theme.ThemeColorHelper;
import base.BasePreferenceFragment;

/**
 * PreferenceFragmentCompat for setting locking question.
 */
public class SafeIssueFragment extends BasePreferenceFragment
        implements Preference.OnPreferenceClickListener {
    private static final String TAG = SafeIssueFragment.class.getSimpleName();
    private Preference safeIssuePref;
    private EditTextLinePreference answerInputPref;
    private COUIEditText answerInput;
    /**
     * Starts as the question preference's title from the XML and is replaced by each chooser
     * result.
     */
    private String safeIssue;
    /**
     * Index of the chosen question, sent to and returned from the chooser; it stays 0 until a
     * chooser result arrives.
     */
    private int position;


    /**
     * The chooser is started from the activity, not the fragment. Its result therefore reaches
     * this fragment's onActivityResult only if the hosting activity passes it on.
     */
    private void openSafeIssueChooser() {
        if (getActivity() != null) {
            Intent safeIssueChooserIntent = new Intent(getActivity(),
                    ChoiceSafeIssueActivity.class);
            safeIssueChooserIntent.putExtra("extra_safe_issue", safeIssue);
            safeIssueChooserIntent.putExtra("extra_position", position);
            getActivity().startActivityForResult(safeIssueChooserIntent, 1028);
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The keys read in initView, key_safe_issue_title and key_safe_issue_answer_input, must
        // exist in this XML.
        addPreferencesFromResource(R.xml.safe_issue);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container,
                savedInstanceState);
        // Tints the status bar with the theme's card background color so it matches the page.
        applyStatusBarColor(ThemeColorHelper.getThemeColor(getContext(), R.attr.couiColorBackgroundWithCard));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void cancelAndExit() {
        hideKeyboard();
        // Result 0 is RESULT_CANCELED, so the caller can tell nothing was saved.
        setActivityResult(0);
        finishActivitySafely();
    }

    /**
     * Does nothing until a question is set and the edit text is ready. An empty answer only shows
     * a tip. The question and position go to settings, the answer goes through ScreenLimitPassWordUtil,
     * and the result is then RESULT_OK (-1).
     */
    private void saveAnswer() {
        if (TextUtils.isEmpty(safeIssue) || answerInput == null) {
            return;
        }
        String answer = answerInput.getText().toString();
        if (TextUtils.isEmpty(answer)) {
            Toast.makeText(TalreNixApp.getAppContext(), getString(R.string.safe_issue_answer_tips), Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard();
        AppUsageDBUtil.setSettingsValue2(getActivity(), "password_safe_issue", safeIssue);
        ScreenLimitPassWordUtil.savePassWordIssueAnswer(answer);
        AppUsageDBUtil.setSettingsValue2(getActivity(), "password_safe_issue_position", String.valueOf(position));
        setActivityResult(-1);
        finishActivitySafely();
    }

    private void initView() {
        setHasOptionsMenu(true);
        COUIToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setIsTitleCenterStyle(true);
            // A transparent ColorDrawable and the disabled home flags leave no visible back arrow
            // in the toolbar.
            toolbar.setNavigationIcon(new ColorDrawable(0));
            FragmentActivity activity = getActivity();
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                appCompatActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            }
        }
        safeIssuePref = findPreference("key_safe_issue_title");
        answerInputPref = findPreference("key_safe_issue_answer_input");
        // The edit text doesn't exist until the preference binds its view, so the field and its
        // listeners are set up in this callback.
        answerInputPref.setOnEditTextReadyListener(new EditTextLinePreference.OnReadyListener() {
            @Override
            public void onReady() {
                answerInput = answerInputPref.getEditText();
                if (answerInput != null) {
                    answerInput.setFocusable(true);
                    answerInput.setFocusableInTouchMode(true);
                    answerInput.requestFocus();
                    answerInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            if (getActivity() != null) {
                                // Invalidating the menu makes the system call
                                // onPrepareOptionsMenu, which re-checks whether Save may be
                                // enabled.
                                getActivity().invalidateOptionsMenu();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            }
        });
        safeIssuePref.setOnPreferenceClickListener(this);
        // Read after the listeners are set, so a save before any chooser result uses the XML title
        // as the question.
        safeIssue = safeIssuePref.getTitle().toString();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and the field is attached to a
        // window, which it is when its token is non-null.
        if (inputMethodManager.isActive() && answerInput.getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(answerInput.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (preference.getKey()) {
            case "key_safe_issue_title":
                openSafeIssueChooser();
                break;
            default:
                break;
        }
        // Returning false leaves the click unconsumed, so default preference handling still runs
        // after the chooser opens.
        return false;
    }

    /**
     * Handle activity results.
     *
     * @param requestCode request code of the started activity
     * @param resultCode  result code of the started activity
     * @param data        the result intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK (-1), such as backing out of the chooser, keeps the
        // previous question.
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 1028 && data != null ) {
            safeIssue = data.getStringExtra("extra_safe_issue");
            // A missing position extra falls back to 0.
            position = data.getIntExtra("extra_position", 0);
            safeIssuePref.setTitle(safeIssue);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.my_menu, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            cancelAndExit();
        } else if (id == R.id.save) {
            saveAnswer();
        }
        // Both branches still fall through to the superclass, whose return value is passed on.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Until the edit text is ready, the Save item keeps whatever state the menu resource gives
        // it.
        if (answerInput != null) {
            String issueAnswer = answerInput.getText().toString();
            MenuItem item = menu.findItem(R.id.save);
            if (item != null) {
                item.setEnabled(!TextUtils.isEmpty(issueAnswer));
            }
        }
    }
}
