package base

import androidx.fragment.app.Fragment
import arch.BackPressHandler

/**
 * Base of the app's plain fragments: BaseActivity hands the back press to onBackPressed first.
 */
abstract class BaseFragment : Fragment(), BackPressHandler {

    /**
     * True when the fragment handled the back press; false lets the activity go back as usual.
     */
    open fun onBackPressed(): Boolean = false

    override fun handleBackPressed(): Boolean = onBackPressed()
}
