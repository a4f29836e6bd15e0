/*
 * Maps drawable resource names to the integer ids that Android resource calls take, so callers
 * name a drawable by field rather than by string. Each field is a public static final int set from
 * a literal, which makes it a compile-time constant that javac copies into every class that reads
 * it; nothing here runs or holds state at run time. All 376 values share the upper half 0x7f08 and
 * differ only in their low 16 bits, which run from 0x01d3 to 0x0404. The ids rise in the same
 * order as the names, which are sorted, so a field's place in the file matches its place in
 * numeric order.
 */
package com.oplus.sauaar;

/**
 * Being final, with only a private constructor, the class cannot be subclassed and outside code
 * cannot call new on it. The dollar sign is part of the class name, so callers write
 * R$drawable.name. Each use is a plain static field read that resolves to a number; loading the
 * drawable itself happens only when that number reaches a resource call.
 */
public final class R$drawable {
  /**
   * 0x7f0801d3 is 2131231187 in decimal, the form a log or debugger may print. In Android's
   * resource id layout of package byte, type byte and 16-bit entry, every field here shares 0x7f
   * and 0x08 and only the entry changes. The top byte 0x7f is below 0x80, so each id is a positive
   * int, and none is 0, the value Android treats as no resource.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f0801d3;
  
  public static final int abc_action_bar_item_background_material = 0x7f0801d4;
  
  public static final int abc_btn_borderless_material = 0x7f0801d5;
  
  public static final int abc_btn_check_material = 0x7f0801d6;
  
  /**
   * The _anim name is a separate resource from the plain one above it, with the next id,
   * 0x7f0801d7 after 0x7f0801d6. Swapping one for the other means naming the other field, since
   * nothing here links them.
   */
  public static final int abc_btn_check_material_anim = 0x7f0801d7;
  
  /**
   * The _000 and _015 suffixes are part of the names only: their ids are 0x7f0801d8 and
   * 0x7f0801d9, one apart, while the digits differ by fifteen, so no id can be worked out from a
   * suffix.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0801d8;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0801d9;
  
  public static final int abc_btn_colored_material = 0x7f0801da;
  
  public static final int abc_btn_default_mtrl_shape = 0x7f0801db;
  
  public static final int abc_btn_radio_material = 0x7f0801dc;
  
  public static final int abc_btn_radio_material_anim = 0x7f0801dd;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0801de;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0801df;
  
  /**
   * The same holds here: suffixes 00001 and 00012 differ by eleven, yet the ids 0x7f0801e0 and
   * 0x7f0801e1 are adjacent.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0801e0;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0801e1;
  
  public static final int abc_cab_background_internal_bg = 0x7f0801e2;
  
  public static final int abc_cab_background_top_material = 0x7f0801e3;
  
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f0801e4;
  
  public static final int abc_control_background_material = 0x7f0801e5;
  
  public static final int abc_dialog_material_background = 0x7f0801e6;
  
  public static final int abc_edit_text_material = 0x7f0801e7;
  
  public static final int abc_ic_ab_back_material = 0x7f0801e8;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0801e9;
  
  public static final int abc_ic_clear_material = 0x7f0801ea;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0801eb;
  
  public static final int abc_ic_go_search_api_material = 0x7f0801ec;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0801ed;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0801ee;
  
  public static final int abc_ic_menu_overflow_material = 0x7f0801ef;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0801f0;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0801f1;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0801f2;
  
  public static final int abc_ic_search_api_material = 0x7f0801f3;
  
  public static final int abc_ic_voice_search_api_material = 0x7f0801f4;
  
  /**
   * Dark and light variants are two resources with two ids, 0x7f0801f5 and 0x7f0801f6. Choosing
   * one by theme means choosing between two fields in code; the constants carry no theme logic.
   */
  public static final int abc_item_background_holo_dark = 0x7f0801f5;
  
  public static final int abc_item_background_holo_light = 0x7f0801f6;
  
  public static final int abc_list_divider_material = 0x7f0801f7;
  
  public static final int abc_list_divider_mtrl_alpha = 0x7f0801f8;
  
  public static final int abc_list_focused_holo = 0x7f0801f9;
  
  public static final int abc_list_longpressed_holo = 0x7f0801fa;
  
  public static final int abc_list_pressed_holo_dark = 0x7f0801fb;
  
  public static final int abc_list_pressed_holo_light = 0x7f0801fc;
  
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f0801fd;
  
  public static final int abc_list_selector_background_transition_holo_light = 0x7f0801fe;
  
  public static final int abc_list_selector_disabled_holo_dark = 0x7f0801ff;
  
  public static final int abc_list_selector_disabled_holo_light = 0x7f080200;
  
  public static final int abc_list_selector_holo_dark = 0x7f080201;
  
  public static final int abc_list_selector_holo_light = 0x7f080202;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080203;
  
  public static final int abc_popup_background_mtrl_mult = 0x7f080204;
  
  public static final int abc_ratingbar_indicator_material = 0x7f080205;
  
  public static final int abc_ratingbar_material = 0x7f080206;
  
  public static final int abc_ratingbar_small_material = 0x7f080207;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080208;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080209;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08020a;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08020b;
  
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08020c;
  
  public static final int abc_seekbar_thumb_material = 0x7f08020d;
  
  public static final int abc_seekbar_tick_mark_material = 0x7f08020e;
  
  public static final int abc_seekbar_track_material = 0x7f08020f;
  
  public static final int abc_spinner_mtrl_am_alpha = 0x7f080210;
  
  public static final int abc_spinner_textfield_background_material = 0x7f080211;
  
  public static final int abc_star_black_48dp = 0x7f080212;
  
  public static final int abc_star_half_black_48dp = 0x7f080213;
  
  public static final int abc_switch_thumb_material = 0x7f080214;
  
  public static final int abc_switch_track_mtrl_alpha = 0x7f080215;
  
  public static final int abc_tab_indicator_material = 0x7f080216;
  
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080217;
  
  public static final int abc_text_cursor_material = 0x7f080218;
  
  public static final int abc_text_select_handle_left_mtrl = 0x7f080219;
  
  public static final int abc_text_select_handle_middle_mtrl = 0x7f08021a;
  
  public static final int abc_text_select_handle_right_mtrl = 0x7f08021b;
  
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08021c;
  
  public static final int abc_textfield_default_mtrl_alpha = 0x7f08021d;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08021e;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08021f;
  
  public static final int abc_textfield_search_material = 0x7f080220;
  
  /**
   * This is the last abc_ name, and the next id jumps from 0x7f080221 to 0x7f080225 for
   * avd_hide_password. Because such skips occur, code must never reach a neighbouring drawable by
   * adding one to an id; only the named field is reliable.
   */
  public static final int abc_vector_test = 0x7f080221;
  
  public static final int avd_hide_password = 0x7f080225;
  
  public static final int avd_show_password = 0x7f080226;
  
  /**
   * The btn_ names start at 0x7f08022c, again not one past the previous field's 0x7f080226,
   * showing that the sorted name order holds while the numbering skips.
   */
  public static final int btn_checkbox_checked_mtrl = 0x7f08022c;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08022d;
  
  public static final int btn_checkbox_unchecked_mtrl = 0x7f08022e;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08022f;
  
  public static final int btn_radio_off_mtrl = 0x7f080230;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080231;
  
  public static final int btn_radio_on_mtrl = 0x7f080232;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080233;
  
  /**
   * The coui_ names form the largest block, 219 fields from 0x7f08023a up to 0x7f08035b at
   * coui_with_card_toolbar_bg, and they keep the same rule of rising ids in name order.
   */
  public static final int coui_activity_title_bar = 0x7f08023a;
  
  public static final int coui_alert_bottom_dialog_corner_button_background = 0x7f08023b;
  
  public static final int coui_alert_dialog_background = 0x7f08023c;
  
  /**
   * The name sort puts alert_dialog before alertdialog because an underscore sorts before a
   * letter, so coui_alert_dialog_item_background at 0x7f080241 comes ahead of
   * coui_alertdialog_button_background at 0x7f080244.
   */
  public static final int coui_alert_dialog_builder_background = 0x7f08023e;
  
  public static final int coui_alert_dialog_item_background = 0x7f080241;
  
  public static final int coui_alertdialog_button_background = 0x7f080244;
  
  public static final int coui_alertdialog_content_background = 0x7f080245;
  
  public static final int coui_alertdialog_content_full_background = 0x7f080246;
  
  public static final int coui_alertdialog_list_area = 0x7f080247;
  
  public static final int coui_alertdialog_title_bar = 0x7f080248;
  
  public static final int coui_app_expander_close = 0x7f080249;
  
  public static final int coui_app_expander_close_default = 0x7f08024a;
  
  public static final int coui_app_expander_open = 0x7f08024b;
  
  public static final int coui_app_expander_open_default = 0x7f08024c;
  
  /**
   * Four back arrow variants, plain, disabled, normal and pressed, happen to hold consecutive ids
   * 0x7f08024e through 0x7f080251. Code that picks a variant by view state should still name each
   * field, since the eye icons just below show that such runs are not guaranteed.
   */
  public static final int coui_back_arrow = 0x7f08024e;
  
  public static final int coui_back_arrow_disabled = 0x7f08024f;
  
  public static final int coui_back_arrow_normal = 0x7f080250;
  
  public static final int coui_back_arrow_pressed = 0x7f080251;
  
  public static final int coui_bottom_alert_dialog_bg = 0x7f080252;
  
  public static final int coui_bottom_tool_navigation_item_bg = 0x7f080253;
  
  public static final int coui_bottom_tool_navigation_item_bg_dark = 0x7f080254;
  
  public static final int coui_btn_check = 0x7f080255;
  
  public static final int coui_btn_check_mark = 0x7f080256;
  
  public static final int coui_btn_check_off_disabled = 0x7f080257;
  
  public static final int coui_btn_check_off_normal = 0x7f080258;
  
  public static final int coui_btn_check_on_disabled = 0x7f080259;
  
  public static final int coui_btn_check_on_normal = 0x7f08025a;
  
  /**
   * coui_btn_eye_off_anim is 0x7f08025c but coui_btn_eye_on is 0x7f08025f, a step of three, so off
   * and on variants cannot be paired by a fixed offset.
   */
  public static final int coui_btn_eye_off = 0x7f08025b;
  
  public static final int coui_btn_eye_off_anim = 0x7f08025c;
  
  public static final int coui_btn_eye_on = 0x7f08025f;
  
  public static final int coui_btn_eye_on_anim = 0x7f080260;
  
  public static final int coui_btn_next = 0x7f080263;
  
  public static final int coui_btn_next_disabled = 0x7f080264;
  
  public static final int coui_btn_next_normal = 0x7f080265;
  
  public static final int coui_btn_next_pressed = 0x7f080266;
  
  public static final int coui_btn_part_check_on_disabled = 0x7f080267;
  
  public static final int coui_btn_part_check_on_normal = 0x7f080268;
  
  public static final int coui_btn_radio = 0x7f080269;
  
  public static final int coui_btn_radio_off = 0x7f08026a;
  
  public static final int coui_btn_radio_off_disabled = 0x7f08026b;
  
  public static final int coui_btn_radio_off_to_on_animation = 0x7f08026c;
  
  public static final int coui_btn_radio_on = 0x7f08026d;
  
  public static final int coui_btn_radio_on_disabled = 0x7f08026e;
  
  public static final int coui_btn_radio_on_to_off_animation = 0x7f08026f;
  
  public static final int coui_btn_select = 0x7f080270;
  
  public static final int coui_btn_select_disable = 0x7f080271;
  
  public static final int coui_btn_select_normal = 0x7f080272;
  
  public static final int coui_btn_select_pressed = 0x7f080273;
  
  public static final int coui_center_alert_dialog_bg = 0x7f080277;
  
  /**
   * Each from-to checkbox name is its own id, so going the other way means taking the other field.
   * For example selected_to_unselected is 0x7f08027d while unselected_to_selected is 0x7f080280;
   * no single id covers both directions.
   */
  public static final int coui_checkbox_part_to_selected = 0x7f080278;
  
  public static final int coui_checkbox_part_to_unselected = 0x7f08027a;
  
  public static final int coui_checkbox_selected_to_part = 0x7f08027b;
  
  public static final int coui_checkbox_selected_to_unselected = 0x7f08027d;
  
  public static final int coui_checkbox_state = 0x7f08027e;
  
  public static final int coui_checkbox_unselected_to_part = 0x7f08027f;
  
  public static final int coui_checkbox_unselected_to_selected = 0x7f080280;
  
  /**
   * The ids jump from 0x7f080280 to 0x7f080296 here, the widest skip inside the coui_ block so
   * far.
   */
  public static final int coui_date_picker_expand_icon_down = 0x7f080296;
  
  public static final int coui_detail_floating_arrow_down = 0x7f080297;
  
  public static final int coui_detail_floating_arrow_up = 0x7f080298;
  
  public static final int coui_detail_floating_background = 0x7f080299;
  
  public static final int coui_divider_horizontal_default = 0x7f08029a;
  
  public static final int coui_divider_horizontal_without_padding = 0x7f08029b;
  
  public static final int coui_divider_preference_default = 0x7f08029d;
  
  public static final int coui_edittext_default_background = 0x7f08029e;
  
  public static final int coui_edittext_default_background_focus = 0x7f08029f;
  
  public static final int coui_edittext_default_background_focus_tint = 0x7f0802a0;
  
  public static final int coui_edittext_default_background_normal = 0x7f0802a1;
  
  public static final int coui_edittext_password_icon = 0x7f0802a2;
  
  public static final int coui_edittext_warning_background = 0x7f0802a4;
  
  public static final int coui_edittext_warning_background_normal = 0x7f0802a5;
  
  public static final int coui_expander_group = 0x7f0802a6;
  
  public static final int coui_fast_scroller_message_background = 0x7f0802a7;
  
  public static final int coui_fast_scroller_slide_bar_background = 0x7f0802a8;
  
  public static final int coui_fast_scroller_union = 0x7f0802a9;
  
  public static final int coui_free_bottom_alert_dialog_background = 0x7f0802aa;
  
  public static final int coui_grid_selector_background = 0x7f0802ab;
  
  public static final int coui_grid_selector_background_focus = 0x7f0802ac;
  
  public static final int coui_grid_selector_background_pressed = 0x7f0802ad;
  
  public static final int coui_ic_chevron_end = 0x7f0802ae;
  
  public static final int coui_ic_chevron_start = 0x7f0802af;
  
  public static final int coui_icon_btn_check = 0x7f0802b1;
  
  public static final int coui_icon_btn_check_off_normal = 0x7f0802b3;
  
  public static final int coui_icon_btn_check_on_normal = 0x7f0802b5;
  
  public static final int coui_icon_btn_selected_to_unselected = 0x7f0802b6;
  
  public static final int coui_icon_btn_unselected_to_selected = 0x7f0802b7;
  
  /**
   * The three install progress circle names, load, pause and reload, are adjacent at 0x7f0802be to
   * 0x7f0802c0, yet the block starts seven past the previous field, 0x7f0802b7.
   */
  public static final int coui_install_load_progress_circle_load = 0x7f0802be;
  
  public static final int coui_install_load_progress_circle_pause = 0x7f0802bf;
  
  public static final int coui_install_load_progress_circle_reload = 0x7f0802c0;
  
  public static final int coui_list_preference_bg = 0x7f0802c6;
  
  public static final int coui_list_selector_background = 0x7f0802c7;
  
  public static final int coui_list_selector_background_disabled = 0x7f0802c8;
  
  public static final int coui_list_selector_background_transition = 0x7f0802c9;
  
  public static final int coui_list_statusbar_bg = 0x7f0802ca;
  
  public static final int coui_list_toolbar_bg = 0x7f0802cb;
  
  public static final int coui_lock_pattern_inner_circle = 0x7f0802cc;
  
  public static final int coui_lock_pattern_outer_circle = 0x7f0802cd;
  
  public static final int coui_menu_background = 0x7f0802ce;
  
  public static final int coui_menu_dropdown_panel = 0x7f0802cf;
  
  public static final int coui_menu_ic_cancel = 0x7f0802d0;
  
  public static final int coui_menu_ic_cancel_disable = 0x7f0802d1;
  
  public static final int coui_menu_ic_cancel_normal = 0x7f0802d2;
  
  public static final int coui_menu_ic_checkbox = 0x7f0802d3;
  
  public static final int coui_menu_ic_checkbox_selected = 0x7f0802d4;
  
  public static final int coui_menu_ic_save = 0x7f0802d5;
  
  public static final int coui_menu_ic_save_disable = 0x7f0802d6;
  
  public static final int coui_menu_ic_save_normal = 0x7f0802d7;
  
  public static final int coui_navigation_item_icon = 0x7f0802d8;
  
  public static final int coui_navigation_popup_bg = 0x7f0802d9;
  
  public static final int coui_number_keyboard_blur_circle = 0x7f0802da;
  
  public static final int coui_number_keyboard_delete = 0x7f0802db;
  
  public static final int coui_number_keyboard_normal_circle = 0x7f0802dc;
  
  public static final int coui_page_indicator_dot = 0x7f0802df;
  
  public static final int coui_page_indicator_dot_stroke = 0x7f0802e0;
  
  public static final int coui_pane_fold_normal = 0x7f0802e1;
  
  public static final int coui_pane_icon_bg = 0x7f0802e2;
  
  public static final int coui_panel_bg_with_shadow = 0x7f0802e3;
  
  public static final int coui_panel_bg_without_shadow = 0x7f0802e4;
  
  public static final int coui_panel_drag_view = 0x7f0802e5;
  
  public static final int coui_panel_nine_patch_bg_with_shadow = 0x7f0802e8;
  
  /**
   * Bottom, center and top popup list names each come as normal, pressed and selector, nine names
   * with ids from 0x7f0802ef to 0x7f0802f8 that also include coui_popup_list_selector. That one
   * sorts at 0x7f0802f5 between the center and top groups, because its name continues with an
   * underscore and selector where the others continue with a position word.
   */
  public static final int coui_popup_list_bottom_normal = 0x7f0802ef;
  
  public static final int coui_popup_list_bottom_pressed = 0x7f0802f0;
  
  public static final int coui_popup_list_bottom_selector = 0x7f0802f1;
  
  public static final int coui_popup_list_center_normal = 0x7f0802f2;
  
  public static final int coui_popup_list_center_pressed = 0x7f0802f3;
  
  public static final int coui_popup_list_center_selector = 0x7f0802f4;
  
  public static final int coui_popup_list_selector = 0x7f0802f5;
  
  public static final int coui_popup_list_top_normal = 0x7f0802f6;
  
  public static final int coui_popup_list_top_pressed = 0x7f0802f7;
  
  public static final int coui_popup_list_top_selector = 0x7f0802f8;
  
  public static final int coui_popup_window_bg = 0x7f0802fa;
  
  public static final int coui_preference_bg_selector = 0x7f0802fb;
  
  public static final int coui_progress_horizontal = 0x7f0802fc;
  
  public static final int coui_progress_indeterminate_horizontal = 0x7f0802fd;
  
  public static final int coui_progressbar_bg_full = 0x7f0802fe;
  
  /**
   * The indeterminate names ending 1, 2 and 3 sit at 0x7f0802ff, 0x7f080300 and 0x7f080301, so
   * their suffix order and id order agree here, but that agreement comes from the sort and must
   * not be used to compute an id.
   */
  public static final int coui_progressbar_indeterminate1 = 0x7f0802ff;
  
  public static final int coui_progressbar_indeterminate2 = 0x7f080300;
  
  public static final int coui_progressbar_indeterminate3 = 0x7f080301;
  
  public static final int coui_progressbar_progress_full = 0x7f080302;
  
  /**
   * Big and small stars each come as half, off and on, six ids from 0x7f080303 to 0x7f080308. The
   * two ratingbar names after them are separate resources, not derived from these.
   */
  public static final int coui_rate_star_big_half = 0x7f080303;
  
  public static final int coui_rate_star_big_off = 0x7f080304;
  
  public static final int coui_rate_star_big_on = 0x7f080305;
  
  public static final int coui_rate_star_small_half = 0x7f080306;
  
  public static final int coui_rate_star_small_off = 0x7f080307;
  
  public static final int coui_rate_star_small_on = 0x7f080308;
  
  public static final int coui_ratingbar_drawable_big = 0x7f080309;
  
  public static final int coui_ratingbar_drawable_small = 0x7f08030a;
  
  public static final int coui_recommended_last_bg = 0x7f08030b;
  
  public static final int coui_round_image_view_shadow = 0x7f08030c;
  
  public static final int coui_scrollbar_handle_vertical = 0x7f08030d;
  
  public static final int coui_scrollbar_handle_vertical_dark = 0x7f08030e;
  
  public static final int coui_scrollbar_thumb = 0x7f08030f;
  
  public static final int coui_search_clear_selector = 0x7f080310;
  
  public static final int coui_search_view_close_button_selector = 0x7f080311;
  
  public static final int coui_search_view_cursor = 0x7f080312;
  
  public static final int coui_search_view_icon = 0x7f080313;
  
  public static final int coui_searchview_cancel_button_bg = 0x7f080315;
  
  public static final int coui_searchview_corner_rect_bg = 0x7f080316;
  
  public static final int coui_searchview_edit_background = 0x7f080317;
  
  public static final int coui_searchview_textfield_default = 0x7f080318;
  
  public static final int coui_searchview_textfield_disable = 0x7f080319;
  
  public static final int coui_searchview_voice = 0x7f08031a;
  
  public static final int coui_searchview_voice_normal = 0x7f08031b;
  
  public static final int coui_searchview_voice_pressed = 0x7f08031c;
  
  public static final int coui_seek_thumb = 0x7f08031d;
  
  public static final int coui_seek_thumb_disable = 0x7f08031e;
  
  public static final int coui_seek_thumb_normal = 0x7f08031f;
  
  /**
   * The coui_shape_ names are separate resources from the coui_btn_check and coui_checkbox names
   * above, with their own ids from 0x7f080320. A change to one set leaves the other's ids as they
   * are.
   */
  public static final int coui_shape_btn_check = 0x7f080320;
  
  public static final int coui_shape_btn_check_off_disabled = 0x7f080321;
  
  public static final int coui_shape_btn_check_off_normal = 0x7f080322;
  
  public static final int coui_shape_checkbox_part_to_unselected = 0x7f080325;
  
  public static final int coui_shape_checkbox_selected_to_unselected = 0x7f080326;
  
  public static final int coui_shape_checkbox_state = 0x7f080327;
  
  public static final int coui_shape_checkbox_unselected_to_part = 0x7f080328;
  
  public static final int coui_shape_checkbox_unselected_to_selected = 0x7f080329;
  
  /**
   * The four simple lock ids are 0x7f08032a, 0x7f08032c, 0x7f08032e and 0x7f08032f, spaced two,
   * two and one apart, a short case of uneven steps inside one group of names.
   */
  public static final int coui_simple_lock_filled_rectangle_icon = 0x7f08032a;
  
  public static final int coui_simple_lock_outlined_rectangle_icon = 0x7f08032c;
  
  public static final int coui_simple_lock_transparent_filled_rectangle_icon = 0x7f08032e;
  
  public static final int coui_simple_lock_transparent_outlined_rectangle_icon = 0x7f08032f;
  
  public static final int coui_slide_copy_background = 0x7f080330;
  
  public static final int coui_slide_delete_background = 0x7f080331;
  
  public static final int coui_slide_rename_background = 0x7f080332;
  
  public static final int coui_slide_view_delete = 0x7f080333;
  
  public static final int coui_snack_bar_background = 0x7f080334;
  
  public static final int coui_spinner_dropdown_background = 0x7f080335;
  
  public static final int coui_spinner_dropdown_background_down = 0x7f080336;
  
  public static final int coui_spinner_dropdown_background_up = 0x7f080337;
  
  public static final int coui_support_menu_item_cover = 0x7f08033b;
  
  /**
   * Each _dark variant has its own id right after its plain one, 0x7f08033c then 0x7f08033d for
   * the tab navigation background, and likewise for the tablayout pair.
   */
  public static final int coui_tab_navigation_view_bg = 0x7f08033c;
  
  public static final int coui_tab_navigation_view_bg_dark = 0x7f08033d;
  
  public static final int coui_tablayout_bg = 0x7f08033e;
  
  public static final int coui_tablayout_bg_dark = 0x7f08033f;
  
  public static final int coui_text_cursor_default = 0x7f080340;
  
  /**
   * Left, middle and right text select handles each come in _default and _tint forms, six ids from
   * 0x7f080341 to 0x7f080346, so a caller picks both the side and the form by field name.
   */
  public static final int coui_text_select_left_default = 0x7f080341;
  
  public static final int coui_text_select_left_tint = 0x7f080342;
  
  public static final int coui_text_select_middle_default = 0x7f080343;
  
  public static final int coui_text_select_middle_tint = 0x7f080344;
  
  public static final int coui_text_select_right_default = 0x7f080345;
  
  public static final int coui_text_select_right_tint = 0x7f080346;
  
  /**
   * The four tool tip arrow directions hold consecutive ids 0x7f080347 to 0x7f08034a in
   * alphabetical order of direction, down, left, right, up, not in any spatial order.
   */
  public static final int coui_tool_tips_arrow_down = 0x7f080347;
  
  public static final int coui_tool_tips_arrow_left = 0x7f080348;
  
  public static final int coui_tool_tips_arrow_right = 0x7f080349;
  
  public static final int coui_tool_tips_arrow_up = 0x7f08034a;
  
  public static final int coui_tool_tips_background = 0x7f08034b;
  
  public static final int coui_tool_tips_delete_icon = 0x7f08034c;
  
  public static final int coui_toolbar_menu_bg = 0x7f08034d;
  
  public static final int coui_toolbar_menu_icon_more = 0x7f08034e;
  
  public static final int coui_toolbar_menu_icon_more_disable = 0x7f08034f;
  
  public static final int coui_toolbar_menu_icon_more_normal = 0x7f080350;
  
  public static final int coui_toolbar_menu_icon_more_pressed = 0x7f080351;
  
  public static final int coui_toolbar_text_menu_bg = 0x7f080352;
  
  public static final int coui_touch_search_popup_bg = 0x7f080353;
  
  public static final int coui_touchsearch_collect_normal = 0x7f080354;
  
  public static final int coui_touchsearch_point = 0x7f080355;
  
  public static final int coui_touchsearch_second_name_background = 0x7f080356;
  
  public static final int coui_touchsearch_second_name_bg = 0x7f080357;
  
  public static final int coui_window_background_selector = 0x7f080358;
  
  public static final int coui_window_background_with_card_selector = 0x7f080359;
  
  public static final int coui_window_bg_with_card = 0x7f08035a;
  
  public static final int coui_with_card_toolbar_bg = 0x7f08035b;
  
  /**
   * The design_ names follow on at 0x7f08035c, one past the last coui_ id, with no skip between
   * the two blocks.
   */
  public static final int design_fab_background = 0x7f08035c;
  
  public static final int design_ic_visibility = 0x7f08035d;
  
  public static final int design_ic_visibility_off = 0x7f08035e;
  
  public static final int design_password_eye = 0x7f08035f;
  
  public static final int design_snackbar_background = 0x7f080360;
  
  /**
   * The ic_ names begin at 0x7f080383, well past the 0x7f080360 that ends the design_ block, and
   * ids keep skipping within them, for example 0x7f0803a3 to 0x7f0803aa.
   */
  public static final int ic_arrow_down_24dp = 0x7f080383;
  
  public static final int ic_clock_black_24dp = 0x7f08038e;
  
  public static final int ic_coui_btn_next = 0x7f08038f;
  
  public static final int ic_edit_text_delete = 0x7f080394;
  
  public static final int ic_edit_text_delete_search_view = 0x7f080395;
  
  public static final int ic_keyboard_black_24dp = 0x7f080398;
  
  public static final int ic_mtrl_checked_circle = 0x7f0803a0;
  
  public static final int ic_mtrl_chip_checked_black = 0x7f0803a1;
  
  public static final int ic_mtrl_chip_checked_circle = 0x7f0803a2;
  
  public static final int ic_mtrl_chip_close_circle = 0x7f0803a3;
  
  public static final int ic_search_clear_normal = 0x7f0803aa;
  
  public static final int ic_search_clear_pressed = 0x7f0803ab;
  
  /**
   * The material_ names run from 0x7f0803be to 0x7f0803c7 with no skip, ten consecutive ids.
   */
  public static final int material_cursor_drawable = 0x7f0803be;
  
  public static final int material_ic_calendar_black_24dp = 0x7f0803bf;
  
  public static final int material_ic_clear_black_24dp = 0x7f0803c0;
  
  public static final int material_ic_edit_black_24dp = 0x7f0803c1;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0803c2;
  
  public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f0803c3;
  
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0803c4;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0803c5;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0803c6;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0803c7;
  
  public static final int mtrl_dialog_background = 0x7f0803cc;
  
  public static final int mtrl_dropdown_arrow = 0x7f0803cd;
  
  public static final int mtrl_ic_arrow_drop_down = 0x7f0803ce;
  
  public static final int mtrl_ic_arrow_drop_up = 0x7f0803cf;
  
  public static final int mtrl_ic_cancel = 0x7f0803d0;
  
  public static final int mtrl_ic_error = 0x7f0803d1;
  
  public static final int mtrl_navigation_bar_item_background = 0x7f0803d2;
  
  public static final int mtrl_popupmenu_background = 0x7f0803d3;
  
  /**
   * mtrl_tabs_default_indicator is 0x7f0803d5, two past mtrl_popupmenu_background at 0x7f0803d3,
   * another skip of the kind that rules out stepping between ids.
   */
  public static final int mtrl_tabs_default_indicator = 0x7f0803d5;
  
  public static final int navigation_empty_icon = 0x7f0803d6;
  
  /**
   * The notification_ names take eleven consecutive ids, 0x7f0803d7 to 0x7f0803e1.
   * notify_panel_notification_icon_bg comes next at 0x7f0803e2 because the letter y after notif
   * sorts after i.
   */
  public static final int notification_action_background = 0x7f0803d7;
  
  public static final int notification_bg = 0x7f0803d8;
  
  public static final int notification_bg_low = 0x7f0803d9;
  
  public static final int notification_bg_low_normal = 0x7f0803da;
  
  public static final int notification_bg_low_pressed = 0x7f0803db;
  
  public static final int notification_bg_normal = 0x7f0803dc;
  
  public static final int notification_bg_normal_pressed = 0x7f0803dd;
  
  public static final int notification_icon_background = 0x7f0803de;
  
  public static final int notification_template_icon_bg = 0x7f0803df;
  
  public static final int notification_template_icon_low_bg = 0x7f0803e0;
  
  public static final int notification_tile_bg = 0x7f0803e1;
  
  public static final int notify_panel_notification_icon_bg = 0x7f0803e2;
  
  /**
   * preference_list_divider_material is 0x7f0803ec, while the last notify_ id is 0x7f0803e2, so
   * the step between adjacent fields here is ten.
   */
  public static final int preference_list_divider_material = 0x7f0803ec;
  
  public static final int recommended_text_ripple_bg = 0x7f0803ee;
  
  public static final int red_dot_stroke_circle = 0x7f0803ef;
  
  public static final int search_linear_divider = 0x7f0803f0;
  
  /**
   * The switch_ names hold ten consecutive ids from 0x7f0803f6 to 0x7f0803ff. The checked and
   * unchecked names, and the matching loading background names, are each separate resources with
   * no shared id.
   */
  public static final int switch_custom_track_off = 0x7f0803f6;
  
  public static final int switch_custom_track_off_disable = 0x7f0803f7;
  
  public static final int switch_custom_track_on = 0x7f0803f8;
  
  public static final int switch_custom_track_on_disable = 0x7f0803f9;
  
  public static final int switch_loading = 0x7f0803fa;
  
  public static final int switch_themed_checked_drawable = 0x7f0803fb;
  
  public static final int switch_themed_loading_checked_background = 0x7f0803fc;
  
  public static final int switch_themed_loading_unchecked_background = 0x7f0803fd;
  
  public static final int switch_themed_unchecked_drawable = 0x7f0803fe;
  
  public static final int switch_track_background = 0x7f0803ff;
  
  /**
   * The test_ names are ordinary constants like the rest: 0x7f080400 and 0x7f080401, resolved the
   * same way as any other field.
   */
  public static final int test_custom_background = 0x7f080400;
  
  public static final int test_level_drawable = 0x7f080401;
  
  public static final int text_ripple_bg = 0x7f080402;
  
  /**
   * tooltip_frame_dark and tooltip_frame_light end the file. 0x7f080404, the highest id here, is
   * 2131231748 in decimal, so the 376 fields spread over 562 entry values from 0x01d3 to 0x0404.
   */
  public static final int tooltip_frame_dark = 0x7f080403;
  
  public static final int tooltip_frame_light = 0x7f080404;
  
  /**
   * The empty private constructor is the only constructor, which stops other classes from creating
   * an instance of a type that holds nothing but static constants.
   */
  private R$drawable() {}
}
