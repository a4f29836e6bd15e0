/*
 * Collects a new six-digit password from a numeric keyboard and hands it to the hosting
 * PasswordSetActivity. onCreateView inflates the layout, and initViews wires the views, installs
 * the keyboard listener and starts a background read of the stored password. Each digit press goes
 * through onNumberClick, which records the digit in inputCodes; the sixth digit triggers
 * submitPassword. submitPassword either rejects the entry and clears it, or passes the joined
 * string to showConfirmFragment. clearInput resets the counter and the lock view, so all entry
 * state lives in inputCount and inputCodes.
 */
package app.password.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.coloros.talrenix.R
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.module.setting.PasswordSetActivity
import com.coui.appcompat.lockview.COUINumericKeyboard
import com.coui.appcompat.lockview.COUISimpleLock
import com.coui.responsiveui.config.ResponsiveUIConfig
import com.coui.responsiveui.config.UIConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import password.ScreenLimitPassWordUtil
import app.binding.visibility.CommonUtils
import app.binding.visibility.ResponsiveUiBinder
import usage.ui.dpToPx

class PasswordSetFragment : Fragment() {

    companion object

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var errorView: TextView? = null
    private var lockView: COUISimpleLock? = null
    private var keyboard: COUINumericKeyboard? = null

    /**
     * Number of digits pressed since the last clearInput; it is raised before the range check, so
     * it goes past 6 once extra presses arrive.
     */
    private var inputCount = 0
    /**
     * One slot per digit at index inputCount minus one; clearInput does not blank the slots, they
     * are overwritten as entry restarts.
     */
    private var inputCodes = arrayOfNulls<String>(6)
    private var inputText = ""
    private var activity: PasswordSetActivity? = null
    /**
     * Stored password, read on Dispatchers.Default in initViews; it stays null until that read
     * finishes.
     */
    private var expectedPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast makes this fragment usable only inside PasswordSetActivity; any other host
        // throws ClassCastException here.
        activity = context as PasswordSetActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_password_input, container, false)
        initViews(view)
        return view
    }

    private fun initViews(view: View) {
        titleView = view.findViewById(R.id.guard_password_input_title)
        subtitleView = view.findViewById(R.id.guard_password_input_subtitle)
        errorView = view.findViewById(R.id.error_view)
        titleView?.setText(R.string.title_set_guard_password)
        subtitleView?.setText(R.string.subtitle_set_guard_password)

        lockView = view.findViewById(R.id.guard_password_input_view)
        lockView?.setSimpleLockType(1)

        // The keyboard belongs to the activity layout, not to this fragment's view, so it is
        // looked up through the host activity.
        getActivity()?.let {
            keyboard = it.findViewById(R.id.keyboard)
            keyboard?.requestFocus()
        }
        setupKeyboard()
        // A fresh array means a recreated view starts with no leftover digits.
        inputCodes = arrayOfNulls(6)
        clearInput()
        activity?.let {
            // The error text is shown only while the activity reports input as disabled.
            errorView?.visibility = if (it.getInputEnabled()) View.GONE else View.VISIBLE
        }

        lifecycleScope.launch(Dispatchers.Default) {
            expectedPassword = ScreenLimitPassWordUtil.getPassWord()
        }

        if (CommonUtils.isFold()) {
            // Observed with viewLifecycleOwner, so updates stop when this view is destroyed.
            ResponsiveUIConfig.getDefault(requireActivity()).uiStatus.observe(viewLifecycleOwner) {
                applyUiStatus(it)
            }
        }
        // The current status, if one is set, is applied to the keyboard right away.
        ResponsiveUIConfig.getDefault(context).uiStatus?.value?.let {
            ResponsiveUiBinder.applyUiStatus(keyboard, it)
        }
    }

    private fun applyUiStatus(status: UIConfig.Status) {
        ResponsiveUiBinder.applyUiStatus(keyboard, status)
        // Unfolded screens let the title size itself; other states fix it at 56 dp converted to
        // pixels.
        if (status == UIConfig.Status.UNFOLD) {
            ResponsiveUiBinder.setLayoutDimension(titleView, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            ResponsiveUiBinder.setLayoutDimension(titleView, 56.dpToPx())
        }
    }

    private fun setupKeyboard() {
        keyboard?.setRightStyle(keyboard?.g)
        keyboard?.setOnClickItemListener(object : COUINumericKeyboard.OnClickItemListener {
            // Digit presses are dropped when the fragment has no context, such as after it
            // detaches.
            override fun c(p0: Int) {
                context ?: return
                onNumberClick(context, p0)
            }

            override fun a() {
            }

            override fun b() {
                clearInput()
            }
        })
    }

    fun onNumberClick(context: Context?, num: Int) {
        // For example, pressing 1 through 6 moves inputCount from 1 to 6, fills inputCodes with
        // "1" to "6" and submits "123456"; a seventh press makes the count 7 and returns without
        // changing anything.
        this.inputCount++
        if (inputCount > 6 || inputCount <= 0) {
            return
        }

        lockView?.setOneCode(num)
        inputCodes[inputCount - 1] = num.toString()

        if (inputCount == 6) {
            submitPassword(context)
        }
    }

    fun submitPassword(context: Context?) {
        val stringBuilder = StringBuilder()
        // Joins the six slots in order; this runs only from onNumberClick after all six are
        // filled.
        for (i in 0..5) {
            stringBuilder.append(this.inputCodes.get(i))
        }
        this.inputText = stringBuilder.toString()

        // In status 1 the new password may not equal the stored one
        if ((activity?.getSetStatus() == 1) &&
            TextUtils.equals(inputText, expectedPassword)
        ) {
            // Rejecting clears the entry, so the user retypes all six digits; the toast uses the
            // application context rather than this fragment's.
            clearInput()
            Toast.makeText(
                TalreNixApp.getAppContext(),
                R.string.old_password_input_error,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Any other case hands the six-digit string to the activity.
            activity?.showConfirmFragment(inputText)
        }
    }

    private fun clearInput() {
        // Only the counter is reset here; the lock view's own display is cleared by setClearAll.
        lockView?.setClearAll(true)
        inputCount = 0
    }
}
