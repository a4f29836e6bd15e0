/*
 * Hosts one usage child fragment per type, each tagged with its type number as a string, inside
 * R.id.container, and keeps the visible one in currentFragment. On first creation it reads the
 * type from the hosting MainActivity and shows that child; after a restore it only recovers which
 * child is visible. Tab selection is then forwarded to that child to switch it between the day and
 * week views.
 */
package app.limit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.FrameBinding
import base.BaseFragment
import com.coloros.talrenix.R
import com.coloros.talrenix.module.main.view.MainActivity
import log.Logger2

class MainFragment : BaseFragment() {

    /**
     * Set by showFragment or recovered in onViewCreated; stays null until one of them runs.
     */
    private var currentFragment: Fragment? = null
    private lateinit var binding: FrameBinding

    /**
     * Always returns true. Item 0 calls dayShow and any other id (for example 1 or 5) calls
     * weekShow; nothing happens while currentFragment is null or not a MainUsageFragment.
     */
    fun handleTabSelected(itemId: Int): Boolean {
        when (itemId) {
            0 -> (currentFragment as? MainUsageFragment)?.run {
                dayShow()
            }
            else -> (currentFragment as? MainUsageFragment)?.run {
                weekShow()
            }
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FrameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.unbind()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger2.info(TAG, "onViewCreated: $savedInstanceState")
        // On a fresh start the child manager is empty, but after a restore it already holds the
        // children, so adding them again would create duplicates.
        if (savedInstanceState == null) {
            // Falls back to type 0 when there is no activity or it is not a MainActivity.
            val selected: Int = activity?.run { (this as? MainActivity)?.selectedType } ?: 0
            showFragment(selected)
        } else {
            // showFragment hides every child except the active one, so the first non-hidden child
            // is the one that was showing.
            currentFragment = childFragmentManager.fragments.firstOrNull { !it.isHidden }
        }
    }

    /**
     * The previous child is hidden in the same transaction. The child tagged type.toString() (for
     * example "0") is reused and shown if it exists; otherwise a new one is added under that tag.
     * Either path commits exactly once.
     */
    private fun showFragment(type: Int) {
        val fragmentManager = childFragmentManager
        val transaction = currentFragment?.let {
            fragmentManager.beginTransaction().hide(it)
        } ?: fragmentManager.beginTransaction()
        val existingFragment = fragmentManager.findFragmentByTag(type.toString())
        val fragment =
                existingFragment?.also { transaction.show(it).commit() } ?: MainUsageFragment.newInstance(type).also {
                    transaction.add(R.id.container, it, type.toString())
                        .commit()
                }
        currentFragment = fragment
    }

    companion object {
        const val TAG = "MainFragment"
    }

}
