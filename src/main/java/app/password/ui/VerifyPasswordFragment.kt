/*
 * Asks for the password a second time and checks it against the one held by PasswordSetActivity.
 * It uses the same input layout and the activity-owned keyboard as the set step, changing only the
 * title texts. onNumberClick stores each digit in inputCodes and, on the sixth, joins them into
 * inputText and calls verifyPassword. verifyPassword either passes the string to
 * onPasswordConfirmed or calls switchToInputFragment(false). clearInput resets the counter
 * whenever the keyboard listener asks for it.
 */
package app.password.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.coloros.talrenix.R
import com.coloros.talrenix.module.setting.PasswordSetActivity
import com.coui.appcompat.lockview.COUINumericKeyboard
import com.coui.appcompat.lockview.COUISimpleLock
import com.coui.responsiveui.config.ResponsiveUIConfig
import com.coui.responsiveui.config.UIConfig
import app.binding.visibility.CommonUtils
import app.binding.visibility.ResponsiveUiBinder
import usage.ui.dpToPx

class VerifyPasswordFragment : Fragment() {

    companion object

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var lockView: COUISimpleLock? = null
    private var keyboard: COUINumericKeyboard? = null

    /**
     * Digits pressed since the last clear; after six, further presses push it past 6 and are
     * ignored.
     */
    private var inputCount = 0
    private var inputCodes = arrayOfNulls<String>(6)
    private var inputText = ""
    private var activity: PasswordSetActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casting here ties the fragment to PasswordSetActivity; any other host throws
        // ClassCastException.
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
        titleView?.setText(R.string.title_verified_guard_password)
        subtitleView?.setText(R.string.subtitle_verified_guard_password)

        lockView = view.findViewById(R.id.guard_password_input_view)
        lockView?.setSimpleLockType(1)

        // The listener is installed only when the fragment has an activity, because the keyboard
        // is found in the activity's layout.
        getActivity()?.let {
            keyboard = it.findViewById(R.id.keyboard)
            keyboard?.requestFocus()
            setupKeyboard()
        }

        inputCodes = arrayOfNulls(6)
        clearInput()

        if (CommonUtils.isFold()) {
            // Tied to viewLifecycleOwner, so fold changes stop reaching a destroyed view.
            ResponsiveUIConfig.getDefault(context).uiStatus.observe(viewLifecycleOwner) {
                applyUiStatus(it)
            }
        }
        ResponsiveUIConfig.getDefault(context).uiStatus?.value?.let {
            ResponsiveUiBinder.applyUiStatus(keyboard, it)
        }
    }

    private fun applyUiStatus(status: UIConfig.Status) {
        ResponsiveUiBinder.applyUiStatus(keyboard, status)
        // When unfolded the title wraps its content; otherwise it is fixed at 56 dp converted to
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
            override fun c(p0: Int) {
                onNumberClick(p0)
            }

            override fun a() {
            }

            override fun b() {
                clearInput()
            }
        })
    }

    private fun verifyPassword() {
        activity?.let {
            // Plain string equality against the activity's stored password; a mismatch leaves this
            // fragment's entered digits as they are.
            if (it.getSetPassword() == inputText) {
                it.onPasswordConfirmed(inputText)
            } else {
                it.switchToInputFragment(false)
            }
        }
    }

    fun onNumberClick(num: Int) {
        // Both log calls record only the count and the length, not the digits themselves.
        Log.e(
            "VerifiedGuardPassWordF",
            "click,mInputPsdNum=$inputCount"
        )
        // Incremented before the check, so a seventh press yields 7 and returns early.
        this.inputCount += 1
        if (this.inputCount > 6 || this.inputCount <= 0) {
            return
        }
        lockView?.setOneCode(num)
        // All three branches write slot inputCount minus one; for input 4, 8, 1, 5, 9, 2 the sixth
        // press stores "2" in slot 5 and builds inputText "481592".
        if (1 == this.inputCount) {
            this.inputCodes[0] = "" + num
        } else if (this.inputCount > 1 && this.inputCount < 6) {
            this.inputCodes[this.inputCount - 1] = "" + num
        } else if (this.inputCount == 6) {
            this.inputCodes[6 - 1] = "" + num
            val stringBuilder = StringBuilder()
            for (i in 0..5) {
                stringBuilder.append(this.inputCodes[i])
            }
            this.inputText = stringBuilder.toString()
            Log.e("VerifiedGuardPassWordF", "mInput length=${inputText.length}")
            verifyPassword()
        }
    }

    private fun clearInput() {
        lockView?.setClearAll(true)
        // Slots keep old digits, but each is overwritten before the next six-digit join.
        inputCount = 0
    }
}
