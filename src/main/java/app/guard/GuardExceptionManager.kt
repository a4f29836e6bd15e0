/*
 * Checks whether a screen can go on and, when it cannot, shows the reason: a dialog when the
 * FAMILY_GUARD_PACKAGE_NAME package is not installed, a toast when there is no network, and a
 * dialog when an error code is one of two token-invalid codes. handleUninstallException and
 * handleErrorCode return true once they have dealt with the case. Both dialogs come from
 * buildDialog and are held in fields, so showing one first dismisses the one before it. The
 * uninstall and network paths move to the main thread when needed, while the token path runs on
 * the caller's thread.
 */
package app.guard

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.binding.visibility.PackageUtil
import app.dialog.BottomWarningDialogBuilder
import log.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.AppInfoClient

class GuardExceptionManager {

    private var uninstallConfirmDialog: AlertDialog? = null
    private var tokenInvalidDialog: AlertDialog? = null
    private var networkToast: Toast? = null

    /**
     * The missing package is checked before the network, so with the package absent and no network
     * only the uninstall dialog appears. Returns false only when both checks pass, and returns
     * true on a null activity without checking anything.
     */
    fun handleUninstallException(activity: Activity?): Boolean {
        if (activity == null) {
            return true
        }

        var handleResult = true
        if (isMelreLioMissing(activity.applicationContext)) {
            dealUninstallException(activity)
        } else if (isNetworkUnavailable(activity.applicationContext)) {
            dealNoNetworkException(activity)
        } else {
            handleResult = false
        }
        return handleResult
    }

    /**
     * Returns true for a null activity or for a token-invalid code, which also shows the dialog.
     * Any other code returns false and is left to the caller.
     */
    fun handleErrorCode(errorCode: Int, activity: Activity?): Boolean {
        val event = "GuardExceptionManager"
        return activity?.let {
            Logger2.d(event, "start check Exception Step Two: $errorCode")
            if (isTokenInvalidCode(errorCode)) {
                dealTokenInvalidException(it)
                true
            } else {
                false
            }
        } ?: let{
            Logger2.d(event, "activity is null")
            true
        }
    }

    fun dealNoNetworkException(context: Context) {
        val mainLooper = Looper.getMainLooper()
        // On the main thread the toast is shown at once. From any other thread it is posted to
        // Dispatchers.Main, so the call returns before the toast appears.
        if (Looper.myLooper() == mainLooper) {
            showNoNetworkToast(context)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                showNoNetworkToast(context)
            }
        }
    }

    fun dealUninstallException(activity: Activity) {
        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            showUninstallDialog(activity)
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                showUninstallDialog(activity)
            }
        }
    }

    fun dealTokenInvalidException(activity: Activity) {
        // Closing the previous token dialog first keeps at most one on screen and drops the
        // reference to it.
        dismissTokenDialog()
        val event = "GuardExceptionManager"
        Logger2.d(event, "start deal token invalid exception.")
        val message = activity.getString(2131755760)
        val buttonText = activity.getString(2131755960)
        // The neutral button launches the FAMILY_GUARD_PACKAGE_NAME package.
        tokenInvalidDialog = buildDialog(activity, message, buttonText) {
            openMelreLio(it)
        }
        tokenInvalidDialog?.show()
    }

    fun dismissAllDialogs() {
        dismissUninstallDialog()
        dismissTokenDialog()
    }

    fun isMelreLioMissing(context: Context): Boolean {
        val isPackageInstalled = PackageUtil.isPackageInstalled2(
            context.applicationContext,
            FAMILY_GUARD_PACKAGE_NAME,
        )
        Logger2.d("GuardExceptionManager", "family guard is installed: $isPackageInstalled")
        return !isPackageInstalled
    }

    private fun isNetworkUnavailable(context: Context): Boolean {
        val isNetworkDisconnected = !AppInfoClient.isNetworkAvailable(context)
        Logger2.d("GuardExceptionManager", "Network is not connected: $isNetworkDisconnected")
        return isNetworkDisconnected
    }

    /**
     * Only these two exact values count; every other code, including zero, gives false.
     */
    private fun isTokenInvalidCode(errorCode: Int): Boolean {
        return errorCode == TOKEN_INVALID_ERR_CODE_1 || errorCode == TOKEN_INVALID_ERR_CODE_2
    }

    private fun showNoNetworkToast(context: Context) {
        // Cancelling the last toast before making a new one keeps repeated calls from queueing up
        // toasts.
        networkToast?.cancel()
        networkToast = Toast.makeText(
            context.applicationContext,
            context.getString(2131755658),
            LENGTH_SHORT,
        )
        networkToast?.show()
    }

    private fun showUninstallDialog(activity: Activity) {
        dismissUninstallDialog()
        val message = activity.getString(2131755959)
        val buttonText = activity.getString(2131755345)
        // The neutral button opens the app-recovery screen.
        uninstallConfirmDialog = buildDialog(activity, message, buttonText) {
            openAppRecover(it)
        }
        uninstallConfirmDialog?.show()
    }

    private fun buildDialog(
        activity: Activity,
        message: String,
        buttonText: String,
        func: ((Activity) -> Unit)?,
    ): AlertDialog {
        return BottomWarningDialogBuilder(activity).apply {
            // The dialog is not cancelable, so back or an outside tap cannot close it; only the
            // two buttons can.
            setCancelable(false)
            setTitle(activity.getString(2131756122))
            setMessage(message)
            setNeutralButton(buttonText) { dialog, _ ->
                func?.let {
                    it(activity)
                } ?: let {
                    Logger2.d("GuardExceptionManager", "func is null!")
                }
                // This runs after func, so the action starts while the dialog is still up, and the
                // field is cleared afterwards.
                dismissClickedDialog(dialog)
            }
            setPositiveButton(activity.getString(2131755852)) { dialog, _ ->
                dismissClickedDialog(dialog)
            }
        }.create()
    }

    private fun openMelreLio(activity: Activity) {
        val manager = activity.applicationContext.packageManager
        // This is null when the package is absent or has no launch entry, and then nothing happens
        // and nothing is logged.
        val intent = manager.getLaunchIntentForPackage(FAMILY_GUARD_PACKAGE_NAME)
        if (intent != null) {
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Logger2.i("GuardExceptionManager", "start family guard store exception: $e")
            }
        }
    }

    /**
     * Tries NEW_APP_RECOVER_ACTION first and falls back to OLD_APP_RECOVER_ACTION, starting only
     * an action that resolveActivity finds. The caller's package name goes along under FROM_PKG.
     * If neither action resolves, nothing starts.
     */
    private fun openAppRecover(activity: Activity) {
        val intent = Intent().apply {
            action = NEW_APP_RECOVER_ACTION
        }
        try {
            val manager = activity.applicationContext.packageManager
            if (manager.resolveActivity(intent, 0) != null) {
                intent.putExtra(FROM_PKG, activity.packageName)
                activity.startActivity(intent)
                return
            }
            intent.action = OLD_APP_RECOVER_ACTION
            if (manager.resolveActivity(intent, 0) != null) {
                intent.putExtra(FROM_PKG, activity.packageName)
                activity.startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            Logger2.i("GuardExceptionManager", "start restore exception: $e")
        }
    }

    private fun dismissUninstallDialog() {
        if (uninstallConfirmDialog?.isShowing == true) {
            uninstallConfirmDialog?.dismiss()
        }
        // The field is cleared even when the dialog was not showing, so a later show never reuses
        // a stale instance.
        uninstallConfirmDialog = null
    }

    private fun dismissTokenDialog() {
        if (tokenInvalidDialog?.isShowing == true) {
            tokenInvalidDialog?.dismiss()
        }
        tokenInvalidDialog = null
    }

    private fun dismissClickedDialog(dialog: DialogInterface) {
        when {
            // This is an identity check: only the dialog held in a field clears that field, and a
            // dialog that has already been replaced is just dismissed.
            dialog === uninstallConfirmDialog -> dismissUninstallDialog()
            dialog === tokenInvalidDialog -> dismissTokenDialog()
            else -> dialog.dismiss()
        }
    }

    companion object {
        private const val LENGTH_SHORT = 0
        private const val OLD_APP_RECOVER_ACTION = "com.coloros.apprecover.APPRECOVER_DISPLAY_LIST"
        private const val NEW_APP_RECOVER_ACTION = "com.oplus.apprecover.APPRECOVER_DISPLAY_LIST"
        private const val FAMILY_GUARD_PACKAGE_NAME = "com.coloros.melrelio"
        private const val FROM_PKG = "fromPkg"
        private const val TOKEN_INVALID_ERR_CODE_1 = 2004002
        private const val TOKEN_INVALID_ERR_CODE_2 = 6000001
    }
}
