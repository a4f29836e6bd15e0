package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.visibility.CommonUtils
import app.binding.visibility.PackageUtil
import app.databinding.FooterBinding
import base.BaseFragment
import com.coloros.talrenix.R

/**
 * Cover content for limit_ui_type 2 (a limit alarm without extra time): the app's icon and name,
 * the limit text and a button that leaves for the home screen.
 */
class AppLimitFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FooterBinding = DataBindingUtil.inflate(inflater, R.layout.setting_expire_time_cover, container, false)
        val context = requireContext()
        val pkg = CommonUtils.getStringExtraSafe(requireActivity().intent, "package_name")
        binding.iconView.setImageDrawable(PackageUtil.getAppIcon(context, pkg))
        binding.firstText.text = PackageUtil.getAppLabel(context, pkg)
        binding.secondText.text = getString(R.string.limit_alarm_window_content)
        binding.actionButton.setText(R.string.i_know)
        binding.actionButton.setOnClickListener { PackageUtil.backHome2(context) }
        return binding.root
    }

    override fun onBackPressed(): Boolean {
        PackageUtil.backHome2(context)
        return true
    }
}
