/*
 * Shows a mask over a time-limited app, game or the whole device, picked by the limit_ui_type
 * extra (0, 1 or 4), and lets the user ask for more time. The confirm button leads, after an
 * optional password check, to a bottom dialog of three choices. The chosen index fills
 * delayRequest, and a background task then reads the used time. Admins send the request through
 * DelayApplySender; others record the delay locally and return to the app. Local status broadcasts
 * for the same package drive the button: a 60-second countdown while waiting, and a reset on end
 * states. delayRequest is created in onCreate and shared by all these steps.
 */
package melrelio.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.coloros.talrenix.R;
import com.coloros.talrenix.model.http.entity.DelayRequestData;
import com.coloros.talrenix.model.http.entity.GuardInfo;
import com.coloros.talrenix.module.setting.PasswordVerifyActivity;
import com.google.gson.Gson;

import app.dialog.BottomWarningDialogBuilder;
import app.settings.DelayApplySender;
import app.binding.visibility.CommonUtils;
import app.binding.visibility.DigitalTimeUtils;
import app.binding.visibility.PackageUtil;
import app.filter.AppInfoCache;
import app.guard.GuardExceptionManager;
import app.limit.AppLimitDelayUtil;
import app.limit.GuardDbHelper;
import app.statistics.UploadStatisticsHelper;
import password.ScreenLimitPassWordUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import log.Logger2;
import executor.BackgroundExecutor;
import base.BaseFragment;
import viewutil.ViewStyleUtil;

public class LimitMaskFragment extends BaseFragment {
    private static final String TAG = "LimitMaskFragment";

    private GuardInfo guardInfo;
    private String[] choices;
    private String limitTitle;
    private boolean resumed = true;

    private String packageName = "";
    private int usedMinutes;
    private int gameRoundUsed;
    private int gameRoundLimited;
    /**
     * Created in onCreate holding only the client id, and filled in by onChoiceSelected. The
     * status receiver may replace it with a broadcast request while it still has no package or
     * client id.
     */
    private DelayRequestData delayRequest;

    private GuardExceptionManager guardHelper = new GuardExceptionManager();
    private CountDownTimer countDownTimer;
    private int uiMode;
    private Dialog verifyDialog;
    private androidx.appcompat.app.AlertDialog alertDialog;
    private boolean jumpToMain;
    private int orientation;
    private String clientVaId;
    private String appName = "";
    private boolean isAdmin;
    private AppCompatTextView appNameView;
    private AppCompatImageView appIconView;
    private AppCompatTextView limitTypeView;
    private AppCompatButton actionButton;
    /**
     * Selects the mode: 0 is an app limit, 1 a game-round limit and 4 a whole-device limit. Any
     * other value matches none of the mode checks, so no title or used time is set.
     */
    private int limitUiType = 0;

    /**
     * Registered in onCreate and removed in onDestroy. It forwards a status only when the
     * broadcast's request belongs to the package this mask is handling.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        private boolean isEmptyRequest(DelayRequestData delayRequest) {
            if (delayRequest == null) {
                return true;
            }
            if (TextUtils.isEmpty(delayRequest.getAppPackage())) {
                return true;
            }
            return TextUtils.isEmpty(delayRequest.getClientVaId());
        }

        // Returns true when the broadcast carries no request_json, and adopts the parsed request
        // when the current one is still empty. Otherwise it returns true only when both packages
        // match. A null parse or a parse exception returns false. For example, before any choice
        // has been made delayRequest has no package, so the first broadcast request replaces it.
        private boolean isLegalRequest(Intent intent) {
            String str = CommonUtils.getStringExtraSafe(intent, "request_json");
            if (TextUtils.isEmpty(str)) {
                Logger2.info(LimitMaskFragment.TAG, "empty json.");
                return true;
            }
            try {
                DelayRequestData req = new Gson().fromJson(str, DelayRequestData.class);
                if (req != null) {
                    if (isEmptyRequest(delayRequest)) {
                        delayRequest = req;
                        return true;
                    }
                    boolean isSamePackage = TextUtils.equals(delayRequest.getAppPackage(), req.getAppPackage());
                    if (!isSamePackage) {
                        Logger2.info(LimitMaskFragment.TAG, "checkCurrentIllegal " + delayRequest + ", but now request is :" + req);
                    }
                    return isSamePackage;
                }
            } catch (Exception e) {
                Logger2.info(LimitMaskFragment.TAG, "checkCurrentIllegal error , json " + str);
            }
            return false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isLegalRequest(intent)) {
                Logger2.warn(LimitMaskFragment.TAG, "check current error.");
                return;
            }
            // Missing extras default to status 0, false and code 0, which match no branch in
            // onStatusChanged.
            onStatusChanged(
                    CommonUtils.getIntExtraSafe(intent, "status", 0),
                    CommonUtils.getBooleanExtraSafe(intent, "alive", false),
                    CommonUtils.getBooleanExtraSafe(intent, "waitting", false),
                    CommonUtils.getIntExtraSafe(intent, "code", 0)
            );
        }
    };

    private void loadGuardInfo() {
        guardInfo = GuardDbHelper.getGuardInfo(getContext());
        // With no stored guard info the user is treated as a non-admin, so delays are recorded
        // locally instead of being sent.
        isAdmin = guardInfo != null && guardInfo.isAdmin();
    }

    /**
     * Builds a fresh dialog from the current choices array, which setupLimitTexts fills in
     * onCreateView. The cancel button's callback does nothing.
     */
    private BottomWarningDialogBuilder createDialogBuilder() {
        return new BottomWarningDialogBuilder(getContext(), R.style.DialogBottomWarningTheme)
                .setItemsArray(choices, (dialogInterface, i10) -> {
                    onChoiceSelected(dialogInterface, i10);
                })
                .setPositiveButtonRes(R.string.common_cancel, (dialogInterface, i10) -> noOp(dialogInterface, i10));
    }

    private void readIntentArgs(Intent intent) {
        packageName = CommonUtils.getStringExtraSafe(intent, "package_name");
        appName = resolveAppName(packageName);
        jumpToMain = CommonUtils.getBooleanExtraSafe(intent, "jump_to_main", false);
        limitUiType = CommonUtils.getIntExtraSafe(intent, "limit_ui_type", 0);
    }

    /**
     * The dialog index picks the request shape. In game mode, 0 asks for 1 round and 1 asks for 3
     * rounds (type 3); any other index gives type 4 with no rounds. In app or device mode, 0 and 1
     * give type 1 with 15 or 30 minutes in data; any other index gives type 2. For example, the
     * second item in app mode gives type 1, data 30 and rounds 0. The used value set here is
     * refreshed later by loadUsedTime.
     */
    private void onChoiceSelected(DialogInterface dialogInterface, int i10) {
        delayRequest.setAppPackage(packageName);
        delayRequest.setAppName(appName);
        delayRequest.setVersion(2);
        if (isGameMode()) {
            delayRequest.setUsedMinute(gameRoundUsed);
            delayRequest.setType(3);
            delayRequest.setData(0);
            if (i10 == 0) {
                delayRequest.setRounds(1);
            } else if (i10 == 1) {
                delayRequest.setRounds(3);
            } else {
                // In game mode, statistics are uploaded only for the third choice. In the other
                // modes every index is reported with its own code 0, 1 or 2.
                UploadStatisticsHelper.uploadDelayLimit(getContext(), delayRequest.getAppName(), 2);
                delayRequest.setType(4);
                delayRequest.setRounds(0);
            }
        } else {
            delayRequest.setUsedMinute(usedMinutes);
            delayRequest.setRounds(0);
            delayRequest.setType(1);
            if (i10 == 0) {
                UploadStatisticsHelper.uploadDelayLimit(getContext(), delayRequest.getAppName(), 0);
                delayRequest.setData(15);
            } else if (i10 == 1) {
                UploadStatisticsHelper.uploadDelayLimit(getContext(), delayRequest.getAppName(), 1);
                delayRequest.setData(30);
            } else {
                UploadStatisticsHelper.uploadDelayLimit(getContext(), delayRequest.getAppName(), 2);
                delayRequest.setType(2);
                delayRequest.setData(0);
            }
        }
        requestDelay();
    }

    /**
     * Nothing is sent when isMelreLioMissing returns true. Device mode uses the phone-limit
     * sender, which takes no activity.
     */
    private void dispatchDelayRequest() {
        if (!guardHelper.isMelreLioMissing(getActivity())) {
            if (isAndroidMode()) {
                DelayApplySender.sendDelayPhoneLimitApply(delayRequest);
            } else {
                DelayApplySender.sendDelayApply(getActivity(), delayRequest);
            }
        } else {
            Logger2.warn(TAG, "exception, not need call family guard.");
        }
    }

    /**
     * Runs on a background thread. App and device modes turn usage milliseconds into whole
     * minutes, so 5,400,000 ms becomes 90. Game mode reads the used and limited rounds from the
     * launching intent instead.
     */
    private void loadUsedTime(Intent intent) {
        if (isAppLimitMode()) {
            usedMinutes = (int) (DigitalTimeUtils.getUsageTime(getContext(), packageName, null, false) / 60000);
            delayRequest.setUsedMinute(usedMinutes);
        } else if (isGameMode()) {
            gameRoundUsed = CommonUtils.getIntExtraSafe(intent, "game_round_used", 0);
            gameRoundLimited = CommonUtils.getIntExtraSafe(intent, "game_round_limited", 0);
            delayRequest.setUsedMinute(gameRoundUsed);
        } else if (isAndroidMode()) {
            // Device mode overrides the package, name and limit type that onChoiceSelected set, so
            // the request describes the whole phone under the "android" package.
            usedMinutes = (int) (DigitalTimeUtils.getUsageTime(getContext(), "android", null, false)  / 60000);
            delayRequest.setLimitType(4);
            delayRequest.setAppName("android");
            delayRequest.setAppPackage("android");
            delayRequest.setUsedMinute(usedMinutes);
        }
        // Admins send the request right away and wait for status broadcasts. Non-admins store the
        // delay directly and are sent back to the app 800 ms later.
        if (isAdmin) {
            BackgroundExecutor.runNow(() -> dispatchDelayRequest());
        } else {
            AppLimitDelayUtil.insertAppDelay(getActivity(), delayRequest);
            BackgroundExecutor.runDelayed(() -> launchApp(), 800L);
        }
    }

    /**
     * A local broadcast manager is used, so only senders inside this process reach the receiver.
     */
    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("local.intent.aciton.FAMILY_GUARD_DELAY_STATUS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(statusReceiver, intentFilter);
    }

    private void resetConfirmButton() {
        actionButton.setEnabled(true);
        actionButton.setText(R.string.i_know);
    }

    /**
     * The limit type is re-set from limitUiType just before sending. The intent is read here on
     * the calling thread and handed to the async task. With no attached activity, nothing is sent.
     */
    private void requestDelay() {
        Logger2.debug(TAG, "requestDelay: " + delayRequest.toString());
        delayRequest.setLimitType(limitUiType);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            BackgroundExecutor.runAsync(() -> loadUsedTime(intent));
        }
    }

    /**
     * Applies the two landscape top margins to the icon and the limit-type text. A view whose
     * layout params are null is left unchanged.
     */
    private void applyTopMargins(int i10) {
        float dimension = getResources().getDimension(R.dimen.qb_px_68);
        float dimension2 = getResources().getDimension(R.dimen.qb_px_57);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) appIconView.getLayoutParams();
        if (marginLayoutParams != null) {
            marginLayoutParams.topMargin = (int) dimension;
            appIconView.setLayoutParams(marginLayoutParams);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) limitTypeView.getLayoutParams();
        if (marginLayoutParams2 != null) {
            marginLayoutParams2.topMargin = (int) dimension2;
            limitTypeView.setLayoutParams(marginLayoutParams2);
        }
    }

    /**
     * Creates a new dialog only when none exists or the previous one is no longer showing, so
     * repeated taps don't stack dialogs.
     */
    private void showDialog() {
        Dialog dialog = verifyDialog;
        if (dialog == null) {
            verifyDialog = createDialogBuilder().create();
            verifyDialog.show();
        } else if (!dialog.isShowing()) {
            verifyDialog = createDialogBuilder().create();
            verifyDialog.show();
        }
    }

    /**
     * Status 3 resets the button and passes the code to the error handler. Status 5 only resets
     * the button. Status 6 resets it and returns to the app after 800 ms. Status 2, when both
     * alive and waiting, starts the reconfirm countdown. The other listed combinations, and any
     * unlisted status, leave the screen unchanged.
     */
    private void onStatusChanged(int status, boolean alive, boolean waitting, int code) {
        Logger2.debug(TAG, " showInfo: status is " + status + " showInfo: isAlive is " + alive + " showInfo: waitting is " + waitting + "code = " + code);
        if (status == 3) {
            cancelCountDown();
            resetConfirmButton();
            guardHelper.handleErrorCode(code, getActivity());
        } else if (status == 5) {
            cancelCountDown();
            resetConfirmButton();
        } else if (status == 6) {
            cancelCountDown();
            resetConfirmButton();
            BackgroundExecutor.runDelayed(() -> launchAppAfterWait(), 800L);
        } else if (status == 7) {
        } else if (status == 4 && alive) {
        } else if (status == 8 && !alive) {
        } else if (status == 2 && alive && waitting) {
            startCountDown();
        }
    }

    /**
     * Any earlier timer is cancelled first, so only one countdown runs. The button stays disabled
     * for 60 s, with its text refreshed each second.
     */
    private void startCountDown() {
        cancelCountDown();
        actionButton.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                actionButton.setEnabled(true);
                actionButton.setText(R.string.i_know);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down; for example, 45,300 ms shows 45. The context
                // check skips the update while the fragment is detached, since getString needs it.
                long tick = millisUntilFinished / 1000L;
                if (getContext() != null) {
                    actionButton.setText(String.format(getString(R.string.seconds_to_reconfirm), tick));
                }
            }
        }.start();
    }

    private void unregisterStatusReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(statusReceiver);
        statusReceiver = null;
    }

    /**
     * Sets the title and limit type for the mode and builds the three dialog choices. Their order
     * must match the index mapping in onChoiceSelected. Game mode offers 1 round, 3 rounds and the
     * rest of today. Other modes offer +15 and +30 minutes and talking to the admin.
     */
    private void setupLimitTexts() {
        if (isAppLimitMode()) {
            limitTitle = getString(R.string.limit_app_open);
            delayRequest.setLimitType(0);
        } else if (isGameMode()) {
            limitTitle = getString(R.string.limit_game_title);
            delayRequest.setLimitType(1);
        } else if (isAndroidMode()) {
            if (CommonUtils.isTablet()) {
                limitTitle = getString(R.string.android_flat_limit_title);
            } else {
                limitTitle = getString(R.string.android_limit_title);
            }
            delayRequest.setLimitType(4);
        }
        limitTypeView.setText(limitTitle);
        if (isGameMode()) {
            choices = new String[]{
                    getResources().getQuantityString(R.plurals.plurals_rounds, 1, 1),
                    getResources().getQuantityString(R.plurals.plurals_rounds, 3, 3),
                    getString(R.string.common_to_today)
            };
            return;
        }
        choices = new String[]{
                String.format(getString(R.string.delay_android_limit_open_add), 15),
                String.format(getString(R.string.delay_android_limit_open_add), 30),
                getString(R.string.need_talk_to_admin)
        };
    }

    /**
     * Stores the starting orientation so onConfigurationChanged can detect a later rotation. The
     * value 2 is Configuration.ORIENTATION_LANDSCAPE, which gets the landscape margins.
     */
    private void initView(View view) {
        AppCompatTextView appName2 = view.findViewById(R.id.tv_limit_masker_app_name);
        appNameView = appName2;
        appName2.setText(this.appName);
        AppCompatImageView appIcon = view.findViewById(R.id.app_icon);
        appIconView = appIcon;
        appIcon.setImageDrawable(PackageUtil.getAppIcon(getContext(), packageName));
        limitTypeView = view.findViewById(R.id.tv_limit_masker_limit_type);
        AppCompatButton appBtnConfirm = view.findViewById(R.id.btn_limit_masker_confirm);
        actionButton = appBtnConfirm;
        appBtnConfirm.setOnClickListener(view2 -> onConfirmClick(view2));
        actionButton.setText(R.string.i_know);
        int i10 = getResources().getConfiguration().orientation;
        orientation = i10;
        if (i10 == 2) {
            applyTopMargins(i10);
        }
        ViewStyleUtil.applyStyle(view, false);
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Admins go straight to the choices. Non-admins with a stored password must first pass
     * PasswordVerifyActivity; its result, request 1028, reopens the dialog in onActivityResult.
     * With no password set, the dialog opens directly.
     */
    private void verifyPassword() {
        String password = ScreenLimitPassWordUtil.getPassWord();
        if (isAdmin) {
            showDialog();
        } else if (!TextUtils.isEmpty(password)) {
            Intent intent = new Intent(getContext(), PasswordVerifyActivity.class);
            intent.putExtra("KEY_NO_EXIT_ANIMATION", true);
            startActivityForResult(intent, 1028);
        } else {
            showDialog();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (jumpToMain) {
            return super.onBackPressed();
        }
        PackageUtil.backHome2(getContext());
        return true;
    }

    @Override
    public void onActivityResult(int i10, int i11, Intent intent) {
        super.onActivityResult(i10, i11, intent);
        // A result of -1 is RESULT_OK from the password screen.
        if (i11 == -1 && i10 == 1028) {
            showDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The mask 48 is Configuration.UI_MODE_NIGHT_MASK. On a night-mode change, a showing
        // dialog is rebuilt so it picks up the new theme.
        int i10 = configuration.uiMode & 48;
        if (i10 != uiMode) {
            Dialog dialog = verifyDialog;
            if (dialog != null && dialog.isShowing()) {
                verifyDialog.dismiss();
                showDialog();
            }
            uiMode = i10;
        }
        int i11 = configuration.orientation;
        if (i11 != orientation) {
            applyTopMargins(i11);
            orientation = configuration.orientation;
        }
    }

    /**
     * The receiver is registered before any request exists. readIntentArgs needs the attached
     * activity's intent. The client id comes from the launcher package recorded in AppInfoCache.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        registerStatusReceiver();
        readIntentArgs(getActivity().getIntent());
        loadGuardInfo();
        delayRequest = new DelayRequestData();
        clientVaId = AppInfoCache.INSTANCE.getLauncherPackage();
        delayRequest.setClientVaId(clientVaId);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_mask_limit, viewGroup, false);
        uiMode = getContext().getResources().getConfiguration().uiMode & 48;
        initView(inflate);
        setupLimitTexts();
        return inflate;
    }

    /**
     * Stops the countdown and the broadcast listener so no callback touches the views after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountDown();
        unregisterStatusReceiver();
        guardHelper.dismissAllDialogs();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        androidx.appcompat.app.AlertDialog currentAlert = alertDialog;
        if (currentAlert != null) {
            currentAlert.dismiss();
        }
        Dialog dialog = verifyDialog;
        if (dialog != null && dialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    private String resolveAppName(String str) {
        return PackageUtil.getAppLabel(getContext(), str);
    }

    private boolean isGameMode() {
        return limitUiType == 1;
    }

    private boolean isAppLimitMode() {
        return limitUiType == 0;
    }

    private boolean isAndroidMode() {
        return limitUiType == 4;
    }

    private static void noOp(DialogInterface dialogInterface, int i10) {
        // Empty callback used for dialogs that only need cancel behavior.
    }

    private void onConfirmClick(View view) {
        verifyPassword();
    }

    /**
     * Called 800 ms after a non-admin delay is stored in loadUsedTime.
     */
    private void launchApp() {
        PackageUtil.jumpBackToOriginalApplication2(jumpToMain, getActivity(), packageName);
    }

    /**
     * Called 800 ms after a status 6 broadcast.
     */
    private void launchAppAfterWait() {
        PackageUtil.jumpBackToOriginalApplication2(jumpToMain, getActivity(), packageName);
    }
}
