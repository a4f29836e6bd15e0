/*
 * Checks the generated data-binding classes against their layouts, inflated under the app theme.
 * The first test builds each binding class directly from an inflated root after checking the
 * root's tag, as a mapper would. The second uses the dialog bindings' own inflate methods. The
 * third goes through DataBindingUtil and checks which class comes back. All three use
 * assertViewsBound, which uses reflection to require that every public View field is non-null and
 * lies inside the binding's root.
 */
package com.coloros.talrenix

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.test.core.app.ApplicationProvider
import app.databinding.ActivityPhoneLimitBinding
import app.databinding.AnimRecyclerRelativeBinding
import app.databinding.AppBarCoordinatorBinding
import app.databinding.ButtonPanelBinding
import app.databinding.CardSwitchBindingImpl
import app.databinding.CheckItemBinding
import app.databinding.ConstraintTextBinding
import app.databinding.DialogAppLimitBinding
import app.databinding.DialogAppLimitRoundBinding
import app.databinding.DialogPhoneLimitSettingBinding
import app.databinding.CoordinatorToolbarBinding
import app.databinding.ExpireTimeCoverBinding
import app.databinding.FooterBinding
import app.databinding.FrameOnlyBinding
import app.databinding.FrameRecyclerBinding
import app.databinding.LimitProgressBinding2
import app.databinding.PercentRecyclerBinding2
import app.databinding.RecyclerOnlyBinding
import app.databinding.RelativeBinding
import app.databinding.RoundImageLimitBinding
import app.databinding.SwitchLimitTimeStateBinding
import app.databinding.TextViewBinding
import app.databinding.TimeLimitSettingsBinding
import app.databinding.TimeUsageSingleInfoBinding
import app.databinding.ToolbarBinding
import app.databinding.AppUsageItemBindingImpl
import app.databinding.ChartPageBinding
import app.databinding.DualChartBindingImpl
import app.databinding.SingleAppBinding
import app.databinding.SummaryTextBindingImpl
import app.databinding.UsageChartBinding
import app.databinding.UsageChartBinding2
import app.databinding.UsageTimeBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingsTest {
    /**
     * The theme wrapper lets theme attributes used in the layouts resolve during inflation.
     */
    private val context: Context =
        ContextThemeWrapper(ApplicationProvider.getApplicationContext<Context>(), R.style.AppTheme)
    /**
     * An empty component passed to the constructors; these bindings are checked without any
     * binding adapters.
     */
    private val component = object : DataBindingComponent {}

    /**
     * Each layout is bound by the binding class the mapper names for it, as the mapper does:
     * root tag, tagged views and view ids must give every view field a view of its layout.
     */
    @Test
    fun eachLayoutBindsEveryViewOfItsBindingClass() {
        // Each pair holds a layout id and the constructor of the binding class expected for it.
        val layouts: List<Pair<Int, (DataBindingComponent, View) -> ViewDataBinding>> = listOf(
            R.layout.activity_expire_time_cover to ::ExpireTimeCoverBinding,
            R.layout.activity_phone_limit to ::ActivityPhoneLimitBinding,
            R.layout.fragment_main to ::FrameOnlyBinding,
            R.layout.fragment_phone_limit to ::PercentRecyclerBinding2,
            R.layout.fragment_time_usage_list to ::FrameRecyclerBinding,
            R.layout.home_activity to ::ToolbarBinding,
            R.layout.layout_phone_limit_footer to ::ConstraintTextBinding,
            R.layout.layout_phone_limit_item to ::CardSwitchBindingImpl,
            R.layout.layout_disabled_time_edit_dialog to ::TimeLimitSettingsBinding,
            R.layout.layout_pss_set_tips_dialog to ::ButtonPanelBinding,
            R.layout.layout_recycler_view to ::RelativeBinding,
            R.layout.layout_title_text_view to ::TextViewBinding,
            R.layout.listitem_add_limit_app to ::CheckItemBinding,
            R.layout.listitem_switch_limit_time_state to ::SwitchLimitTimeStateBinding,
            R.layout.listitem_time_usage_single_info to ::TimeUsageSingleInfoBinding,
            R.layout.main_activity to ::CoordinatorToolbarBinding,
            R.layout.main_usage_fragment to ::RecyclerOnlyBinding,
            R.layout.phone_use_time_activity to ::AppBarCoordinatorBinding,
            R.layout.popup_limit_reach_notify to ::LimitProgressBinding2,
            R.layout.popup_pre_notify to ::RoundImageLimitBinding,
            R.layout.search_result_panel to ::AnimRecyclerRelativeBinding,
            R.layout.setting_expire_time_cover to ::FooterBinding,
        )
        for ((layout, bind) in layouts) {
            val root = LayoutInflater.from(context).inflate(layout, null, false)
            val name = context.resources.getResourceEntryName(layout)
            // Data binding tags the root as layout/<name>_0, for example layout/home_activity_0.
            assertEquals("layout/${name}_0", root.tag)
            val binding = bind(component, root)
            // The binding must adopt the given view as its root, not inflate another one.
            assertSame(binding.root, root)
            assertViewsBound(name, binding)
        }
    }

    /** The editor dialogs' bindings, which the mapper does not list, inflate and bind their own layouts. */
    @Test
    fun editorDialogBindingsBindTheirViews() {
        val inflater = LayoutInflater.from(context)
        assertViewsBound("dialog_app_limit", DialogAppLimitBinding.inflate(inflater, null, false))
        assertViewsBound("dialog_app_limit_round", DialogAppLimitRoundBinding.inflate(inflater, null, false))
        assertViewsBound("dialog_phone_limit_setting", DialogPhoneLimitSettingBinding.inflate(inflater, null, false))
    }

    private fun assertViewsBound(name: String, binding: ViewDataBinding) {
        // javaClass.fields lists only public fields, including inherited ones; only those typed as
        // a View or a subclass are checked.
        for (field in binding.javaClass.fields.filter { View::class.java.isAssignableFrom(it.type) }) {
            val view = field.get(binding) as View?
            assertNotNull("$name: ${field.name}", view)
            // Walks up the parents from the field's view and passes when it reaches the binding's
            // root, which also covers a field that is the root itself.
            assertTrue("$name: ${field.name}", generateSequence(view) { it.parent as? View }.any { it === binding.root })
        }
    }

    /** The phone limit row hands its views to the fields its adapter sets: title, summary, switch. */
    @Test
    fun phoneLimitItemFieldsAreTheRowsViewsById() {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_phone_limit_item, null, false)
        val binding = CardSwitchBindingImpl(component, root)
        // Each field must be the very view found by its id, not a copy or a view from a different
        // row.
        assertSame(root.findViewById<View>(R.id.phone_limit_title), binding.titleText)
        assertSame(root.findViewById<View>(R.id.phone_limit_summary), binding.summaryText)
        assertSame(root.findViewById<View>(R.id.phone_limit_switch), binding.switchView)
        assertSame(root, binding.itemLayout)
    }

    /**
     * DataBindingUtil finds the app's mapper through androidx.databinding.DataBinderMapperImpl and
     * gets back the binding class that the mapper names for the layout, with all its views bound.
     */
    @Test
    fun dataBindingUtilInflatesTheMappersBindingClass() {
        val inflater = LayoutInflater.from(context)
        // Pairs each layout with the binding class that DataBindingUtil is expected to return for
        // it.
        val layouts = listOf(
            R.layout.home_activity to ToolbarBinding::class.java,
            R.layout.fragment_usage_list to UsageTimeBinding::class.java,
            R.layout.layout_usage_chart_overview to DualChartBindingImpl::class.java,
            R.layout.layout_usage_chart_with_mark to ChartPageBinding::class.java,
            R.layout.listitem_chart_view to UsageChartBinding2::class.java,
            R.layout.listitem_limited_app to AppUsageItemBindingImpl::class.java,
            R.layout.listitem_single_app_use_count to SummaryTextBindingImpl::class.java,
            R.layout.layout_detail_usage_app_count to SingleAppBinding::class.java,
            R.layout.activity_time_usage_detail to UsageChartBinding::class.java,
        )
        for ((layout, bindingClass) in layouts) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false)
            val name = context.resources.getResourceEntryName(layout)
            // Compares the Class objects themselves, with the layout name as the failure message.
            assertSame(name, bindingClass, binding.javaClass)
            assertViewsBound(name, binding)
        }
    }
}
