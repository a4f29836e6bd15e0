/*
 * Starts this app's screens and three external apps' screens from one place, and records analytics
 * clicks along the way. The three external-app helpers and the announcement launcher wrap the
 * start in runCatching and log failures instead of crashing. Methods taking needVerify open the
 * password screen instead of their target, so the caller must react to that screen's result and
 * navigate itself. The remaining methods start in-app activities directly or through those
 * activities' own static starters.
 */
package app.binding.visibility

import android.app.Activity
import android.content.Context
import android.content.Intent
import log.Logger2
import app.statistics.DigitalUploadStatisticsUtils
import app.statistics.UploadStatisticsHelper
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.model.TimeUsageItemInfo
import com.coloros.talrenix.module.main.view.MainActivity
import com.coloros.talrenix.module.setting.PasswordVerifyActivity
import com.coloros.talrenix.ui.activity.AboutActivity
import com.coloros.talrenix.ui.activity.AppLimitSettingActivity
import com.coloros.talrenix.ui.activity.DisabledTimeSettingActivity
import com.coloros.talrenix.ui.activity.PhoneLimitActivity
import com.coloros.talrenix.ui.activity.ScreenLimitActivity
import com.coloros.talrenix.ui.activity.TimeUsageDetailActivity

/**
 * Centralised launcher for TalreNix app activities.
 *
 * Some navigation methods upload analytics events (via
 * [UploadStatisticsHelper] and [DigitalUploadStatisticsUtils]) before
 * starting the target activity or external app intent. Methods that
 * support a `needVerify` flag delegate password verification to
 * [startPasswordVerify] before navigating.
 *
 * Helpers that start another app's activity run inside [runCatching] so a
 * failure to start it does not crash the host activity.
 */
object ActivityRouter {

    @JvmStatic
    fun launchFocusMode(context: Context?) {
        // Both the click upload and the start are inside runCatching, so an exception from either
        // is logged rather than thrown.
        runCatching {
            UploadStatisticsHelper.uploadFocusModeClick(TalreNixApp.getAppContext())
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the external screen.
            context?.startActivity(
                Intent("oplus.intent.action.VIEW_ZEN_MODE")
                    .putExtra("start_from", "com.coloros.talrenix")
                    .setPackage("com.oneplus.brickmode")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )?.also {
                // The source upload runs only when context is non-null and startActivity returned
                // without throwing. With a null context the safe call yields null, so also is
                // skipped.
                DigitalUploadStatisticsUtils.uploadStatisticsKeySource(
                    context,
                    "event_jump_other_app",
                    2
                )
            }
        }.onFailure {
            Logger2.error("launchFocusMode failed! ${it.message}")
        }
    }

    @JvmStatic
    fun jumpChildrenSpace(context: Context?) {
        runCatching {
            context?.startActivity(
                Intent("oplus.intent.action.CHILDREN_MODE_SETTINGS")
                    .putExtra("start_from", "com.coloros.talrenix")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setPackage("com.coloros.childrenspace")
            )?.also {
                // Each external-app helper passes its own source value; this one passes 3.
                DigitalUploadStatisticsUtils.uploadStatisticsKeySource(
                    context,
                    "event_jump_other_app",
                    3
                )
            }
        }.onFailure {
            Logger2.error("jumpChildrenSpace: err $it")
        }
    }

    @JvmStatic
    fun jumpMelreLio(context: Context?) {
        runCatching {
            context?.startActivity(
                Intent("oplus.intent.action.VIEW_FAMILY_GUARD")
                    .putExtra("start_from", "com.coloros.talrenix")
                    .setPackage("com.coloros.melrelio")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )?.also {
                // Passes source 1, following the same rule as the other helpers: it uploads only
                // after a successful start.
                DigitalUploadStatisticsUtils.uploadStatisticsKeySource(
                    context,
                    "event_jump_other_app",
                    1
                )
            }
        }.onFailure {
            Logger2.error("jumpMelreLio: err $it")
        }
    }

    @JvmStatic
    fun openAppLimitVerified(activity: Activity?, needVerify: Boolean = false, requestCode: Int = -1) {
        // With needVerify the target screen is not opened here. The default requestCode of -1 is
        // negative, so Android delivers no result for it.
        if (needVerify) startPasswordVerify(activity, requestCode) else openAppLimitSetting(activity)
    }

    @JvmStatic
    fun launchAnnouncement(context: Context) {
        // Returns early when ClickThrottle disallows the click, so rapid taps do not start the
        // statement page twice.
        if (!ClickThrottle.isAllowed()) return
        runCatching {
            context.startActivity(
                Intent("com.coloros.bootreg.activity.statementpage").apply {
                    setPackage("com.coloros.bootreg")
                    putExtra("statement_intent_flag", 2)
                    // SINGLE_TOP reuses the statement page when it is already on top instead of
                    // stacking another copy.
                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
            )
        }.onFailure {
            Logger2.error("ActivityRouter", "launchAnnouncement$it")
        }
    }

    @JvmStatic
    fun openDisabledTimeSetting(activity: Activity?, needVerify: Boolean = false, requestCode: Int = -1) {
        if (needVerify) {
            startPasswordVerify(activity, requestCode)
        } else {
            // The click is uploaded even when activity is null, before the start is skipped by the
            // safe call.
            UploadStatisticsHelper.uploadMainAppDisabledClick(TalreNixApp.getAppContext())
            activity?.startActivity(Intent(activity, DisabledTimeSettingActivity::class.java))
        }
    }

    @JvmStatic
    fun openAppLimitSetting(activity: Activity?) {
        // This is the non-verify path of openAppLimitVerified, so every unverified app-limit open
        // records this click.
        UploadStatisticsHelper.uploadMainAppLimitClick(TalreNixApp.getAppContext())
        AppLimitSettingActivity.start(activity)
    }

    @JvmStatic
    fun openPhoneLimit(activity: Activity?, needVerify: Boolean = false, requestCode: Int = -1) {
        if (needVerify) {
            startPasswordVerify(activity, requestCode)
        } else {
            // Unlike the other setting screens, this path uploads no statistic.
            PhoneLimitActivity.start(activity)
        }
    }

    private fun startPasswordVerify(activity: Activity?, requestCode: Int) {
        Intent(activity, PasswordVerifyActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // Combined with SINGLE_TOP, an existing PasswordVerifyActivity in the task is brought
            // forward and the activities above it are cleared, instead of a second verify screen
            // being stacked.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }.also { activity?.startActivityForResult(it, requestCode) }
    }

    @JvmStatic
    fun openMainActivity(activity: Activity?) {
        // The safe call also skips building the Intent when activity is null.
        activity?.startActivity(Intent(activity, MainActivity::class.java))
    }

    @JvmStatic
    fun openAbout(activity: Activity?) {
        // Null handling for activity is left to AboutActivity's own starter.
        AboutActivity.startActivity(activity)
    }

    @JvmStatic
    fun openScreenLimit(activity: Activity?) {
        ScreenLimitActivity.startActivity(activity)
    }

    @JvmStatic
    fun openTimeUsageDetail(context: Context?, info: TimeUsageItemInfo) {
        // The info item is passed straight to TimeUsageDetailActivity's own starter with no
        // statistic upload here.
        TimeUsageDetailActivity.start(context, info)
    }
}
