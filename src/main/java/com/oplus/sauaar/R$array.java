/*
 * Holds integer identifiers for array resources, all with type byte 0x03; code passes them to
 * Android resource lookups that return the array stored under that ID.
 */
package com.oplus.sauaar;

public final class R$array {
  private R$array() {}
  public static final int coui_lunar_month = 0x7f030001;
  public static final int coui_number_keyboard_letters = 0x7f030002;
  public static final int coui_solor_mounth = 0x7f030003;
  public static final int coui_theme_arrays_default_patch = 0x7f030004;
  public static final int coui_theme_arrays_default_patch_r = 0x7f030005;
  public static final int coui_theme_arrays_fifth = 0x7f030006;
  public static final int coui_theme_arrays_first = 0x7f030007;
  public static final int coui_theme_arrays_fourth = 0x7f030008;
  public static final int coui_theme_arrays_ids = 0x7f030009;
  public static final int coui_theme_arrays_second = 0x7f03000a;
  public static final int coui_theme_arrays_single = 0x7f03000b;
  public static final int coui_theme_arrays_third = 0x7f03000c;
  public static final int coui_time_picker_ampm = 0x7f03000d;
  /**
   * The index skips from 0x0d to 0x13 here, and again to 0x17 on the next line, so the values are
   * not a contiguous range.
   */
  public static final int normal_touchsearch_keys = 0x7f030013;
  public static final int special_touchsearch_keys = 0x7f030017;
}
