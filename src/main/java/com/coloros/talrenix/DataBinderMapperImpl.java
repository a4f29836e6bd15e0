/*
 * Maps Android layout resource ids to the data-binding classes that wrap each layout's root view,
 * and maps a root tag back to a resource id. The static block gives each of 35 layouts a local
 * index from 1 to 35. getDataBinder turns a resource id into that index, checks that the root
 * view's tag reads "layout/<name>_0", and builds the matching binding class. getLayoutId goes the
 * other way through a tag map built from layoutIds and LAYOUT_NAMES, so position i in LAYOUT_NAMES
 * must hold the layout given index i+1. convertBrIdToString names binding variable ids, and
 * collectDependencies adds the library's base-adapter mapper.
 */
package com.coloros.talrenix;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ActivityPhoneLimitBinding;
import app.databinding.AnimRecyclerRelativeBinding;
import app.databinding.AppBarCoordinatorBinding;
import app.databinding.AppUsageItemBindingImpl;
import app.databinding.ButtonPanelBinding;
import app.databinding.CardSwitchBindingImpl;
import app.databinding.CheckItemBinding;
import app.databinding.ChartPageBinding;
import app.databinding.CoordinatorToolbarBinding;
import app.databinding.ConstraintTextBinding;
import app.databinding.DualChartBindingImpl;
import app.databinding.ExpireTimeCoverBinding;
import app.databinding.FooterBinding;
import app.databinding.FrameOnlyBinding;
import app.databinding.FrameRecyclerBinding;
import app.databinding.LimitProgressBinding2;
import app.databinding.PercentRecyclerBinding2;
import app.databinding.PhoneLimitPickerBinding;
import app.databinding.PickerBottomBarBinding;
import app.databinding.RecyclerOnlyBinding;
import app.databinding.RelativeBinding;
import app.databinding.RoundImageLimitBinding;
import app.databinding.SearchPanelBinding;
import app.databinding.SingleAppBinding;
import app.databinding.SummaryTextBindingImpl;
import app.databinding.SwitchLimitBinding;
import app.databinding.SwitchLimitTimeBinding;
import app.databinding.SwitchLimitTimeStateBinding;
import app.databinding.TextViewBinding;
import app.databinding.TimeLimitSettingsBinding;
import app.databinding.TimeUsageSingleInfoBinding;
import app.databinding.ToolbarBinding;
import app.databinding.UsageChartBinding;
import app.databinding.UsageChartBinding2;
import app.databinding.UsageTimeBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a resource id to a local index from 1 to 35. SparseIntArray.get yields 0 for an absent
   * key, so 0 means the layout is not handled here; the > 0 checks in getDataBinder rely on that.
   */
  private static final SparseIntArray layoutIds;

  // The layout names by case index (1 through 35), for the root tags.
  private static final String[] LAYOUT_NAMES = {
      "activity_expire_time_cover", "activity_phone_limit", "activity_time_usage_detail",
      "fragment_app_limit_setting", "fragment_main", "fragment_phone_limit",
      "fragment_time_usage_list", "fragment_usage_list", "home_activity",
      "layout_detail_usage_app_count", "layout_disabled_time_edit_dialog",
      "layout_phone_limit_footer", "layout_phone_limit_item", "layout_phone_limit_picker",
      "layout_picker_bottombar", "layout_pss_set_tips_dialog", "layout_recycler_bottombar",
      "layout_recycler_view", "layout_time_usage_app_detail", "layout_title_text_view",
      "layout_usage_chart_overview", "layout_usage_chart_with_mark", "listitem_add_limit_app",
      "listitem_chart_view", "listitem_limited_app", "listitem_single_app_use_count",
      "listitem_switch_limit_time_state", "listitem_time_usage_single_info", "main_activity",
      "main_usage_fragment", "phone_use_time_activity", "popup_limit_reach_notify",
      "popup_pre_notify", "search_result_panel", "setting_expire_time_cover"
  };


  static {
    // Capacity 35 matches the number of puts below. Each index here selects a case in
    // getDataBinder and, minus one, a slot in LAYOUT_NAMES.
    layoutIds = new SparseIntArray(35);
    // Example: activity_expire_time_cover gets index 1, which is case 1 in getDataBinder and
    // LAYOUT_NAMES[0] in the tag map. Changing one number means changing both of those places.
    layoutIds.put(R.layout.activity_expire_time_cover, 1);
    layoutIds.put(R.layout.activity_phone_limit, 2);
    layoutIds.put(R.layout.activity_time_usage_detail, 3);
    layoutIds.put(R.layout.fragment_app_limit_setting, 4);
    layoutIds.put(R.layout.fragment_main, 5);
    layoutIds.put(R.layout.fragment_phone_limit, 6);
    layoutIds.put(R.layout.fragment_time_usage_list, 7);
    layoutIds.put(R.layout.fragment_usage_list, 8);
    layoutIds.put(R.layout.home_activity, 9);
    layoutIds.put(R.layout.layout_detail_usage_app_count, 10);
    layoutIds.put(R.layout.layout_disabled_time_edit_dialog, 11);
    layoutIds.put(R.layout.layout_phone_limit_footer, 12);
    layoutIds.put(R.layout.layout_phone_limit_item, 13);
    layoutIds.put(R.layout.layout_phone_limit_picker, 14);
    layoutIds.put(R.layout.layout_picker_bottombar, 15);
    layoutIds.put(R.layout.layout_pss_set_tips_dialog, 16);
    layoutIds.put(R.layout.layout_recycler_bottombar, 17);
    layoutIds.put(R.layout.layout_recycler_view, 18);
    layoutIds.put(R.layout.layout_time_usage_app_detail, 19);
    layoutIds.put(R.layout.layout_title_text_view, 20);
    layoutIds.put(R.layout.layout_usage_chart_overview, 21);
    layoutIds.put(R.layout.layout_usage_chart_with_mark, 22);
    layoutIds.put(R.layout.listitem_add_limit_app, 23);
    layoutIds.put(R.layout.listitem_chart_view, 24);
    layoutIds.put(R.layout.listitem_limited_app, 25);
    layoutIds.put(R.layout.listitem_single_app_use_count, 26);
    layoutIds.put(R.layout.listitem_switch_limit_time_state, 27);
    layoutIds.put(R.layout.listitem_time_usage_single_info, 28);
    layoutIds.put(R.layout.main_activity, 29);
    layoutIds.put(R.layout.main_usage_fragment, 30);
    layoutIds.put(R.layout.phone_use_time_activity, 31);
    layoutIds.put(R.layout.popup_limit_reach_notify, 32);
    layoutIds.put(R.layout.popup_pre_notify, 33);
    layoutIds.put(R.layout.search_result_panel, 34);
    // The highest index is 35, the length of LAYOUT_NAMES. An index above 35 would throw
    // ArrayIndexOutOfBoundsException when InnerLayoutIdLookup first loads, and an index of 0 could
    // not be told apart from a missing key.
    layoutIds.put(R.layout.setting_expire_time_cover, 35);
  }

  /**
   * Returns a fresh one-item list holding the data-binding library's base-adapter mapper, so the
   * data-binding runtime also consults that mapper for ids this class does not know.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a root tag to its layout resource id, answering 0 for a null tag or any tag not in
   * the map.
   */
  @Override
  public int getLayoutId(String tag) {
    // The tag is "layout/<name>_0", as each root carries it.
    if (tag == null) {
      return 0;
    }
    // The first call here loads InnerLayoutIdLookup, which builds its map from layoutIds;
    // layoutIds is already filled because this class's static block ran before any instance
    // existed. Example: "layout/fragment_main_0" returns R.layout.fragment_main, while
    // "layout/fragment_main_1" or "fragment_main" returns 0.
    Integer id = InnerLayoutIdLookup.sKeys.get(tag);
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id without an entry. For example, id 2 has no name
    // below, so convertBrIdToString(2) returns null.
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * Holder class whose static block runs the first time sKeys is read, so the names are built only
   * once convertBrIdToString is called.
   */
  private static class InnerBrLookup {
    // The variable ids that the binding classes' setters pass to notifyPropertyChanged.
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 0 is "_all", ids 1, 3, 4 and 5 are the named variables, and id 2 is absent.
      sKeys.put(0, "_all");
      sKeys.put(1, "checked");
      sKeys.put(3, "visible");
      sKeys.put(4, "data");
      sKeys.put(5, "viewModel");
    }
  }

  /**
   * Holder for the reverse map from root tag to resource id. It is filled on the first access to
   * sKeys, which happens the first time getLayoutId runs.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 35 matches the number of layouts. The keys are the same full tag strings that
     * getDataBinder compares against.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(35);

    static {
      // Walks every entry of layoutIds, so the map holds one tag per registered layout.
      for (int i = 0; i < layoutIds.size(); i++) {
        int layout = layoutIds.keyAt(i);
        // Builds the tag from the name at the entry's value minus one. Example: the entry for
        // R.layout.fragment_main has value 5, which picks LAYOUT_NAMES[4] = "fragment_main" and
        // stores "layout/fragment_main_0" -> R.layout.fragment_main.
        sKeys.put("layout/" + LAYOUT_NAMES[layoutIds.valueAt(i) - 1] + "_0", layout);
      }
    }
  }

  /**
   * Builds the binding for a single inflated root. Layout ids not in layoutIds return null. A
   * known id with a missing tag throws RuntimeException, and a known id whose tag differs from the
   * expected string throws IllegalArgumentException naming the layout and the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    // Any index from 1 to 35 reaches the switch; 0 means an unregistered layout and goes straight
    // to the null return.
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      // The tag is needed before the switch because each case identifies the layout by comparing
      // it. A root whose tag was never set stops here instead of reaching a case.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its own "layout/<name>_0" string. The literal comes first in
      // equals, so a tag that is not a String never matches and goes to the
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  1: {
          // Example: R.layout.activity_expire_time_cover gives index 1. A root tagged
          // "layout/activity_expire_time_cover_0" yields an ExpireTimeCoverBinding, while a root
          // tagged "layout/activity_phone_limit_0" under the same id throws.
          if ("layout/activity_expire_time_cover_0".equals(tag)) {
            return new ExpireTimeCoverBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_expire_time_cover is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_phone_limit_0".equals(tag)) {
            return new ActivityPhoneLimitBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_phone_limit is invalid. Received: " + tag);
        }
        // Only this switch decides which binding class each case builds, and that class does not
        // follow the layout name: activity_time_usage_detail builds UsageChartBinding. A new or
        // renamed layout therefore needs its case edited here.
        case  3: {
          if ("layout/activity_time_usage_detail_0".equals(tag)) {
            return new UsageChartBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_time_usage_detail is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_app_limit_setting_0".equals(tag)) {
            return new SwitchLimitBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_app_limit_setting is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_main_0".equals(tag)) {
            return new FrameOnlyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_main is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_phone_limit_0".equals(tag)) {
            return new PercentRecyclerBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_phone_limit is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_time_usage_list_0".equals(tag)) {
            return new FrameRecyclerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_time_usage_list is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_usage_list_0".equals(tag)) {
            return new UsageTimeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_usage_list is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/home_activity_0".equals(tag)) {
            return new ToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for home_activity is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/layout_detail_usage_app_count_0".equals(tag)) {
            return new SingleAppBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_detail_usage_app_count is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/layout_disabled_time_edit_dialog_0".equals(tag)) {
            return new TimeLimitSettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_disabled_time_edit_dialog is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/layout_phone_limit_footer_0".equals(tag)) {
            return new ConstraintTextBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_phone_limit_footer is invalid. Received: " + tag);
        }
        // Cases 13, 21, 25 and 26 construct an ...Impl class directly, and the rest construct the
        // plain binding class. Each case builds exactly the class it names.
        case  13: {
          if ("layout/layout_phone_limit_item_0".equals(tag)) {
            return new CardSwitchBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_phone_limit_item is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/layout_phone_limit_picker_0".equals(tag)) {
            return new PhoneLimitPickerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_phone_limit_picker is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/layout_picker_bottombar_0".equals(tag)) {
            return new PickerBottomBarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_picker_bottombar is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/layout_pss_set_tips_dialog_0".equals(tag)) {
            return new ButtonPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_pss_set_tips_dialog is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/layout_recycler_bottombar_0".equals(tag)) {
            return new SearchPanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_recycler_bottombar is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/layout_recycler_view_0".equals(tag)) {
            return new RelativeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_recycler_view is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/layout_time_usage_app_detail_0".equals(tag)) {
            return new SwitchLimitTimeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_time_usage_app_detail is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/layout_title_text_view_0".equals(tag)) {
            return new TextViewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_title_text_view is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/layout_usage_chart_overview_0".equals(tag)) {
            return new DualChartBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_usage_chart_overview is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/layout_usage_chart_with_mark_0".equals(tag)) {
            return new ChartPageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_usage_chart_with_mark is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/listitem_add_limit_app_0".equals(tag)) {
            return new CheckItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_add_limit_app is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/listitem_chart_view_0".equals(tag)) {
            return new UsageChartBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_chart_view is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/listitem_limited_app_0".equals(tag)) {
            return new AppUsageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_limited_app is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/listitem_single_app_use_count_0".equals(tag)) {
            return new SummaryTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_single_app_use_count is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/listitem_switch_limit_time_state_0".equals(tag)) {
            return new SwitchLimitTimeStateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_switch_limit_time_state is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/listitem_time_usage_single_info_0".equals(tag)) {
            return new TimeUsageSingleInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for listitem_time_usage_single_info is invalid. Received: " + tag);
        }
        case  29: {
          if ("layout/main_activity_0".equals(tag)) {
            return new CoordinatorToolbarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  30: {
          if ("layout/main_usage_fragment_0".equals(tag)) {
            return new RecyclerOnlyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_usage_fragment is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/phone_use_time_activity_0".equals(tag)) {
            return new AppBarCoordinatorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for phone_use_time_activity is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/popup_limit_reach_notify_0".equals(tag)) {
            return new LimitProgressBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_limit_reach_notify is invalid. Received: " + tag);
        }
        case  33: {
          if ("layout/popup_pre_notify_0".equals(tag)) {
            return new RoundImageLimitBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for popup_pre_notify is invalid. Received: " + tag);
        }
        case  34: {
          if ("layout/search_result_panel_0".equals(tag)) {
            return new AnimRecyclerRelativeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for search_result_panel is invalid. Received: " + tag);
        }
        // The last case, 35, pairs setting_expire_time_cover with FooterBinding. Adding a layout
        // takes a put in the static block, a name appended to LAYOUT_NAMES and a case here, all
        // with the same index.
        case  35: {
          if ("layout/setting_expire_time_cover_0".equals(tag)) {
            return new FooterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_expire_time_cover is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIds, because every stored index from 1 to 35
    // has a case that either returns a binding or throws.
    return null;
  }

  /**
   * Variant for a layout whose root is several views. It never builds a binding: each path either
   * returns null or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return here, before views[0] is read, so no
    // ArrayIndexOutOfBoundsException can occur.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected. A known layout whose first view has no tag throws;
      // any other input falls through to the null return.
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
