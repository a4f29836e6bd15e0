/*
 * Holds integer identifiers for animation and interpolator resources, one public constant per
 * resource, which code passes to Android APIs that load an animation by ID. Each value follows the
 * Android resource ID layout of package byte, type byte and 16-bit entry index, and every constant
 * here shares type byte 0x01. The class is a top-level class whose name contains a dollar sign, so
 * Java code refers to it as R$anim rather than as a nested R.anim.
 */
package com.oplus.sauaar;

/**
 * Declared final with only a private constructor, so it serves purely as a namespace for constants
 * and cannot be subclassed or instantiated.
 */
public final class R$anim {
  /**
   * Private so no instance can be created; the class keeps no state and needs none.
   */
  private R$anim() {}
  /**
   * Worked example of the ID layout: 0x7f010000 splits into package 0x7f, type 0x01 and entry
   * 0x0000. These are static final int fields with constant initializers, so javac copies each
   * value into every class that uses it, and changing a number here has no effect on callers until
   * they are recompiled.
   */
  public static final int abc_fade_in = 0x7f010000;
  public static final int abc_fade_out = 0x7f010001;
  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
  public static final int abc_popup_enter = 0x7f010003;
  public static final int abc_popup_exit = 0x7f010004;
  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
  public static final int abc_slide_in_bottom = 0x7f010006;
  public static final int abc_slide_in_top = 0x7f010007;
  public static final int abc_slide_out_bottom = 0x7f010008;
  public static final int abc_slide_out_top = 0x7f010009;
  public static final int abc_tooltip_enter = 0x7f01000a;
  /**
   * Values are not consecutive: after 0x7f01000b the next constant is 0x7f010017, so no ID may be
   * derived from a neighbouring field by arithmetic, and an entry index is not a position within
   * this class.
   */
  public static final int abc_tooltip_exit = 0x7f01000b;
  public static final int android_alert_dialog_enter = 0x7f010017;
  public static final int android_alert_dialog_exit = 0x7f010018;
  public static final int android_decelerate_quint = 0x7f010019;
  public static final int android_grow_fade_in = 0x7f01001a;
  public static final int android_shrink_fade_out = 0x7f01001b;
  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001c;
  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001d;
  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001e;
  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001f;
  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010020;
  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010021;
  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010022;
  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010023;
  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010024;
  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010025;
  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010026;
  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010027;
  public static final int coui_bottom_dialog_enter = 0x7f01002c;
  public static final int coui_bottom_dialog_enter_auto_show_keyboard = 0x7f01002d;
  public static final int coui_bottom_dialog_enter_auto_show_keyboard_interpolator = 0x7f01002e;
  public static final int coui_bottom_dialog_exit = 0x7f01002f;
  public static final int coui_bottom_dialog_exit_auto_show_keyboard = 0x7f010030;
  public static final int coui_bottom_dialog_exit_auto_show_keyboard_interpolator = 0x7f010031;
  public static final int coui_calendar_picker_fade_in_material = 0x7f010032;
  public static final int coui_calendar_picker_fade_out_material = 0x7f010033;
  public static final int coui_center_dialog_enter = 0x7f010034;
  public static final int coui_center_dialog_exit = 0x7f010035;
  public static final int coui_close_slide_enter = 0x7f010036;
  public static final int coui_close_slide_enter_alpha_interpolator = 0x7f010037;
  /**
   * The entry index jumps from 0x37 to 0x39 here, and from 0x4b to 0x4d a few lines below; an ID
   * that falls in such a gap matches no constant in this class.
   */
  public static final int coui_close_slide_enter_translate_interpolator = 0x7f010039;
  public static final int coui_close_slide_exit = 0x7f01003a;
  public static final int coui_close_slide_exit_alpha_interpolator = 0x7f01003b;
  public static final int coui_close_slide_exit_translate_interpolator = 0x7f01003c;
  public static final int coui_curve_opacity_inout = 0x7f01003d;
  public static final int coui_decelerate_cubic = 0x7f01003e;
  public static final int coui_ease = 0x7f01003f;
  public static final int coui_ease_in = 0x7f010040;
  public static final int coui_ease_move = 0x7f010041;
  public static final int coui_ease_out = 0x7f010042;
  public static final int coui_fade_in_fast = 0x7f010043;
  public static final int coui_fade_out_fast = 0x7f010044;
  public static final int coui_fade_out_interpolator = 0x7f010045;
  public static final int coui_grow_fade_in_from_bottom = 0x7f010046;
  public static final int coui_linear = 0x7f010047;
  public static final int coui_open_slide_alpha_interpolator = 0x7f010048;
  public static final int coui_open_slide_enter = 0x7f010049;
  public static final int coui_open_slide_enter_translate_interpolator = 0x7f01004a;
  public static final int coui_open_slide_exit = 0x7f01004b;
  public static final int coui_open_slide_exit_translate_interpolator = 0x7f01004d;
  public static final int coui_open_slide_translate_interpolator = 0x7f01004e;
  public static final int coui_popup_list_enter = 0x7f01004f;
  public static final int coui_popup_list_exit = 0x7f010050;
  public static final int coui_push_down_exit = 0x7f010051;
  public static final int coui_push_down_exit_activitydialog = 0x7f010052;
  public static final int coui_push_down_interpolator = 0x7f010053;
  public static final int coui_push_up_enter_activitydialog = 0x7f010054;
  public static final int coui_push_up_interpolator = 0x7f010055;
  public static final int coui_shrink_fade_out_from_bottom = 0x7f010056;
  public static final int coui_slide_interpolator = 0x7f010057;
  public static final int coui_task_close_slide_enter = 0x7f010058;
  public static final int coui_task_close_slide_exit = 0x7f010059;
  public static final int coui_task_open_slide_enter = 0x7f01005a;
  public static final int coui_task_open_slide_exit = 0x7f01005b;
  public static final int coui_task_scale_down = 0x7f01005c;
  public static final int coui_task_scale_up = 0x7f01005d;
  public static final int coui_task_slide = 0x7f01005e;
  /**
   * Entry 0x69 directly follows 0x5e, so a comparison against these constants will not recognise
   * any ID between them.
   */
  public static final int coui_zoom_fade_enter = 0x7f010069;
  public static final int design_bottom_sheet_slide_in = 0x7f01006c;
  public static final int design_bottom_sheet_slide_out = 0x7f01006d;
  public static final int design_snackbar_in = 0x7f01006e;
  public static final int design_snackbar_out = 0x7f01006f;
  public static final int fragment_fast_out_extra_slow_in = 0x7f010070;
  public static final int interpolator_panel = 0x7f010071;
  public static final int mtrl_bottom_sheet_slide_in = 0x7f010072;
  public static final int mtrl_bottom_sheet_slide_out = 0x7f010073;
  /**
   * Fields are sorted both by name and by ascending value, so this last field carries the largest
   * ID in the class, 0x7f010074.
   */
  public static final int mtrl_card_lowers_interpolator = 0x7f010074;
}
