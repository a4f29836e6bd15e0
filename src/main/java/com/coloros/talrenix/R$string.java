/*
 * Defines a flat table of named int constants, one per string entry, that other code reads by
 * name. There are no methods to call, and no state changes once the class is loaded. Every value
 * is an int literal, so each field is a compile-time constant whose number is copied into any
 * class that reads it. Editing a value here reaches those classes only when they are rebuilt.
 * Values climb mostly by one from 2131755008 to 2131756176, in roughly the order the names sort,
 * so related entries such as weekdays, months or chart labels are not numbered in calendar or
 * numeric order.
 */
package com.coloros.talrenix;

/**
 * Final, with only a private constructor, so it can be neither subclassed nor instantiated, and
 * every access is a static read such as R$string.app_name. Because the initializers are literals,
 * reading a field does not run this class's static initialization, and any field can serve as a
 * switch case label or an annotation element. Two fields used as labels in the same switch must
 * hold different numbers, or that switch will not compile.
 */
public final class R$string {
    /**
     * Lowest value in the table. The highest is 2131756176, so the values span 2131756176 −
     * 2131755008 + 1 = 1169 numbers, which equals the count of field declarations in this class.
     */
    public static final int a = 2131755008;
    public static final int abc = 2131755009;
    /**
     * The abc_ prefixed entries occupy 2131755010 through 2131755036, which is 2131755036 −
     * 2131755010 + 1 = 27 values for 27 declarations. Within this block the values rise with the
     * names except at the activity chooser pair below, so finding an entry from a number means
     * searching by value, not reading down the declarations.
     */
    public static final int abc_action_bar_home_description = 2131755010;
    public static final int abc_action_bar_up_description = 2131755011;
    public static final int abc_action_menu_overflow_description = 2131755012;
    public static final int abc_action_mode_done = 2131755013;
    /**
     * Declared before its neighbour yet one higher: 2131755015 here against 2131755014 on the next
     * line. The values agree with comparing the two names character by character, where the
     * underscore in abc_activity_chooser comes ahead of the letter c in abc_activitychooserview.
     * Code that assumes declaration order equals value order goes wrong at exactly this pair.
     */
    public static final int abc_activitychooserview_choose_application = 2131755015;
    public static final int abc_activity_chooser_view_see_all = 2131755014;
    public static final int abc_capital_off = 2131755016;
    public static final int abc_capital_on = 2131755017;
    /**
     * The nine abc_menu_*_shortcut_label entries run from 2131755018 to 2131755026, ordered by the
     * key word in the middle, alt first and sym last, with abc_prepend_shortcut_label next at
     * 2131755027. Because the order is alphabetical, a label for a given key must be picked by
     * name. For example, ctrl is 2131755019 and function is 2131755022, three apart only because
     * delete and enter sort between them.
     */
    public static final int abc_menu_alt_shortcut_label = 2131755018;
    public static final int abc_menu_ctrl_shortcut_label = 2131755019;
    public static final int abc_menu_delete_shortcut_label = 2131755020;
    public static final int abc_menu_enter_shortcut_label = 2131755021;
    public static final int abc_menu_function_shortcut_label = 2131755022;
    public static final int abc_menu_meta_shortcut_label = 2131755023;
    public static final int abc_menu_shift_shortcut_label = 2131755024;
    public static final int abc_menu_space_shortcut_label = 2131755025;
    public static final int abc_menu_sym_shortcut_label = 2131755026;
    public static final int abc_prepend_shortcut_label = 2131755027;
    public static final int abc_search_hint = 2131755028;
    public static final int abc_searchview_description_clear = 2131755029;
    public static final int abc_searchview_description_query = 2131755030;
    public static final int abc_searchview_description_search = 2131755031;
    public static final int abc_searchview_description_submit = 2131755032;
    public static final int abc_searchview_description_voice = 2131755033;
    public static final int abc_shareactionprovider_share_with = 2131755034;
    public static final int abc_shareactionprovider_share_with_application = 2131755035;
    public static final int abc_toolbar_collapse_description = 2131755036;
    public static final int about_name = 2131755037;
    public static final int about_version_copy = 2131755038;
    public static final int about_version_copy_finish = 2131755039;
    public static final int add_app_limit = 2131755040;
    public static final int admit_and_use = 2131755041;
    public static final int afternoon = 2131755042;
    public static final int allow_wellbeing_notifycation_for_app = 2131755043;
    public static final int already_open_text = 2131755044;
    public static final int already_setting_text = 2131755045;
    public static final int androidx_startup = 2131755046;
    public static final int app_delay_no_ignore_all = 2131755047;
    public static final int app_delay_no_ignore_hour = 2131755048;
    public static final int app_delay_no_ignore_minute = 2131755049;
    public static final int app_disabled_time_tip = 2131755050;
    public static final int app_has_closed = 2131755051;
    public static final int app_limit_add_list_title = 2131755052;
    public static final int app_limit_max_round = 2131755053;
    public static final int app_limit_type_disabled = 2131755054;
    public static final int app_limited_guarded = 2131755055;
    /**
     * A name ending in _new sits exactly one above its base when no other name sorts between them:
     * 2131755057 − 2131755056 = 1 here. The gap grows when other names intervene.
     * settings_announcement_1 and settings_announcement_1_new are 2131755993 − 2131755988 = 5
     * apart, so a _new value cannot be derived by adding one to its base.
     */
    public static final int app_name = 2131755056;
    public static final int app_name_new = 2131755057;
    public static final int app_name_os14_normal = 2131755058;
    public static final int app_name_os14_pad = 2131755059;
    public static final int app_open_tips = 2131755060;
    /**
     * The eighteen app_type_ entries run from 2131755061 to 2131755078 in alphabetical order of
     * their suffixes. app_type_other is 2131755072, the twelfth of the eighteen (2131755072 −
     * 2131755061 = 11), not the last. Code that treats the highest app_type_ value as a catch-all
     * would land on app_type_video_playback at 2131755078 instead.
     */
    public static final int app_type_convenient_life = 2131755061;
    public static final int app_type_educational_learning = 2131755062;
    public static final int app_type_financial_management = 2131755063;
    public static final int app_type_function_tool = 2131755064;
    public static final int app_type_game = 2131755065;
    public static final int app_type_info_reader = 2131755066;
    public static final int app_type_life_amuse = 2131755067;
    public static final int app_type_medical_health = 2131755068;
    public static final int app_type_music_station = 2131755069;
    public static final int app_type_office_software = 2131755070;
    public static final int app_type_online_shopping = 2131755071;
    public static final int app_type_other = 2131755072;
    public static final int app_type_shooting_beautification = 2131755073;
    public static final int app_type_social_communication = 2131755074;
    public static final int app_type_system_optimization = 2131755075;
    public static final int app_type_traffic_navigation = 2131755076;
    public static final int app_type_travel = 2131755077;
    public static final int app_type_video_playback = 2131755078;
    public static final int app_usage_app_delay_game_no_ignore_all = 2131755079;
    public static final int app_usage_disabled_time_app_used = 2131755080;
    public static final int app_usage_disabled_time_app_used_new = 2131755081;
    public static final int app_usage_disabled_time_app_used_new_1 = 2131755082;
    public static final int app_usage_disabled_time_app_used_page_title = 2131755083;
    public static final int app_usage_disabled_time_hint = 2131755084;
    public static final int app_usage_disabled_time_hint_1 = 2131755085;
    public static final int app_usage_disabled_time_hint_2 = 2131755086;
    /**
     * The guarded hints sit four above the plain hints at each position: 2131755084 + 4 =
     * 2131755088 for the unsuffixed pair, and 2131755087 + 4 = 2131755091 for the _3 pair. The
     * four plain hints come first because hint_1 through hint_3 sort before hint_guarded.
     */
    public static final int app_usage_disabled_time_hint_3 = 2131755087;
    public static final int app_usage_disabled_time_hint_guarded = 2131755088;
    public static final int app_usage_disabled_time_hint_guarded_1 = 2131755089;
    public static final int app_usage_disabled_time_hint_guarded_2 = 2131755090;
    public static final int app_usage_disabled_time_hint_guarded_3 = 2131755091;
    /**
     * This pair, at 2131755092 and 2131755093, is separate from the error_code_msg_ pair at
     * 2131755305 and 2131755306. Both gaps are 2131755305 − 2131755092 = 213, but that match comes
     * only from how many names sort between them, so callers must name the field they want rather
     * than add an offset.
     */
    public static final int app_usage_error_code_msg_1009 = 2131755092;
    public static final int app_usage_error_code_msg_unknown = 2131755093;
    /**
     * The seven app_usage_ weekday names are scattered: fri 2131755094, mon 2131755127, sat
     * 2131755136, sun 2131755155, thu 2131755156, tue 2131755160 and wed 2131755161. Monday to
     * Tuesday jumps 33, and Friday has the lowest value, so a day index cannot be turned into one
     * of these by addition. Each day has to be mapped to its field explicitly.
     */
    public static final int app_usage_fri = 2131755094;
    public static final int app_usage_game_round = 2131755095;
    public static final int app_usage_goto_set = 2131755096;
    public static final int app_usage_hour = 2131755097;
    public static final int app_usage_ignore_limit = 2131755098;
    public static final int app_usage_main_add_to_guard = 2131755099;
    public static final int app_usage_main_app_limit_time = 2131755100;
    public static final int app_usage_main_app_list = 2131755101;
    public static final int app_usage_main_app_list_empty_tip = 2131755102;
    public static final int app_usage_main_app_today_active_time = 2131755103;
    public static final int app_usage_main_close_unused_app = 2131755104;
    public static final int app_usage_main_month_day = 2131755105;
    public static final int app_usage_main_more = 2131755106;
    public static final int app_usage_main_open_unused_app = 2131755107;
    public static final int app_usage_main_other_app = 2131755108;
    public static final int app_usage_main_over_time = 2131755109;
    public static final int app_usage_main_qrcode = 2131755110;
    public static final int app_usage_main_show_app_delay_hour = 2131755111;
    public static final int app_usage_main_show_app_delay_min = 2131755112;
    public static final int app_usage_main_tab_app = 2131755113;
    public static final int app_usage_main_tab_game = 2131755114;
    public static final int app_usage_main_tired_time = 2131755115;
    public static final int app_usage_main_today_app = 2131755116;
    public static final int app_usage_main_today_game = 2131755117;
    public static final int app_usage_main_today_limit_app = 2131755118;
    public static final int app_usage_main_weteam = 2131755119;
    public static final int app_usage_main_weteam_bind_guard = 2131755120;
    public static final int app_usage_main_weteam_bind_status = 2131755121;
    public static final int app_usage_main_weteam_guard = 2131755122;
    public static final int app_usage_main_weteam_qr_add = 2131755123;
    public static final int app_usage_main_weteam_tip = 2131755124;
    public static final int app_usage_main_weteam_unbind = 2131755125;
    public static final int app_usage_min = 2131755126;
    public static final int app_usage_mon = 2131755127;
    /**
     * The four app_usage_network_permission_ entries run cancel 2131755128, content 2131755129, ok
     * 2131755130 and title 2131755131. Their order comes from the spelling of the suffixes, so the
     * title holds the highest number and cancel the lowest, whatever order a caller shows them in.
     */
    public static final int app_usage_network_permission_cancel = 2131755128;
    public static final int app_usage_network_permission_content = 2131755129;
    public static final int app_usage_network_permission_ok = 2131755130;
    public static final int app_usage_network_permission_title = 2131755131;
    public static final int app_usage_permissions_deny_title = 2131755132;
    public static final int app_usage_permissions_manually = 2131755133;
    public static final int app_usage_request_modify_limit = 2131755134;
    public static final int app_usage_request_modify_limit_new = 2131755135;
    public static final int app_usage_sat = 2131755136;
    public static final int app_usage_setting_banding = 2131755137;
    public static final int app_usage_setting_check_lock_screen_pwd = 2131755138;
    public static final int app_usage_setting_click_banding = 2131755139;
    public static final int app_usage_setting_delay_use = 2131755140;
    public static final int app_usage_setting_everyday = 2131755141;
    public static final int app_usage_setting_family_name = 2131755142;
    public static final int app_usage_setting_family_phone = 2131755143;
    public static final int app_usage_setting_limited = 2131755144;
    public static final int app_usage_setting_limiting = 2131755145;
    public static final int app_usage_setting_modify_app_limit = 2131755146;
    public static final int app_usage_setting_modify_app_limit_new = 2131755147;
    public static final int app_usage_setting_qrcode_title = 2131755148;
    public static final int app_usage_setting_running_days = 2131755149;
    public static final int app_usage_setting_same_pwd = 2131755150;
    public static final int app_usage_setting_set_lock_screen_pwd = 2131755151;
    public static final int app_usage_setting_start_set = 2131755152;
    public static final int app_usage_setting_weekly_limited = 2131755153;
    public static final int app_usage_setting_with_family_banding = 2131755154;
    public static final int app_usage_sun = 2131755155;
    public static final int app_usage_thu = 2131755156;
    public static final int app_usage_time = 2131755157;
    public static final int app_usage_time_less_min = 2131755158;
    public static final int app_usage_today = 2131755159;
    public static final int app_usage_tue = 2131755160;
    public static final int app_usage_wed = 2131755161;
    public static final int app_usage_weekly_limit_hour = 2131755162;
    public static final int app_usage_weekly_limit_min = 2131755163;
    public static final int appbar_scrolling_view_behavior = 2131755164;
    public static final int application_data = 2131755165;
    public static final int applications = 2131755166;
    /**
     * Month names are spread by spelling: january 2131755377, februry 2131755323, march
     * 2131755591, april 2131755167, may 2131755612, june 2131755380, july 2131755379, august
     * 2131755168, september 2131755835, october 2131755681, november 2131755677 and december
     * 2131755273. june is even one above july, so a month number must be mapped to its field
     * explicitly.
     */
    public static final int april = 2131755167;
    public static final int august = 2131755168;
    public static final int b = 2131755169;
    public static final int bottom_recommended_header_title = 2131755170;
    public static final int bottom_sheet_behavior = 2131755171;
    public static final int bottomsheet_action_expand_halfway = 2131755172;
    public static final int brick_for_diff_focus_scene = 2131755173;
    /**
     * The size entries pair up per unit. For kilo, mega, giga, tera and peta the Speed field is
     * one below the Short field: kiloByteSpeed 2131755383 against kilobyteShort 2131755384,
     * because an uppercase B sorts before a lowercase b. For the plain byte pair the order flips:
     * byteShort 2131755174 is below byteSpeed 2131755175. Units also do not rise with size;
     * gigabyteShort at 2131755343 is below megabyteShort at 2131755614.
     */
    public static final int byteShort = 2131755174;
    public static final int byteSpeed = 2131755175;
    public static final int c = 2131755176;
    /**
     * The five calendar_picker_ entries take 2131755177 through 2131755181: three typeface names
     * first, then next_content at 2131755180 ahead of prev_content at 2131755181. Their order
     * reflects spelling alone, so next comes before previous here.
     */
    public static final int calendar_picker_day_of_week_typeface = 2131755177;
    public static final int calendar_picker_day_typeface = 2131755178;
    public static final int calendar_picker_month_typeface = 2131755179;
    public static final int calendar_picker_next_content = 2131755180;
    public static final int calendar_picker_prev_content = 2131755181;
    public static final int can_get_data_after_grant_permission = 2131755182;
    public static final int cancel_all = 2131755183;
    public static final int cancel_disabled_time = 2131755184;
    public static final int card_for_no_data = 2131755185;
    public static final int card_required_power_for_app_use = 2131755186;
    public static final int card_widget_click_and_get_usage_data = 2131755187;
    public static final int card_widget_click_and_get_usage_data_os14 = 2131755188;
    /**
     * The nine channel_name_ entries fill 2131755189 through 2131755197, 2131755197 − 2131755189 +
     * 1 = 9. Their position depends on the suffix spelling, so adding a channel name whose suffix
     * sorts in the middle would fall between existing values rather than after
     * channel_name_unbind.
     */
    public static final int channel_name_app_usage_tips = 2131755189;
    public static final int channel_name_bind_un_status = 2131755190;
    public static final int channel_name_change_app_use_time_limit = 2131755191;
    public static final int channel_name_change_subscribe_content = 2131755192;
    public static final int channel_name_delay_request = 2131755193;
    public static final int channel_name_delay_use_time_request = 2131755194;
    public static final int channel_name_edit_setting = 2131755195;
    public static final int channel_name_limit_alarm = 2131755196;
    public static final int channel_name_unbind = 2131755197;
    public static final int character_counter_content_description = 2131755198;
    public static final int character_counter_overflowed_content_description = 2131755199;
    public static final int character_counter_pattern = 2131755200;
    /**
     * The five check_privacy_ entries run from 2131755201 to 2131755205.
     * new_check_privacy_agree_string is 2131755660, 2131755660 − 2131755201 = 459 above
     * check_privacy_agree_string, and the two families are separate entries, so moving a caller
     * from one family to the other means replacing each reference.
     */
    public static final int check_privacy_agree_string = 2131755201;
    public static final int check_privacy_exit_string = 2131755202;
    public static final int check_privacy_link_string = 2131755203;
    public static final int check_privacy_ok_string = 2131755204;
    public static final int check_privacy_title_string = 2131755205;
    public static final int children_guard = 2131755206;
    public static final int children_guard_tips_device = 2131755207;
    public static final int children_guard_tips_device_new = 2131755208;
    public static final int children_guard_tips_phone = 2131755209;
    public static final int children_guard_tips_phone_new = 2131755210;
    public static final int chip_text = 2131755211;
    public static final int clear_text_end_icon_content_description = 2131755212;
    public static final int click_view_app_usage = 2131755213;
    public static final int click_view_use_phone_time = 2131755214;
    public static final int close = 2131755215;
    /**
     * close_app at 2131755216 is followed by its tips variants from 2131755217 to 2131755221. The
     * two remote_guard variants come last because remote sorts after new.
     * close_app_tips_new_close_wellbeing at 2131755219 sits between close_app_tips_new and
     * close_app_tips_remote_guard, as its longer name extends close_app_tips_new.
     */
    public static final int close_app = 2131755216;
    public static final int close_app_tips = 2131755217;
    public static final int close_app_tips_new = 2131755218;
    public static final int close_app_tips_new_close_wellbeing = 2131755219;
    public static final int close_app_tips_remote_guard = 2131755220;
    public static final int close_app_tips_remote_guard_close_wellbeing = 2131755221;
    public static final int close_password = 2131755222;
    public static final int close_screen_time_for_title = 2131755223;
    public static final int color_appbar_scrolling_view_behavior = 2131755224;
    public static final int color_support_value = 2131755225;
    public static final int communicate_edit_apply_agree = 2131755226;
    public static final int communicate_edit_apply_disagree = 2131755227;
    public static final int communicate_edit_setting_apply_number_message = 2131755228;
    public static final int communicate_edit_setting_apply_time_message = 2131755229;
    public static final int communicate_edit_setting_apply_title = 2131755230;
    public static final int communicate_edit_subscribe_apply_message = 2131755231;
    public static final int communicate_edit_subscribe_apply_title = 2131755232;
    public static final int communicate_unbind_success = 2131755233;
    public static final int confirm_close_app = 2131755234;
    public static final int copy = 2131755235;
    /**
     * The coui_ entries span 2131755236 to 2131755268, 2131755268 − 2131755236 + 1 = 33 values for
     * 33 declarations, with coui_year last because of its spelling, not because of any unit order.
     */
    public static final int coui_allow_text = 2131755236;
    public static final int coui_day = 2131755237;
    public static final int coui_hour = 2131755238;
    /**
     * Each abbreviation follows its full form by one: coui_hour 2131755238 then
     * coui_hour_abbreviation 2131755239, and coui_minute 2131755249 then coui_minute_abbreviation
     * 2131755250. Hour and minute themselves are eleven apart because the install, loading, lunar
     * and keyboard names sort between them.
     */
    public static final int coui_hour_abbreviation = 2131755239;
    public static final int coui_install_download_progress_textview = 2131755240;
    public static final int coui_install_load_progress_apostrophe = 2131755241;
    /**
     * The dark and light variants follow the plain coui_loading_rotating_json at 2131755242,
     * taking 2131755243 and 2131755244 in that order, because dark sorts before light.
     */
    public static final int coui_loading_rotating_json = 2131755242;
    public static final int coui_loading_rotating_json_dark = 2131755243;
    public static final int coui_loading_rotating_json_light = 2131755244;
    public static final int coui_loading_view_access_string = 2131755245;
    public static final int coui_lottie_loading_large_json = 2131755246;
    public static final int coui_lottie_loading_small_json = 2131755247;
    public static final int coui_lunar_leap_string = 2131755248;
    public static final int coui_minute = 2131755249;
    public static final int coui_minute_abbreviation = 2131755250;
    public static final int coui_month = 2131755251;
    public static final int coui_number_keyboard_delete = 2131755252;
    public static final int coui_numeric_keyboard_sure = 2131755253;
    public static final int coui_reject_text = 2131755254;
    public static final int coui_search_view_cancel = 2131755255;
    public static final int coui_search_view_text = 2131755256;
    public static final int coui_security_alertdailog_privacy = 2131755257;
    public static final int coui_security_alertdailog_statement = 2131755258;
    public static final int coui_security_alertdialog_checkbox_msg = 2131755259;
    public static final int coui_side_pane_icon_content_description = 2131755260;
    public static final int coui_simple_lock_access_description = 2131755261;
    public static final int coui_slide_delete = 2131755262;
    public static final int coui_time_picker_day = 2131755263;
    public static final int coui_time_picker_today = 2131755264;
    public static final int coui_tool_tips_delete_icon_description = 2131755265;
    public static final int coui_touchsearch_dot = 2131755266;
    public static final int coui_view_inflater_class = 2131755267;
    public static final int coui_year = 2131755268;
    public static final int d = 2131755269;
    /**
     * daily_avg_tips at 2131755270 and weekly_avg_tips at 2131756157 are 2131756157 − 2131755270 =
     * 887 apart. A caller switching between the daily and weekly text must pick the field by name,
     * and the same holds for weekly_avg_time at 2131756156.
     */
    public static final int daily_avg_tips = 2131755270;
    public static final int date_day_in_week_selected_text = 2131755271;
    public static final int date_no_selected_week_day_text = 2131755272;
    public static final int december = 2131755273;
    public static final int def = 2131755274;
    public static final int delete_alert = 2131755275;
    public static final int delete_single_time_scheme_text = 2131755276;
    public static final int delete_text = 2131755277;
    /**
     * The seven device_limit_ entries run from 2131755278 to 2131755284. The matching phone_limit_
     * names sit far later, for example phone_limit_dialog_title at 2131755719, 441 above
     * device_limit_dialog_title. The two families share suffixes but not an offset, since the
     * phone family has fifteen entries against seven here.
     */
    public static final int device_limit_dialog_title = 2131755278;
    public static final int device_limit_none = 2131755279;
    public static final int device_limit_repeat_title = 2131755280;
    public static final int device_limit_summary = 2131755281;
    public static final int device_limit_tips_5_min = 2131755282;
    public static final int device_limit_up = 2131755283;
    public static final int device_limit_will_up = 2131755284;
    /**
     * dialog_cancel 2131755285, dialog_delete 2131755286 and dialog_ok 2131755287 are separate
     * from setting_cancel at 2131755852 and setting_confirm at 2131755866, so each button label is
     * tied to the family its caller names.
     */
    public static final int dialog_cancel = 2131755285;
    public static final int dialog_delete = 2131755286;
    public static final int dialog_ok = 2131755287;
    public static final int digital_page_statement_statement = 2131755288;
    public static final int digital_page_statement_statement_new = 2131755289;
    public static final int digital_page_statement_summary = 2131755290;
    /**
     * The ten disabled_ entries fill 2131755291 through 2131755300. The pre-notification content
     * entry comes first because alarm sorts before time, and disabled_time itself is at
     * 2131755292, one above it.
     */
    public static final int disabled_alarm_pre_notification_content_time = 2131755291;
    public static final int disabled_time = 2131755292;
    public static final int disabled_time_closed = 2131755293;
    public static final int disabled_time_modify_dialog_title = 2131755294;
    public static final int disabled_time_setting_has_closed = 2131755295;
    public static final int disabled_time_settings_guarded = 2131755296;
    public static final int disabled_time_settings_set = 2131755297;
    public static final int disabled_time_start_end_time = 2131755298;
    public static final int disabled_time_switch_summary = 2131755299;
    public static final int disabled_time_unlimit_for_title = 2131755300;
    public static final int download_info = 2131755301;
    public static final int dwl_version = 2131755302;
    public static final int e = 2131755303;
    public static final int entering_disable_time = 2131755304;
    public static final int error_code_msg_1009 = 2131755305;
    public static final int error_code_msg_unknown = 2131755306;
    public static final int error_guard_password_text = 2131755307;
    public static final int error_icon_content_description = 2131755308;
    public static final int expand_button_title = 2131755309;
    public static final int exposed_dropdown_menu_content_description = 2131755310;
    public static final int extend_app_usage_min = 2131755311;
    public static final int f = 2131755312;
    public static final int fab_transformation_scrim_behavior = 2131755313;
    public static final int fab_transformation_sheet_behavior = 2131755314;
    /**
     * The six family_guard_ entries take 2131755315 through 2131755320: card_button, card_desc and
     * card_title first, then device_summary, phone_summary and title.
     */
    public static final int family_guard_card_button = 2131755315;
    public static final int family_guard_card_desc = 2131755316;
    public static final int family_guard_card_title = 2131755317;
    public static final int family_guard_device_summary = 2131755318;
    public static final int family_guard_phone_summary = 2131755319;
    public static final int family_guard_title = 2131755320;
    /**
     * Its value, 2131755321, sits between family_guard_title at 2131755320 and fast_scroller_dots
     * at 2131755322, although the name would otherwise sort among the m entries. This is the one
     * place in the f run where declaration order and value order agree but name order does not, so
     * a search by name order will miss it here.
     */
    public static final int melrelio_has_uninstalled = 2131755321;
    public static final int fast_scroller_dots = 2131755322;
    public static final int februry = 2131755323;
    public static final int focus_mode = 2131755324;
    public static final int format_percent = 2131755325;
    /**
     * The twelve function_intro_ entries run from 2131755326 to 2131755337. The eleven guard_list_
     * entries from 2131755347 to 2131755357 use similar suffixes but are numbered independently;
     * function_intro_item_limit_app_desc at 2131755328 and guard_list_item_limit_app_desc at
     * 2131755350 are 22 apart.
     */
    public static final int function_intro_dialog_confirm = 2131755326;
    public static final int function_intro_dialog_main_title = 2131755327;
    public static final int function_intro_item_limit_app_desc = 2131755328;
    public static final int function_intro_item_limit_app_title = 2131755329;
    public static final int function_intro_item_limit_device_desc = 2131755330;
    public static final int function_intro_item_limit_mobile_desc = 2131755331;
    public static final int function_intro_item_limit_mobile_title = 2131755332;
    public static final int function_intro_item_limit_period_desc = 2131755333;
    public static final int function_intro_item_limit_period_device_desc = 2131755334;
    public static final int function_intro_item_limit_period_title = 2131755335;
    public static final int function_intro_item_limit_remote_desc = 2131755336;
    public static final int function_intro_item_limit_remote_title = 2131755337;
    public static final int g = 2131755338;
    public static final int game_round_suffix = 2131755339;
    public static final int game_usage_tips = 2131755340;
    public static final int ghi = 2131755341;
    public static final int gigaByteSpeed = 2131755342;
    public static final int gigabyteShort = 2131755343;
    public static final int go_to_grant_permission = 2131755344;
    public static final int go_to_install = 2131755345;
    public static final int guard_device_limit_desc = 2131755346;
    public static final int guard_list_dialog_cancel = 2131755347;
    public static final int guard_list_dialog_confirm = 2131755348;
    public static final int guard_list_dialog_main_title = 2131755349;
    public static final int guard_list_item_limit_app_desc = 2131755350;
    public static final int guard_list_item_limit_app_title = 2131755351;
    public static final int guard_list_item_limit_device_desc = 2131755352;
    public static final int guard_list_item_limit_eye_desc = 2131755353;
    public static final int guard_list_item_limit_eye_title = 2131755354;
    public static final int guard_list_item_limit_mobile_title = 2131755355;
    public static final int guard_list_item_limit_remote_desc = 2131755356;
    public static final int guard_list_item_limit_remote_title = 2131755357;
    public static final int guard_notification_desc = 2131755358;
    public static final int guard_notification_title = 2131755359;
    public static final int guard_phone_limit_desc = 2131755360;
    public static final int h = 2131755361;
    public static final int head_scale_behavior = 2131755362;
    public static final int help_child_health_use_device = 2131755363;
    public static final int help_child_health_use_phone = 2131755364;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755365;
    public static final int hour_minute_text = 2131755366;
    public static final int i = 2131755367;
    public static final int icon_content_description = 2131755368;
    public static final int icp_info = 2131755369;
    public static final int import_breeno_dialog_title = 2131755370;
    public static final int in_limit_time = 2131755371;
    public static final int increase = 2131755372;
    public static final int input_screen_limit_password = 2131755373;
    public static final int input_set_guard_password = 2131755374;
    public static final int item_view_role_description = 2131755375;
    public static final int j = 2131755376;
    public static final int january = 2131755377;
    public static final int jkl = 2131755378;
    public static final int july = 2131755379;
    public static final int june = 2131755380;
    public static final int just_now = 2131755381;
    public static final int k = 2131755382;
    public static final int kiloByteSpeed = 2131755383;
    public static final int kilobyteShort = 2131755384;
    public static final int l = 2131755385;
    public static final int label = 2131755386;
    public static final int less_than = 2131755387;
    public static final int limit_activity_title = 2131755388;
    /**
     * The nine limit_alarm_ entries fill 2131755389 through 2131755397. The notification_ group
     * comes before the pre_notification_ group because n sorts before p, so
     * limit_alarm_pre_notify_time at 2131755397 has the highest value.
     */
    public static final int limit_alarm_notification_content = 2131755389;
    public static final int limit_alarm_notification_title = 2131755390;
    public static final int limit_alarm_notification_title_game_round = 2131755391;
    public static final int limit_alarm_pre_notification_content = 2131755392;
    public static final int limit_alarm_pre_notification_content_a_game_round = 2131755393;
    public static final int limit_alarm_pre_notification_content_time = 2131755394;
    public static final int limit_alarm_pre_notification_title = 2131755395;
    public static final int limit_alarm_pre_notification_title_game_round = 2131755396;
    public static final int limit_alarm_pre_notify_time = 2131755397;
    public static final int limit_fragment_title_limited_apps = 2131755398;
    public static final int limit_fragment_title_unlimited_apps = 2131755399;
    public static final int limit_game_round_notify = 2131755400;
    public static final int limit_round_up = 2131755401;
    public static final int limit_time_notify = 2131755402;
    public static final int limit_time_up = 2131755403;
    public static final int limit_well_round_up = 2131755404;
    public static final int limit_well_time_up = 2131755405;
    public static final int loading = 2131755406;
    public static final int loading_button_dots = 2131755407;
    /**
     * The five lockscreen_access_pattern_ entries run from 2131755408 to 2131755412, in
     * alphabetical order of area, cell_added_verbose, cleared, detected and start.
     */
    public static final int lockscreen_access_pattern_area = 2131755408;
    public static final int lockscreen_access_pattern_cell_added_verbose = 2131755409;
    public static final int lockscreen_access_pattern_cleared = 2131755410;
    public static final int lockscreen_access_pattern_detected = 2131755411;
    public static final int lockscreen_access_pattern_start = 2131755412;
    /**
     * The twelve lunar_ month entries are consecutive, 2131755413 to 2131755424, but in
     * alphabetical order: april first, september last, lunar_january at 2131755417 and lunar_july
     * at 2131755418. An index from january cannot be added to lunar_april; each month needs its
     * own mapping.
     */
    public static final int lunar_april = 2131755413;
    public static final int lunar_august = 2131755414;
    public static final int lunar_december = 2131755415;
    public static final int lunar_februry = 2131755416;
    public static final int lunar_january = 2131755417;
    public static final int lunar_july = 2131755418;
    public static final int lunar_june = 2131755419;
    public static final int lunar_march = 2131755420;
    public static final int lunar_may = 2131755421;
    public static final int lunar_november = 2131755422;
    public static final int lunar_october = 2131755423;
    public static final int lunar_september = 2131755424;
    public static final int m = 2131755425;
    public static final int m3_ref_typeface_brand_medium = 2131755426;
    public static final int m3_ref_typeface_brand_regular = 2131755427;
    public static final int m3_ref_typeface_plain_medium = 2131755428;
    public static final int m3_ref_typeface_plain_regular = 2131755429;
    /**
     * The eleven m3_sys_motion_easing_ entries run from 2131755430 to 2131755440, after the four
     * m3_ref_typeface_ entries from 2131755426 to 2131755429, so the whole m3_ group spans
     * 2131755426 to 2131755440, fifteen values.
     */
    public static final int m3_sys_motion_easing_emphasized = 2131755430;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131755431;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131755432;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131755433;
    public static final int m3_sys_motion_easing_legacy = 2131755434;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131755435;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131755436;
    public static final int m3_sys_motion_easing_linear = 2131755437;
    public static final int m3_sys_motion_easing_standard = 2131755438;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131755439;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131755440;
    /**
     * Each game tip sits three above its app counterpart: not_play_tip 2131755441 to 2131755444,
     * over_time_tip 2131755442 to 2131755445, and weekly_not_play_tip 2131755443 to 2131755446.
     * This holds only because exactly three app tips sort between app_not_play and game_not_play.
     */
    public static final int main_activity_app_not_play_tip = 2131755441;
    public static final int main_activity_app_over_time_tip = 2131755442;
    public static final int main_activity_app_weekly_not_play_tip = 2131755443;
    public static final int main_activity_game_not_play_tip = 2131755444;
    public static final int main_activity_game_over_time_tip = 2131755445;
    public static final int main_activity_game_weekly_not_play_tip = 2131755446;
    public static final int main_activity_line_view_app_tip = 2131755447;
    public static final int main_activity_line_view_game_tip = 2131755448;
    public static final int main_activity_line_view_title_tip = 2131755449;
    public static final int main_activity_list_app_limit_time = 2131755450;
    public static final int main_activity_list_app_not_play = 2131755451;
    public static final int main_activity_list_game_not_play = 2131755452;
    public static final int main_activity_no_limit = 2131755453;
    public static final int main_activity_ring_loading_tip = 2131755454;
    public static final int main_activity_single_app_hour = 2131755455;
    public static final int main_activity_single_app_min = 2131755456;
    public static final int main_activity_single_today = 2131755457;
    public static final int main_app = 2131755458;
    public static final int main_app_list_loaded_empty_tip = 2131755459;
    public static final int main_count_detail = 2131755460;
    public static final int main_download_tip = 2131755461;
    public static final int main_float_join_lighthouse_plan = 2131755462;
    public static final int main_float_view_attention_person = 2131755463;
    public static final int main_float_view_no_person_attention = 2131755464;
    public static final int main_fragment_entrance_show_title = 2131755465;
    public static final int main_fragment_graph_health_use = 2131755466;
    public static final int main_fragment_graph_other = 2131755467;
    public static final int main_fragment_graph_tired_use = 2131755468;
    public static final int main_fragment_health_use = 2131755469;
    public static final int main_fragment_summary_active_time = 2131755470;
    public static final int main_fragment_summary_average_time = 2131755471;
    public static final int main_fragment_summary_game_used_average = 2131755472;
    public static final int main_fragment_summary_game_used_time = 2131755473;
    public static final int main_fragment_summary_used_time = 2131755474;
    public static final int main_fragment_tired_use = 2131755475;
    public static final int main_fragment_title_all = 2131755476;
    public static final int main_fragment_title_game = 2131755477;
    public static final int main_game_list_loaded_empty_tip = 2131755478;
    public static final int main_no_network_tips = 2131755479;
    public static final int main_setting_bind_success_text = 2131755480;
    public static final int main_setting_edit_guard_fail = 2131755481;
    public static final int main_setting_edit_guard_success = 2131755482;
    public static final int main_setting_guard_password = 2131755483;
    public static final int main_setting_tencent_weteam = 2131755484;
    public static final int main_setting_unbind_success = 2131755485;
    public static final int main_setting_weteam_bind = 2131755486;
    public static final int main_setting_weteam_unbind = 2131755487;
    /**
     * The game variants sit two above the app variants: 2131755488 + 2 = 2131755490 for
     * delay_ignore, and 2131755489 + 2 = 2131755491 for delay_no_ignore, because ignore sorts
     * before no_ignore within each pair.
     */
    public static final int main_show_app_delay_ignore = 2131755488;
    public static final int main_show_app_delay_no_ignore = 2131755489;
    public static final int main_show_game_delay_ignore = 2131755490;
    public static final int main_show_game_delay_no_ignore = 2131755491;
    public static final int main_single_activity_no_limit = 2131755492;
    public static final int main_single_activity_title = 2131755493;
    public static final int main_single_line_view_tip = 2131755494;
    public static final int main_single_week_view_tip = 2131755495;
    public static final int main_type = 2131755496;
    /**
     * Hour marks for the y axis are ordered by text, not by number: hour_12 2131755497, hour_16
     * 2131755498, hour_24 2131755499, hour_4 2131755500 and hour_8 2131755501. Iterating the
     * values in ascending order would therefore give 12, 16, 24, 4, 8, so an axis builder must
     * list the fields in its own order.
     */
    public static final int main_usage_char_mark_y_hour_12 = 2131755497;
    public static final int main_usage_char_mark_y_hour_16 = 2131755498;
    public static final int main_usage_char_mark_y_hour_24 = 2131755499;
    public static final int main_usage_char_mark_y_hour_4 = 2131755500;
    public static final int main_usage_char_mark_y_hour_8 = 2131755501;
    public static final int main_usage_char_mark_y_max = 2131755502;
    public static final int main_usage_char_mark_y_median = 2131755503;
    public static final int main_usage_char_mark_y_min = 2131755504;
    /**
     * The x-axis hour marks follow the same text ordering: hour_0 2131755505, hour_12 2131755506,
     * hour_18 2131755507, hour_23 2131755508 and hour_6 2131755509. hour_6 holds the highest value
     * even though it labels an early position.
     */
    public static final int main_usage_chart_mark_x_hour_0 = 2131755505;
    public static final int main_usage_chart_mark_x_hour_12 = 2131755506;
    public static final int main_usage_chart_mark_x_hour_18 = 2131755507;
    public static final int main_usage_chart_mark_x_hour_23 = 2131755508;
    public static final int main_usage_chart_mark_x_hour_6 = 2131755509;
    /**
     * The week marks are single digits, so text order matches numeric order. For n from 1 to 7,
     * week_n equals 2131755509 + n, from 2131755510 to 2131755516. n = 0 would give 2131755509,
     * which is chart_mark_x_hour_6, not a week mark.
     */
    public static final int main_usage_chart_mark_x_week_1 = 2131755510;
    public static final int main_usage_chart_mark_x_week_2 = 2131755511;
    public static final int main_usage_chart_mark_x_week_3 = 2131755512;
    public static final int main_usage_chart_mark_x_week_4 = 2131755513;
    public static final int main_usage_chart_mark_x_week_5 = 2131755514;
    public static final int main_usage_chart_mark_x_week_6 = 2131755515;
    public static final int main_usage_chart_mark_x_week_7 = 2131755516;
    public static final int main_usage_click_digital_wellbeing = 2131755517;
    /**
     * The daily and weekly compare entries alternate, with weekly one above daily in each of the
     * five pairs: equal 2131755518/2131755519, less_than 2131755520/2131755521, more_than
     * 2131755522/2131755523, time_less_than 2131755524/2131755525 and time_more_than
     * 2131755526/2131755527.
     */
    public static final int main_usage_compare_equal_daily = 2131755518;
    public static final int main_usage_compare_equal_weekly = 2131755519;
    public static final int main_usage_compare_less_than_daily = 2131755520;
    public static final int main_usage_compare_less_than_weekly = 2131755521;
    public static final int main_usage_compare_more_than_daily = 2131755522;
    public static final int main_usage_compare_more_than_weekly = 2131755523;
    public static final int main_usage_compare_time_less_than_daily = 2131755524;
    public static final int main_usage_compare_time_less_than_weekly = 2131755525;
    public static final int main_usage_compare_time_more_than_daily = 2131755526;
    public static final int main_usage_compare_time_more_than_weekly = 2131755527;
    /**
     * Each week_ entry sits five above the today_ entry with the same suffix: equal 2131755528 to
     * 2131755533, less_than 2131755529 to 2131755534, through time_more_than 2131755532 to
     * 2131755537. The offset equals the five today_ entries that sort before the week_ group.
     */
    public static final int main_usage_compare_today_equal = 2131755528;
    public static final int main_usage_compare_today_less_than = 2131755529;
    public static final int main_usage_compare_today_more_than = 2131755530;
    public static final int main_usage_compare_today_time_less_than = 2131755531;
    public static final int main_usage_compare_today_time_more_than = 2131755532;
    public static final int main_usage_compare_week_equal = 2131755533;
    public static final int main_usage_compare_week_less_than = 2131755534;
    public static final int main_usage_compare_week_more_than = 2131755535;
    public static final int main_usage_compare_week_time_less_than = 2131755536;
    public static final int main_usage_compare_week_time_more_than = 2131755537;
    public static final int main_usage_disabled_time_out_screen = 2131755538;
    public static final int main_usage_goto_this_week = 2131755539;
    public static final int main_usage_goto_today = 2131755540;
    public static final int main_usage_limit_duration_of_app_usage = 2131755541;
    public static final int main_usage_put_phone_return_life = 2131755542;
    public static final int main_usage_see_more = 2131755543;
    public static final int main_usage_set_a_time_period_to_focus = 2131755544;
    public static final int main_usage_set_a_time_to_stop_use_app = 2131755545;
    public static final int main_usage_show_usage_app = 2131755546;
    public static final int main_usage_show_usage_type = 2131755547;
    public static final int main_usage_tab_day = 2131755548;
    public static final int main_usage_tab_week = 2131755549;
    /**
     * Each _avg entry follows its base by one: time 2131755550/2131755551, less_than_1_minute
     * 2131755553/2131755554 and less_than_60_minute 2131755555/2131755556. time_hour_avg at
     * 2131755552 sits between them because hour sorts before less.
     */
    public static final int main_usage_time = 2131755550;
    public static final int main_usage_time_avg = 2131755551;
    public static final int main_usage_time_hour_avg = 2131755552;
    public static final int main_usage_time_less_than_1_minute = 2131755553;
    public static final int main_usage_time_less_than_1_minute_avg = 2131755554;
    public static final int main_usage_time_less_than_60_minute = 2131755555;
    public static final int main_usage_time_less_than_60_minute_avg = 2131755556;
    public static final int main_usage_time_manager = 2131755557;
    /**
     * The main_weteam entries span 2131755558 to 2131755590, 2131755590 − 2131755558 + 1 = 33
     * values for 33 declarations. The app_usage_main_weteam_ group at 2131755119 to 2131755125 is
     * separate, so similar suffixes in the two groups do not share values.
     */
    public static final int main_weteam = 2131755558;
    public static final int main_weteam_add_to_guard = 2131755559;
    public static final int main_weteam_bind_fail = 2131755560;
    public static final int main_weteam_bind_guard_info = 2131755561;
    public static final int main_weteam_bind_guard_name = 2131755562;
    public static final int main_weteam_bind_info = 2131755563;
    public static final int main_weteam_bind_info_name = 2131755564;
    public static final int main_weteam_bind_name = 2131755565;
    public static final int main_weteam_bind_success = 2131755566;
    public static final int main_weteam_guard = 2131755567;
    public static final int main_weteam_has_bind = 2131755568;
    public static final int main_weteam_has_bind_info = 2131755569;
    public static final int main_weteam_has_bind_info_name = 2131755570;
    public static final int main_weteam_has_bind_status = 2131755571;
    public static final int main_weteam_is_bind = 2131755572;
    public static final int main_weteam_not_bind = 2131755573;
    public static final int main_weteam_qr_add = 2131755574;
    public static final int main_weteam_qr_bind_add = 2131755575;
    public static final int main_weteam_qr_bind_family = 2131755576;
    public static final int main_weteam_qr_bind_method = 2131755577;
    public static final int main_weteam_qr_build_game = 2131755578;
    public static final int main_weteam_qr_duration_agreement = 2131755579;
    public static final int main_weteam_qr_family_share = 2131755580;
    public static final int main_weteam_qr_game_data = 2131755581;
    public static final int main_weteam_qr_grow_together = 2131755582;
    public static final int main_weteam_qr_interactive = 2131755583;
    public static final int main_weteam_tencent_guard = 2131755584;
    public static final int main_weteam_unbind = 2131755585;
    /**
     * The unbind dialog base is 2131755586, with negative at 2131755587 before positive at
     * 2131755588, ordered by spelling; the failure and success results follow at 2131755589 and
     * 2131755590.
     */
    public static final int main_weteam_unbind_dialog = 2131755586;
    public static final int main_weteam_unbind_dialog_negative = 2131755587;
    public static final int main_weteam_unbind_dialog_positive = 2131755588;
    public static final int main_weteam_unbind_fail = 2131755589;
    public static final int main_weteam_unbind_success = 2131755590;
    public static final int march = 2131755591;
    /**
     * The material_ entries take 2131755592 through 2131755611, which is twenty values for twenty
     * declarations, ending with the timepicker group.
     */
    public static final int material_clock_display_divider = 2131755592;
    public static final int material_clock_toggle_content_description = 2131755593;
    public static final int material_hour_selection = 2131755594;
    public static final int material_hour_suffix = 2131755595;
    public static final int material_minute_selection = 2131755596;
    public static final int material_minute_suffix = 2131755597;
    public static final int material_motion_easing_accelerated = 2131755598;
    public static final int material_motion_easing_decelerated = 2131755599;
    public static final int material_motion_easing_emphasized = 2131755600;
    public static final int material_motion_easing_linear = 2131755601;
    public static final int material_motion_easing_standard = 2131755602;
    public static final int material_slider_range_end = 2131755603;
    public static final int material_slider_range_start = 2131755604;
    /**
     * am at 2131755605 and pm at 2131755609 are four apart, because clock_mode_description, hour
     * and minute sort between them, so pm cannot be reached from am by adding one.
     */
    public static final int material_timepicker_am = 2131755605;
    public static final int material_timepicker_clock_mode_description = 2131755606;
    public static final int material_timepicker_hour = 2131755607;
    public static final int material_timepicker_minute = 2131755608;
    public static final int material_timepicker_pm = 2131755609;
    public static final int material_timepicker_select_time = 2131755610;
    public static final int material_timepicker_text_input_mode_description = 2131755611;
    public static final int may = 2131755612;
    public static final int megaByteSpeed = 2131755613;
    public static final int megabyteShort = 2131755614;
    public static final int minus_content = 2131755615;
    public static final int minutes_number = 2131755616;
    public static final int mno = 2131755617;
    public static final int more_time_download = 2131755618;
    public static final int morning = 2131755619;
    public static final int most_time_download = 2131755620;
    /**
     * The mtrl_ entries span 2131755621 to 2131755656, 2131755656 − 2131755621 + 1 = 36 values for
     * 36 declarations; mtrl_timepicker_confirm closes the group after the picker entries.
     */
    public static final int mtrl_badge_numberless_content_description = 2131755621;
    public static final int mtrl_chip_close_icon_content_description = 2131755622;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131755623;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131755624;
    /**
     * next_month at 2131755625 comes before prev_month at 2131755626, and the same spelling order
     * puts calendar_picker_next_content before calendar_picker_prev_content.
     */
    public static final int mtrl_picker_a11y_next_month = 2131755625;
    public static final int mtrl_picker_a11y_prev_month = 2131755626;
    public static final int mtrl_picker_announce_current_selection = 2131755627;
    public static final int mtrl_picker_cancel = 2131755628;
    public static final int mtrl_picker_confirm = 2131755629;
    public static final int mtrl_picker_date_header_selected = 2131755630;
    public static final int mtrl_picker_date_header_title = 2131755631;
    public static final int mtrl_picker_date_header_unselected = 2131755632;
    public static final int mtrl_picker_day_of_week_column_header = 2131755633;
    public static final int mtrl_picker_invalid_format = 2131755634;
    public static final int mtrl_picker_invalid_format_example = 2131755635;
    public static final int mtrl_picker_invalid_format_use = 2131755636;
    public static final int mtrl_picker_invalid_range = 2131755637;
    public static final int mtrl_picker_navigate_to_year_description = 2131755638;
    public static final int mtrl_picker_out_of_range = 2131755639;
    /**
     * The five range_header entries run only_end_selected 2131755640, only_start_selected
     * 2131755641, selected 2131755642, title 2131755643 and unselected 2131755644. The end-only
     * state precedes the start-only state because e sorts before s.
     */
    public static final int mtrl_picker_range_header_only_end_selected = 2131755640;
    public static final int mtrl_picker_range_header_only_start_selected = 2131755641;
    public static final int mtrl_picker_range_header_selected = 2131755642;
    public static final int mtrl_picker_range_header_title = 2131755643;
    public static final int mtrl_picker_range_header_unselected = 2131755644;
    public static final int mtrl_picker_save = 2131755645;
    public static final int mtrl_picker_text_input_date_hint = 2131755646;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131755647;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131755648;
    public static final int mtrl_picker_text_input_day_abbr = 2131755649;
    public static final int mtrl_picker_text_input_month_abbr = 2131755650;
    public static final int mtrl_picker_text_input_year_abbr = 2131755651;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131755652;
    public static final int mtrl_picker_toggle_to_day_selection = 2131755653;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131755654;
    public static final int mtrl_picker_toggle_to_year_selection = 2131755655;
    public static final int mtrl_timepicker_confirm = 2131755656;
    public static final int n = 2131755657;
    public static final int network_error_info = 2131755658;
    public static final int never = 2131755659;
    /**
     * link_string at 2131755661 and link_string_new at 2131755662 are adjacent, while agree_string
     * at 2131755660 opens the new_check_privacy_ group and statement_string at 2131755664 closes
     * it.
     */
    public static final int new_check_privacy_agree_string = 2131755660;
    public static final int new_check_privacy_link_string = 2131755661;
    public static final int new_check_privacy_link_string_new = 2131755662;
    public static final int new_check_privacy_revise_statement = 2131755663;
    public static final int new_check_privacy_statement_string = 2131755664;
    public static final int no_data = 2131755665;
    public static final int no_open_text = 2131755666;
    public static final int no_search_result = 2131755667;
    public static final int no_setting_text = 2131755668;
    public static final int not_set = 2131755669;
    /**
     * notification_app_disabled, notification_app_limit and notification_game_limit take
     * 2131755670 through 2131755672. The two app entries come first because app sorts before game.
     */
    public static final int notification_app_disabled = 2131755670;
    public static final int notification_app_limit = 2131755671;
    public static final int notification_game_limit = 2131755672;
    public static final int notify_guard_can_not_set_play_time = 2131755673;
    public static final int notify_guard_set_time_be_hour = 2131755674;
    public static final int notify_guard_version_low = 2131755675;
    public static final int notify_screen_time_message = 2131755676;
    public static final int november = 2131755677;
    public static final int now_start = 2131755678;
    public static final int number_formatter = 2131755679;
    public static final int o = 2131755680;
    public static final int october = 2131755681;
    public static final int open = 2131755682;
    public static final int open_app = 2131755683;
    public static final int open_notify_power = 2131755684;
    public static final int open_source_license = 2131755685;
    public static final int open_sreeen_time_tips = 2131755686;
    public static final int os13_check_privacy_revise_statement = 2131755687;
    public static final int os13_privacy_policy = 2131755688;
    public static final int others = 2131755689;
    public static final int p = 2131755690;
    public static final int panel_back_toast = 2131755691;
    public static final int panel_click_outside_view_toast = 2131755692;
    public static final int panel_pull_down_toast = 2131755693;
    /**
     * parent_change_disabled_time is 2131755694, but its _new variant is 2131755697, three above.
     * This is because ask_agree at 2131755695 and ask_agree_new at 2131755696 sort between them,
     * so the base-plus-one pattern seen elsewhere does not hold here.
     */
    public static final int parent_change_disabled_time = 2131755694;
    public static final int parent_change_disabled_time_ask_agree = 2131755695;
    public static final int parent_change_disabled_time_ask_agree_new = 2131755696;
    public static final int parent_change_disabled_time_new = 2131755697;
    public static final int parent_close_disabled_time = 2131755698;
    public static final int parent_open_disabled_time = 2131755699;
    /**
     * The six password_reset_method_ entries run from 2131755700 to 2131755705. title, at
     * 2131755705, holds the highest value because t sorts after the other suffixes.
     */
    public static final int password_reset_method_bind_safe_email = 2131755700;
    public static final int password_reset_method_link_account = 2131755701;
    public static final int password_reset_method_not_bind = 2131755702;
    public static final int password_reset_method_other_method = 2131755703;
    public static final int password_reset_method_reset_by_safe_issue = 2131755704;
    public static final int password_reset_method_title = 2131755705;
    public static final int password_set_tips_bottom = 2131755706;
    public static final int password_toggle_content_description = 2131755707;
    public static final int path_password_eye = 2131755708;
    public static final int path_password_eye_mask_strike_through = 2131755709;
    public static final int path_password_eye_mask_visible = 2131755710;
    public static final int path_password_strike_through = 2131755711;
    public static final int permission_key = 2131755712;
    public static final int petaByteSpeed = 2131755713;
    public static final int petabyteShort = 2131755714;
    /**
     * The fifteen phone_limit_ entries fill 2131755715 through 2131755729. Within the dialog
     * group, day_title, hour, hour_min and min take 2131755715 to 2131755718, with hour_min one
     * above hour because it extends that name.
     */
    public static final int phone_limit_dialog_day_title = 2131755715;
    public static final int phone_limit_dialog_hour = 2131755716;
    public static final int phone_limit_dialog_hour_min = 2131755717;
    public static final int phone_limit_dialog_min = 2131755718;
    public static final int phone_limit_dialog_title = 2131755719;
    public static final int phone_limit_footer = 2131755720;
    public static final int phone_limit_none = 2131755721;
    /**
     * The repeat entries are ordered content 2131755722, continue 2131755723 and title 2131755724,
     * so the title has the highest value of the three.
     */
    public static final int phone_limit_repeat_content = 2131755722;
    public static final int phone_limit_repeat_continue = 2131755723;
    public static final int phone_limit_repeat_title = 2131755724;
    public static final int phone_limit_summary = 2131755725;
    public static final int phone_limit_tips = 2131755726;
    public static final int phone_limit_tips_5_min = 2131755727;
    public static final int phone_limit_up = 2131755728;
    public static final int phone_limit_will_up = 2131755729;
    public static final int picker_talkback_tip = 2131755730;
    public static final int plus_content = 2131755731;
    public static final int pqrs = 2131755732;
    public static final int preference_copied = 2131755733;
    public static final int pss_setting_page_title = 2131755734;
    public static final int pss_setting_tips_cancel = 2131755735;
    public static final int pss_setting_tips_title = 2131755736;
    public static final int pss_verify_page_tips = 2131755737;
    public static final int q = 2131755738;
    public static final int r = 2131755739;
    public static final int red_dot_description = 2131755740;
    public static final int reduce = 2131755741;
    public static final int repeat = 2131755742;
    public static final int request_permit_dialog_retry = 2131755743;
    public static final int request_permit_dialog_title = 2131755744;
    public static final int request_permit_dialog_title_guarded = 2131755745;
    public static final int request_permit_dialog_waiting = 2131755746;
    /**
     * The thirteen response_ entries fill 2131755747 through 2131755759. The apply group comes
     * first, then disagree at 2131755755 to 2131755757, then limitless at 2131755758 and
     * 2131755759, because of how those words sort.
     */
    public static final int response_apply_disabled_time_notify_text = 2131755747;
    public static final int response_apply_extent_time_notify_text = 2131755748;
    public static final int response_apply_extent_time_notify_title = 2131755749;
    public static final int response_apply_extent_time_text = 2131755750;
    public static final int response_apply_limit_time_notify_text = 2131755751;
    public static final int response_apply_limit_time_text = 2131755752;
    public static final int response_apply_no_limit_extent_time_notify_text = 2131755753;
    public static final int response_apply_no_limit_extent_time_text = 2131755754;
    public static final int response_disagree_apply_extent_time_notify_text = 2131755755;
    public static final int response_disagree_apply_extent_time_notify_title = 2131755756;
    public static final int response_disagree_apply_extent_time_text = 2131755757;
    public static final int response_limitless_apply_extent_time_notify_text = 2131755758;
    public static final int response_limitless_apply_extent_time_text = 2131755759;
    public static final int retry_login_info = 2131755760;
    public static final int s = 2131755761;
    /**
     * This run of one-letter constants holds values from much later in the sequence. This one is
     * 2131756110, 2131756110 − 2131755761 = 349 above the line before it, and it falls between
     * switch_on at 2131756109 and teraByteSpeed at 2131756111. Reading this file top to bottom
     * therefore does not visit values in ascending order.
     */
    public static final int t = 2131756110;
    public static final int u = 2131756133;
    public static final int v = 2131756139;
    public static final int w = 2131756145;
    public static final int x = 2131756164;
    public static final int y = 2131756172;
    public static final int ymdw = 2131756173;
    public static final int ymdwhm = 2131756174;
    public static final int ymdwshm = 2131756175;
    public static final int z = 2131756176;
    /**
     * The sequence resumes at 2131755762, one above s, so the thirteen sau_dialog_ entries take
     * 2131755762 through 2131755774 and continue directly from the value before the one-letter
     * run.
     */
    public static final int sau_dialog_description_head = 2131755762;
    public static final int sau_dialog_downloaded_prompt = 2131755763;
    public static final int sau_dialog_install_later = 2131755764;
    public static final int sau_dialog_install_now = 2131755765;
    public static final int sau_dialog_mobile_propmt = 2131755766;
    public static final int sau_dialog_new_version = 2131755767;
    public static final int sau_dialog_size = 2131755768;
    public static final int sau_dialog_upgrade_exit = 2131755769;
    public static final int sau_dialog_upgrade_installing = 2131755770;
    public static final int sau_dialog_upgrade_later = 2131755771;
    public static final int sau_dialog_upgrade_now = 2131755772;
    public static final int sau_dialog_upgrade_running = 2131755773;
    public static final int sau_dialog_vername = 2131755774;
    /**
     * The screen_ entries span 2131755775 to 2131755807, 2131755807 − 2131755775 + 1 = 33 values
     * for 33 declarations, from screen_child_space to screen_zen_mode_info.
     */
    public static final int screen_child_space = 2131755775;
    public static final int screen_child_space_info = 2131755776;
    public static final int screen_child_space_new = 2131755777;
    public static final int screen_close_off = 2131755778;
    public static final int screen_family_guard = 2131755779;
    public static final int screen_family_space = 2131755780;
    public static final int screen_family_space_device_info = 2131755781;
    public static final int screen_family_space_info = 2131755782;
    public static final int screen_family_space_phone_info = 2131755783;
    public static final int screen_limit_app_summary = 2131755784;
    public static final int screen_limit_app_summary_manager = 2131755785;
    public static final int screen_limit_device_summary_manager = 2131755786;
    public static final int screen_limit_device_title = 2131755787;
    public static final int screen_limit_password_set_confirm_title = 2131755788;
    public static final int screen_limit_password_set_summary = 2131755789;
    public static final int screen_limit_password_set_title = 2131755790;
    public static final int screen_limit_phone_summary = 2131755791;
    public static final int screen_limit_phone_summary_manager = 2131755792;
    public static final int screen_limit_phone_title = 2131755793;
    public static final int screen_limit_ps_ps_summary = 2131755794;
    public static final int screen_limit_ps_summary = 2131755795;
    public static final int screen_limit_ps_title = 2131755796;
    public static final int screen_limit_time_summary = 2131755797;
    public static final int screen_pass_set_success = 2131755798;
    public static final int screen_time = 2131755799;
    public static final int screen_time_limit = 2131755800;
    public static final int screen_time_usage = 2131755801;
    public static final int screen_turn_on = 2131755802;
    public static final int screen_update_time = 2131755803;
    public static final int screen_usage_manager = 2131755804;
    public static final int screen_usage_time = 2131755805;
    public static final int screen_zen_mode = 2131755806;
    public static final int screen_zen_mode_info = 2131755807;
    /**
     * The search_ group runs from 2131755808 to 2131755829. Its last ten, search_words_children to
     * search_words_young_crop_protect, take 2131755820 through 2131755829 in alphabetical order.
     */
    public static final int search = 2131755808;
    public static final int search_app = 2131755809;
    public static final int search_digital_use_device = 2131755810;
    public static final int search_digital_use_phone = 2131755811;
    public static final int search_family_guard_service = 2131755812;
    public static final int search_kit_protect = 2131755813;
    public static final int search_menu_title = 2131755814;
    public static final int search_parent_control = 2131755815;
    public static final int search_remote_guard_service = 2131755816;
    public static final int search_screen_use_time = 2131755817;
    public static final int search_shallots_protect = 2131755818;
    public static final int search_sunshine_protect = 2131755819;
    public static final int search_words_children = 2131755820;
    public static final int search_words_family_control = 2131755821;
    public static final int search_words_kids = 2131755822;
    public static final int search_words_kids_protect = 2131755823;
    public static final int search_words_lemon_protect = 2131755824;
    public static final int search_words_little_children = 2131755825;
    public static final int search_words_parents = 2131755826;
    public static final int search_words_parents_helper = 2131755827;
    public static final int search_words_screen_time = 2131755828;
    public static final int search_words_young_crop_protect = 2131755829;
    public static final int second_tab_divider_behavior = 2131755830;
    public static final int second_toolbar_behavior = 2131755831;
    public static final int security_question = 2131755832;
    public static final int select_all = 2131755833;
    public static final int selected_numbers = 2131755834;
    public static final int september = 2131755835;
    /**
     * The setting_ entries span 2131755836 to 2131755987, 2131755987 − 2131755836 + 1 = 152 values
     * for 152 declarations, the largest group in the table.
     */
    public static final int setting_about_lighthouse_plan = 2131755836;
    public static final int setting_active_time_select_prefix = 2131755837;
    public static final int setting_active_time_select_subfix = 2131755838;
    public static final int setting_add_restriction_solution = 2131755839;
    public static final int setting_add_summary_for_admin = 2131755840;
    public static final int setting_agree_your_request = 2131755841;
    public static final int setting_and_bind_success = 2131755842;
    public static final int setting_and_unbind_success = 2131755843;
    public static final int setting_app_template_str_above_left = 2131755844;
    public static final int setting_app_template_str_above_right = 2131755845;
    public static final int setting_app_template_str_above_type_game = 2131755846;
    public static final int setting_app_template_str_above_type_time = 2131755847;
    public static final int setting_app_template_str_below = 2131755848;
    public static final int setting_at_time_alarm_model_text = 2131755849;
    public static final int setting_attentioning_me = 2131755850;
    public static final int setting_binding_next = 2131755851;
    public static final int setting_cancel = 2131755852;
    public static final int setting_cancel_action = 2131755853;
    public static final int setting_cancel_extent_time = 2131755854;
    public static final int setting_change_avatar = 2131755855;
    public static final int setting_change_password_safe_text = 2131755856;
    public static final int setting_change_password_success = 2131755857;
    public static final int setting_change_password_text = 2131755858;
    public static final int setting_change_safe_issue_success = 2131755859;
    public static final int setting_choice_safe_issue_title = 2131755860;
    /**
     * The four close_password entries run content 2131755861, content_new 2131755862, text
     * 2131755863 and title 2131755864, with content_new directly after content because nothing
     * sorts between them.
     */
    public static final int setting_close_password_content = 2131755861;
    public static final int setting_close_password_content_new = 2131755862;
    public static final int setting_close_password_text = 2131755863;
    public static final int setting_close_password_title = 2131755864;
    public static final int setting_complete = 2131755865;
    public static final int setting_confirm = 2131755866;
    public static final int setting_confirm_extend_time = 2131755867;
    public static final int setting_create_ristrict_scheme = 2131755868;
    public static final int setting_custom_safe_issue = 2131755869;
    public static final int setting_download = 2131755870;
    public static final int setting_effective_day_label = 2131755871;
    public static final int setting_empty_custom_issue = 2131755872;
    public static final int setting_expire_time_notify_mode_forbid = 2131755873;
    public static final int setting_expire_time_notify_mode_tip = 2131755874;
    public static final int setting_extend_time_unit_in_minutes = 2131755875;
    public static final int setting_forget_password_reset_text = 2131755876;
    public static final int setting_guard_admin = 2131755877;
    public static final int setting_guard_password_set = 2131755878;
    public static final int setting_guard_password_set_subtitle_tip = 2131755879;
    public static final int setting_guard_password_title = 2131755880;
    public static final int setting_guard_password_verify = 2131755881;
    /**
     * Each tip sits three above the summary with the same number: summary1 2131755884 to tip1
     * 2131755887, summary2 2131755885 to tip2 2131755888, and summary3 2131755886 to tip3
     * 2131755889.
     */
    public static final int setting_guide_be_guard = 2131755882;
    public static final int setting_guide_guard_other = 2131755883;
    public static final int setting_guide_summary1 = 2131755884;
    public static final int setting_guide_summary2 = 2131755885;
    public static final int setting_guide_summary3 = 2131755886;
    public static final int setting_guide_tip1 = 2131755887;
    public static final int setting_guide_tip2 = 2131755888;
    public static final int setting_guide_tip3 = 2131755889;
    public static final int setting_guide_title = 2131755890;
    public static final int setting_instruction_other_not_online = 2131755891;
    public static final int setting_instruction_send_after_other_online = 2131755892;
    public static final int setting_instruction_send_failed = 2131755893;
    public static final int setting_instruction_send_success = 2131755894;
    public static final int setting_is_bind = 2131755895;
    public static final int setting_is_phone = 2131755896;
    public static final int setting_lighthouse_plan = 2131755897;
    public static final int setting_limit_active_time_label = 2131755898;
    public static final int setting_limit_alternative_game_round = 2131755899;
    public static final int setting_limit_alternative_time = 2131755900;
    public static final int setting_limit_app_not_used = 2131755901;
    public static final int setting_limit_app_used_time = 2131755902;
    public static final int setting_limit_fri = 2131755903;
    public static final int setting_limit_mon = 2131755904;
    public static final int setting_limit_response_good = 2131755905;
    public static final int setting_limit_sat = 2131755906;
    public static final int setting_limit_send_request_failure = 2131755907;
    public static final int setting_limit_send_request_modify = 2131755908;
    public static final int setting_limit_send_request_no_net = 2131755909;
    public static final int setting_limit_single_title = 2131755910;
    public static final int setting_limit_sun = 2131755911;
    public static final int setting_limit_thu = 2131755912;
    public static final int setting_limit_time_cur_hour = 2131755913;
    public static final int setting_limit_time_cur_round = 2131755914;
    public static final int setting_limit_title = 2131755915;
    public static final int setting_limit_title_no = 2131755916;
    public static final int setting_limit_title_round = 2131755917;
    public static final int setting_limit_title_time = 2131755918;
    public static final int setting_limit_tue = 2131755919;
    public static final int setting_limit_wed = 2131755920;
    public static final int setting_modify_admin_done = 2131755921;
    public static final int setting_more_family_guard_me = 2131755922;
    public static final int setting_name = 2131755923;
    public static final int setting_no_network_tips = 2131755924;
    public static final int setting_nor_extend_use_time = 2131755925;
    public static final int setting_nor_extent_time = 2131755926;
    public static final int setting_nor_ignore_limit_time = 2131755927;
    public static final int setting_open_password_text = 2131755928;
    /**
     * The declare entries interleave base and _new names: one 2131755929, one_new 2131755930,
     * third_text_new 2131755931, three 2131755932, three_new 2131755933, title 2131755934,
     * title_new 2131755935, two 2131755936 and two_new 2131755937. Ordinal words sort
     * alphabetically, so one, three and two do not come in counting order.
     */
    public static final int setting_password_manage_declare_one_text = 2131755929;
    public static final int setting_password_manage_declare_one_text_new = 2131755930;
    public static final int setting_password_manage_declare_third_text_new = 2131755931;
    public static final int setting_password_manage_declare_three_text = 2131755932;
    public static final int setting_password_manage_declare_three_text_new = 2131755933;
    public static final int setting_password_manage_declare_title_text = 2131755934;
    public static final int setting_password_manage_declare_title_text_new = 2131755935;
    public static final int setting_password_manage_declare_two_text = 2131755936;
    public static final int setting_password_manage_declare_two_text_new = 2131755937;
    public static final int setting_password_manage_text = 2131755938;
    public static final int setting_password_manage_title = 2131755939;
    public static final int setting_password_unequal_text = 2131755940;
    public static final int setting_permissions_denied = 2131755941;
    public static final int setting_permissions_rational = 2131755942;
    public static final int setting_phone_number = 2131755943;
    /**
     * The eight qr_generate entries run from 2131755944 to 2131755951. Spelling puts
     * page_first_step before page_second_step and step_one before step_two, while page_title comes
     * last.
     */
    public static final int setting_qr_generate_operate_title = 2131755944;
    public static final int setting_qr_generate_page_first_step = 2131755945;
    public static final int setting_qr_generate_page_first_step_tip = 2131755946;
    public static final int setting_qr_generate_page_second_step = 2131755947;
    public static final int setting_qr_generate_page_step_one = 2131755948;
    public static final int setting_qr_generate_page_step_title = 2131755949;
    public static final int setting_qr_generate_page_step_two = 2131755950;
    public static final int setting_qr_generate_page_title = 2131755951;
    public static final int setting_request_config_again_tv = 2131755952;
    public static final int setting_request_extend_use_time = 2131755953;
    public static final int setting_request_extent_time = 2131755954;
    public static final int setting_request_ignore_limit_time = 2131755955;
    public static final int setting_reset_answer_safe_issue_error = 2131755956;
    public static final int setting_reset_password_by_safe_issue = 2131755957;
    public static final int setting_reset_password_success = 2131755958;
    public static final int setting_retry_install_melrelio = 2131755959;
    public static final int setting_retry_login = 2131755960;
    /**
     * The round_select prefix, rules and subfix take 2131755961 through 2131755963. The
     * active_time_select prefix and subfix are at 2131755837 and 2131755838, so each pair is
     * chosen by name, not by an offset from the other.
     */
    public static final int setting_round_select_prefix = 2131755961;
    public static final int setting_round_select_rules = 2131755962;
    public static final int setting_round_select_subfix = 2131755963;
    public static final int setting_safe_issue_answer_text = 2131755964;
    /**
     * For n from 1 to 5, choice_n equals 2131755964 + n. n = 0 gives 2131755964, which is
     * setting_safe_issue_answer_text, and n = 6 gives 2131755970, which is
     * setting_safe_issue_head1, so an out-of-range index lands on an unrelated entry instead of
     * failing.
     */
    public static final int setting_safe_issue_choice_1 = 2131755965;
    public static final int setting_safe_issue_choice_2 = 2131755966;
    public static final int setting_safe_issue_choice_3 = 2131755967;
    public static final int setting_safe_issue_choice_4 = 2131755968;
    public static final int setting_safe_issue_choice_5 = 2131755969;
    public static final int setting_safe_issue_head1 = 2131755970;
    public static final int setting_safe_issue_head2 = 2131755971;
    public static final int setting_safe_issue_hint_text = 2131755972;
    public static final int setting_select_photo = 2131755973;
    public static final int setting_sending_config_btn_tv = 2131755974;
    public static final int setting_sending_request_above_tv = 2131755975;
    public static final int setting_sending_request_below_tv = 2131755976;
    public static final int setting_set_permissions = 2131755977;
    public static final int setting_subscribe_things_text = 2131755978;
    public static final int setting_sure = 2131755979;
    public static final int setting_take_photo = 2131755980;
    public static final int setting_time_ristrict_mode = 2131755981;
    public static final int setting_title = 2131755982;
    public static final int setting_transfer_admin_text = 2131755983;
    public static final int setting_verify_forget_password = 2131755984;
    public static final int setting_verify_password_error = 2131755985;
    public static final int setting_wrong_params = 2131755986;
    public static final int setting_wrong_phone_number = 2131755987;
    /**
     * Announcements are ordered by text: 1 at 2131755988, then 10, 10_new, 11 and 11_new, then
     * 1_new at 2131755993 and 1_new_no_family at 2131755994, then 2 at 2131755995. An announcement
     * number cannot be turned into a value by addition.
     */
    public static final int settings_announcement_1 = 2131755988;
    public static final int settings_announcement_10 = 2131755989;
    public static final int settings_announcement_10_new = 2131755990;
    public static final int settings_announcement_11 = 2131755991;
    public static final int settings_announcement_11_new = 2131755992;
    public static final int settings_announcement_1_new = 2131755993;
    public static final int settings_announcement_1_new_no_family = 2131755994;
    public static final int settings_announcement_2 = 2131755995;
    public static final int settings_announcement_3 = 2131755996;
    public static final int settings_announcement_3_new = 2131755997;
    public static final int settings_announcement_4 = 2131755998;
    public static final int settings_announcement_4_new = 2131755999;
    public static final int settings_announcement_5 = 2131756000;
    public static final int settings_announcement_5_new = 2131756001;
    public static final int settings_announcement_6 = 2131756002;
    public static final int settings_announcement_6_new = 2131756003;
    public static final int settings_announcement_7 = 2131756004;
    public static final int settings_announcement_7_new = 2131756005;
    public static final int settings_announcement_8 = 2131756006;
    public static final int settings_announcement_8_new = 2131756007;
    public static final int settings_announcement_9 = 2131756008;
    public static final int settings_announcement_9_new = 2131756009;
    public static final int settings_announcement_privacy = 2131756010;
    public static final int settings_announcement_title = 2131756011;
    public static final int settings_announcement_title_new = 2131756012;
    public static final int settings_game_active_time_test = 2131756013;
    public static final int settings_game_title_test = 2131756014;
    /**
     * The three notification groups share a layout: base, then content one above, then title two
     * above. The game usage group is 2131756015 to 2131756017, single_tips is 2131756087 to
     * 2131756089, and total_app_usage is 2131756090 to 2131756092.
     */
    public static final int show_game_usage_notification = 2131756015;
    public static final int show_game_usage_notification_content = 2131756016;
    public static final int show_game_usage_notification_title = 2131756017;
    /**
     * The show_health_ entries span 2131756018 to 2131756085, 2131756085 − 2131756018 + 1 = 68
     * values for 68 declarations, with weekday, period and medal names interleaved by spelling.
     */
    public static final int show_health_account_id = 2131756018;
    public static final int show_health_account_name = 2131756019;
    public static final int show_health_accumulative_play = 2131756020;
    public static final int show_health_accumulative_play_health = 2131756021;
    public static final int show_health_accumulative_play_time = 2131756022;
    public static final int show_health_calendar_angel = 2131756023;
    public static final int show_health_days = 2131756024;
    /**
     * Each period and its _time entry are adjacent, the _time one above: fifth
     * 2131756025/2131756026, first 2131756027/2131756028, fourth 2131756029/2131756030, second
     * 2131756076/2131756077, sixth 2131756078/2131756079 and third 2131756081/2131756082. The
     * periods themselves are not in counting order.
     */
    public static final int show_health_fifth_period = 2131756025;
    public static final int show_health_fifth_period_time = 2131756026;
    public static final int show_health_first_period = 2131756027;
    public static final int show_health_first_period_time = 2131756028;
    public static final int show_health_fourth_period = 2131756029;
    public static final int show_health_fourth_period_time = 2131756030;
    /**
     * The show_health_ weekdays run friday 2131756031, monday 2131756062, saturday 2131756075,
     * sunday 2131756080, thursday 2131756083, tuesday 2131756084 and wednesday 2131756085. Friday
     * has the lowest value, so a day index needs an explicit mapping.
     */
    public static final int show_health_friday = 2131756031;
    public static final int show_health_game_advice = 2131756032;
    public static final int show_health_game_angel = 2131756033;
    public static final int show_health_game_calendar = 2131756034;
    public static final int show_health_game_less_time = 2131756035;
    public static final int show_health_game_list_time = 2131756036;
    public static final int show_health_game_name = 2131756037;
    public static final int show_health_game_over_time = 2131756038;
    public static final int show_health_game_report = 2131756039;
    public static final int show_health_game_report_intent = 2131756040;
    public static final int show_health_game_report_name = 2131756041;
    public static final int show_health_game_time_less = 2131756042;
    public static final int show_health_game_time_more = 2131756043;
    public static final int show_health_line_angel = 2131756044;
    public static final int show_health_list_angel = 2131756045;
    public static final int show_health_medal = 2131756046;
    public static final int show_health_medal_available = 2131756047;
    /**
     * Each status level sits eight above the dialog level of the same name: five 2131756048 to
     * 2131756056, four 2131756049 to 2131756057, one 2131756050 to 2131756058, six 2131756051 to
     * 2131756059, three 2131756052 to 2131756060 and two 2131756053 to 2131756061. The levels
     * follow spelling, not rank.
     */
    public static final int show_health_medal_dialog_level_five = 2131756048;
    public static final int show_health_medal_dialog_level_four = 2131756049;
    public static final int show_health_medal_dialog_level_one = 2131756050;
    public static final int show_health_medal_dialog_level_six = 2131756051;
    public static final int show_health_medal_dialog_level_three = 2131756052;
    public static final int show_health_medal_dialog_level_two = 2131756053;
    public static final int show_health_medal_not_obtained = 2131756054;
    public static final int show_health_medal_received = 2131756055;
    public static final int show_health_medal_status_level_five = 2131756056;
    public static final int show_health_medal_status_level_four = 2131756057;
    public static final int show_health_medal_status_level_one = 2131756058;
    public static final int show_health_medal_status_level_six = 2131756059;
    public static final int show_health_medal_status_level_three = 2131756060;
    public static final int show_health_medal_status_level_two = 2131756061;
    public static final int show_health_monday = 2131756062;
    public static final int show_health_most_active_time = 2131756063;
    public static final int show_health_most_fanatial = 2131756064;
    public static final int show_health_no_game = 2131756065;
    public static final int show_health_poster = 2131756066;
    public static final int show_health_poster_dismiss = 2131756067;
    public static final int show_health_poster_save = 2131756068;
    public static final int show_health_poster_saved = 2131756069;
    public static final int show_health_poster_share = 2131756070;
    public static final int show_health_report_accumulate_time = 2131756071;
    public static final int show_health_report_choose_month = 2131756072;
    public static final int show_health_report_statistics = 2131756073;
    public static final int show_health_report_total_time = 2131756074;
    public static final int show_health_saturday = 2131756075;
    public static final int show_health_second_period = 2131756076;
    public static final int show_health_second_period_time = 2131756077;
    public static final int show_health_sixth_period = 2131756078;
    public static final int show_health_sixth_period_time = 2131756079;
    public static final int show_health_sunday = 2131756080;
    public static final int show_health_third_period = 2131756081;
    public static final int show_health_third_period_time = 2131756082;
    public static final int show_health_thursday = 2131756083;
    public static final int show_health_tuesday = 2131756084;
    public static final int show_health_wednesday = 2131756085;
    public static final int show_single_app_notification = 2131756086;
    public static final int show_single_tips_notification = 2131756087;
    public static final int show_single_tips_notification_content = 2131756088;
    public static final int show_single_tips_notification_title = 2131756089;
    public static final int show_total_app_usage_notification = 2131756090;
    public static final int show_total_app_usage_notification_content = 2131756091;
    public static final int show_total_app_usage_notification_title = 2131756092;
    public static final int simplify_hour = 2131756093;
    public static final int simplify_minute = 2131756094;
    public static final int single_show_delay_ignore = 2131756095;
    public static final int single_show_delay_no_ignore = 2131756096;
    public static final int star_character = 2131756097;
    public static final int statistics = 2131756098;
    public static final int status_bar_notification_info_overflow = 2131756099;
    public static final int success_setting_guard_password_text = 2131756100;
    public static final int summary_collapsed_preference_list = 2131756101;
    /**
     * The support_abc_ entries differ from their abc_ look-alikes by varying amounts: 1073 for
     * description_clear, 1072 for search, submit and voice, and 1070 for
     * toolbar_collapse_description. No single offset converts one set to the other, so each
     * reference must name its own field.
     */
    public static final int support_abc_searchview_description_clear = 2131756102;
    public static final int support_abc_searchview_description_search = 2131756103;
    public static final int support_abc_searchview_description_submit = 2131756104;
    public static final int support_abc_searchview_description_voice = 2131756105;
    public static final int support_abc_toolbar_collapse_description = 2131756106;
    /**
     * switch_loading, switch_off and switch_on take 2131756107 through 2131756109, while
     * v7_preference_off and v7_preference_on are 2131756140 and 2131756141. In both pairs off is
     * one below on, but the two pairs are separate entries.
     */
    public static final int switch_loading = 2131756107;
    public static final int switch_off = 2131756108;
    public static final int switch_on = 2131756109;
    public static final int teraByteSpeed = 2131756111;
    public static final int terabyteShort = 2131756112;
    /**
     * time_usage_detail_system_base_app_cannot_limit at 2131756114 and
     * usage_detail_system_base_app_cannot_limit at 2131756134 are 20 apart, so the two similarly
     * named fields are different entries and cannot stand in for each other.
     */
    public static final int time_usage_detail_category_usage_detail = 2131756113;
    public static final int time_usage_detail_system_base_app_cannot_limit = 2131756114;
    public static final int time_usage_detail_this_week_use_count = 2131756115;
    public static final int time_usage_detail_today_use_count = 2131756116;
    public static final int time_usage_list_title = 2131756117;
    public static final int time_usage_list_usage_app = 2131756118;
    public static final int time_usage_list_usage_type = 2131756119;
    /**
     * timer_end at 2131756120 is one below timer_start at 2131756121, because end sorts before
     * start, so value order here runs opposite to the names' meaning.
     */
    public static final int timer_end = 2131756120;
    public static final int timer_start = 2131756121;
    public static final int title_info = 2131756122;
    public static final int today_not_limit = 2131756123;
    public static final int today_not_play_game = 2131756124;
    public static final int today_statistics = 2131756125;
    public static final int today_use_phone_time = 2131756126;
    public static final int tomorrow = 2131756127;
    public static final int tools_bar_edit = 2131756128;
    public static final int total_use_phone_time = 2131756129;
    public static final int total_use_phone_time_new = 2131756130;
    public static final int tuv = 2131756131;
    public static final int type_data = 2131756132;
    public static final int usage_detail_system_base_app_cannot_limit = 2131756134;
    public static final int usage_text_append = 2131756135;
    public static final int usage_text_append_two = 2131756136;
    public static final int usage_time_has_used_without_gamelimit = 2131756137;
    public static final int use_count = 2131756138;
    public static final int v7_preference_off = 2131756140;
    public static final int v7_preference_on = 2131756141;
    public static final int verify_pwd_input_new = 2131756142;
    public static final int verify_pwd_input_origin = 2131756143;
    public static final int video_usage_tips = 2131756144;
    public static final int wait_request_modify = 2131756146;
    public static final int wait_request_modify_new = 2131756147;
    public static final int watch_detail_statistics = 2131756148;
    /**
     * The week_widget_ days fill 2131756149 through 2131756155 as fri, mon, sat, sun, thu, tue and
     * wed, consecutive but alphabetical, so Monday is 2131756150 and Sunday 2131756152.
     */
    public static final int week_widget_fri = 2131756149;
    public static final int week_widget_mon = 2131756150;
    public static final int week_widget_sat = 2131756151;
    public static final int week_widget_sun = 2131756152;
    public static final int week_widget_thu = 2131756153;
    public static final int week_widget_tue = 2131756154;
    public static final int week_widget_wed = 2131756155;
    public static final int weekly_avg_time = 2131756156;
    public static final int weekly_avg_tips = 2131756157;
    public static final int welcome_to_use = 2131756158;
    public static final int well_character = 2131756159;
    public static final int wellbeing_require_notification_to_notify_screen_message_for_app = 2131756160;
    public static final int whitelist_apps = 2131756161;
    public static final int whitelist_apps_new = 2131756162;
    public static final int wxyz = 2131756163;
    /**
     * The x_marx_ entries follow text order: 0 at 2131756165, 12 at 2131756166, 16 at 2131756167,
     * 18 at 2131756168, 24 at 2131756169, 6 at 2131756170 and 8 at 2131756171. Single-digit marks
     * come after the two-digit ones.
     */
    public static final int x_marx_0 = 2131756165;
    public static final int x_marx_12 = 2131756166;
    public static final int x_marx_16 = 2131756167;
    public static final int x_marx_18 = 2131756168;
    public static final int x_marx_24 = 2131756169;
    public static final int x_marx_6 = 2131756170;
    /**
     * Last declaration, though not the highest value: 2131756171 here, while 2131756176 appears
     * earlier. That maximum leaves 2147483647 − 2131756176 = 15727471 below Integer.MAX_VALUE, so
     * int arithmetic that adds more than that to any value here wraps to a negative number.
     */
    public static final int x_marx_8 = 2131756171;

    /**
     * Private and empty, so no code outside this class can create an instance, and the shown code
     * inside creates none; every member is reached statically.
     */
    private R$string() {
    }
}
