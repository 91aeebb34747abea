package touchin.trava;

/**
 * Holds one int ID per drawable resource, keyed by name. Each value must match its entry in the
 * app's resource table, because Resources looks drawables up by the number, not the name. A value
 * that points at no entry makes the lookup throw Resources.NotFoundException. A value that points
 * at another entry silently loads the wrong image.
 */
public final class R$drawable {
    /**
     * IDs use the 0xPPTTEEEE layout: package byte, type byte, then a 16-bit entry index. Every
     * constant here shares 0x7f02, so only the low 16 bits tell drawables apart. In this one,
     * 0x7f020000 is package 0x7f, type 0x02, entry 0. Because these are static final int
     * compile-time constants, Java inlines them into every class that reads them. Changing a
     * number here leaves already-compiled callers holding the old value until they are rebuilt
     * too.
     */
    public static final int abs__ab_bottom_solid_dark_holo = 0x7f020000;
    public static final int abs__ab_bottom_solid_inverse_holo = 0x7f020001;
    public static final int abs__ab_bottom_solid_light_holo = 0x7f020002;
    public static final int abs__ab_bottom_transparent_dark_holo = 0x7f020003;
    public static final int abs__ab_bottom_transparent_light_holo = 0x7f020004;
    public static final int abs__ab_share_pack_holo_dark = 0x7f020005;
    public static final int abs__ab_share_pack_holo_light = 0x7f020006;
    public static final int abs__ab_solid_dark_holo = 0x7f020007;
    public static final int abs__ab_solid_light_holo = 0x7f020008;
    public static final int abs__ab_solid_shadow_holo = 0x7f020009;
    public static final int abs__ab_stacked_solid_dark_holo = 0x7f02000a;
    public static final int abs__ab_stacked_solid_light_holo = 0x7f02000b;
    public static final int abs__ab_stacked_transparent_dark_holo = 0x7f02000c;
    public static final int abs__ab_stacked_transparent_light_holo = 0x7f02000d;
    public static final int abs__ab_transparent_dark_holo = 0x7f02000e;
    public static final int abs__ab_transparent_light_holo = 0x7f02000f;
    public static final int abs__activated_background_holo_dark = 0x7f020010;
    public static final int abs__activated_background_holo_light = 0x7f020011;
    public static final int abs__btn_cab_done_default_holo_dark = 0x7f020012;
    public static final int abs__btn_cab_done_default_holo_light = 0x7f020013;
    public static final int abs__btn_cab_done_focused_holo_dark = 0x7f020014;
    public static final int abs__btn_cab_done_focused_holo_light = 0x7f020015;
    public static final int abs__btn_cab_done_holo_dark = 0x7f020016;
    public static final int abs__btn_cab_done_holo_light = 0x7f020017;
    public static final int abs__btn_cab_done_pressed_holo_dark = 0x7f020018;
    public static final int abs__btn_cab_done_pressed_holo_light = 0x7f020019;
    public static final int abs__cab_background_bottom_holo_dark = 0x7f02001a;
    public static final int abs__cab_background_bottom_holo_light = 0x7f02001b;
    public static final int abs__cab_background_top_holo_dark = 0x7f02001c;
    public static final int abs__cab_background_top_holo_light = 0x7f02001d;
    public static final int abs__ic_ab_back_holo_dark = 0x7f02001e;
    public static final int abs__ic_ab_back_holo_light = 0x7f02001f;
    public static final int abs__ic_cab_done_holo_dark = 0x7f020020;
    public static final int abs__ic_cab_done_holo_light = 0x7f020021;
    public static final int abs__ic_clear = 0x7f020022;
    public static final int abs__ic_clear_disabled = 0x7f020023;
    public static final int abs__ic_clear_holo_light = 0x7f020024;
    public static final int abs__ic_clear_normal = 0x7f020025;
    public static final int abs__ic_clear_search_api_disabled_holo_light = 0x7f020026;
    public static final int abs__ic_clear_search_api_holo_light = 0x7f020027;
    public static final int abs__ic_commit_search_api_holo_dark = 0x7f020028;
    public static final int abs__ic_commit_search_api_holo_light = 0x7f020029;
    public static final int abs__ic_go = 0x7f02002a;
    public static final int abs__ic_go_search_api_holo_light = 0x7f02002b;
    public static final int abs__ic_menu_moreoverflow_holo_dark = 0x7f02002c;
    public static final int abs__ic_menu_moreoverflow_holo_light = 0x7f02002d;
    public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 0x7f02002e;
    public static final int abs__ic_menu_moreoverflow_normal_holo_light = 0x7f02002f;
    public static final int abs__ic_menu_share_holo_dark = 0x7f020030;
    public static final int abs__ic_menu_share_holo_light = 0x7f020031;
    public static final int abs__ic_search = 0x7f020032;
    public static final int abs__ic_search_api_holo_light = 0x7f020033;
    public static final int abs__ic_voice_search = 0x7f020034;
    public static final int abs__ic_voice_search_api_holo_light = 0x7f020035;
    public static final int abs__item_background_holo_dark = 0x7f020036;
    public static final int abs__item_background_holo_light = 0x7f020037;
    public static final int abs__list_activated_holo = 0x7f020038;
    public static final int abs__list_divider_holo_dark = 0x7f020039;
    public static final int abs__list_divider_holo_light = 0x7f02003a;
    public static final int abs__list_focused_holo = 0x7f02003b;
    public static final int abs__list_longpressed_holo = 0x7f02003c;
    public static final int abs__list_pressed_holo_dark = 0x7f02003d;
    public static final int abs__list_pressed_holo_light = 0x7f02003e;
    public static final int abs__list_selector_background_transition_holo_dark = 0x7f02003f;
    public static final int abs__list_selector_background_transition_holo_light = 0x7f020040;
    public static final int abs__list_selector_disabled_holo_dark = 0x7f020041;
    public static final int abs__list_selector_disabled_holo_light = 0x7f020042;
    public static final int abs__list_selector_holo_dark = 0x7f020043;
    public static final int abs__list_selector_holo_light = 0x7f020044;
    public static final int abs__menu_dropdown_panel_holo_dark = 0x7f020045;
    public static final int abs__menu_dropdown_panel_holo_light = 0x7f020046;
    public static final int abs__progress_bg_holo_dark = 0x7f020047;
    public static final int abs__progress_bg_holo_light = 0x7f020048;
    public static final int abs__progress_horizontal_holo_dark = 0x7f020049;
    public static final int abs__progress_horizontal_holo_light = 0x7f02004a;
    public static final int abs__progress_medium_holo = 0x7f02004b;
    public static final int abs__progress_primary_holo_dark = 0x7f02004c;
    public static final int abs__progress_primary_holo_light = 0x7f02004d;
    public static final int abs__progress_secondary_holo_dark = 0x7f02004e;
    public static final int abs__progress_secondary_holo_light = 0x7f02004f;
    public static final int abs__search_dropdown_dark = 0x7f020050;
    public static final int abs__search_dropdown_light = 0x7f020051;
    public static final int abs__spinner_48_inner_holo = 0x7f020052;
    public static final int abs__spinner_48_outer_holo = 0x7f020053;
    public static final int abs__spinner_ab_default_holo_dark = 0x7f020054;
    public static final int abs__spinner_ab_default_holo_light = 0x7f020055;
    public static final int abs__spinner_ab_disabled_holo_dark = 0x7f020056;
    public static final int abs__spinner_ab_disabled_holo_light = 0x7f020057;
    public static final int abs__spinner_ab_focused_holo_dark = 0x7f020058;
    public static final int abs__spinner_ab_focused_holo_light = 0x7f020059;
    public static final int abs__spinner_ab_holo_dark = 0x7f02005a;
    public static final int abs__spinner_ab_holo_light = 0x7f02005b;
    public static final int abs__spinner_ab_pressed_holo_dark = 0x7f02005c;
    public static final int abs__spinner_ab_pressed_holo_light = 0x7f02005d;
    public static final int abs__tab_indicator_ab_holo = 0x7f02005e;
    public static final int abs__tab_selected_focused_holo = 0x7f02005f;
    public static final int abs__tab_selected_holo = 0x7f020060;
    public static final int abs__tab_selected_pressed_holo = 0x7f020061;
    public static final int abs__tab_unselected_pressed_holo = 0x7f020062;
    public static final int abs__textfield_search_default_holo_dark = 0x7f020063;
    public static final int abs__textfield_search_default_holo_light = 0x7f020064;
    public static final int abs__textfield_search_right_default_holo_dark = 0x7f020065;
    public static final int abs__textfield_search_right_default_holo_light = 0x7f020066;
    public static final int abs__textfield_search_right_selected_holo_dark = 0x7f020067;
    public static final int abs__textfield_search_right_selected_holo_light = 0x7f020068;
    public static final int abs__textfield_search_selected_holo_dark = 0x7f020069;
    public static final int abs__textfield_search_selected_holo_light = 0x7f02006a;
    public static final int abs__textfield_searchview_holo_dark = 0x7f02006b;
    public static final int abs__textfield_searchview_holo_light = 0x7f02006c;
    public static final int abs__textfield_searchview_right_holo_dark = 0x7f02006d;
    public static final int abs__textfield_searchview_right_holo_light = 0x7f02006e;
    public static final int abs__toast_frame = 0x7f02006f;
    /**
     * The abs__ group above fills entries 0x0000 to 0x006f, 112 IDs. Names without that prefix
     * start at 0x0070 and continue the same count. The abs__ block therefore shares one sequence
     * with the rest and is not a separate range.
     */
    public static final int action_bar_bg = 0x7f020070;
    public static final int action_bar_logo = 0x7f020071;
    public static final int action_bar_more = 0x7f020072;
    public static final int action_bar_navigation_drawer = 0x7f020073;
    public static final int action_bar_search = 0x7f020074;
    public static final int action_bar_up_arrow = 0x7f020075;
    public static final int album_image_shadow = 0x7f020076;
    public static final int artist_border_effect = 0x7f020077;
    public static final int artist_photo_shadow = 0x7f020078;
    /**
     * This value breaks the name-ordered run. The entries before it end at 0x7f020078 and the next
     * name resumes at 0x7f020079, while this one sits at 0x7f02018a, just past the last sequential
     * ID 0x7f020189. So ID order is not name order, and code must never compute a neighbouring
     * drawable by adding to or subtracting from an ID.
     */
    public static final int blur_image_bg = 0x7f02018a;
    /**
     * The main run resumes here at 0x79, directly after artist_photo_shadow at 0x78. This confirms
     * that the blur_image_bg entry above took no slot in this sequence.
     */
    public static final int btn_blue = 0x7f020079;
    public static final int btn_blue_pressed = 0x7f02007a;
    public static final int btn_blue_selector = 0x7f02007b;
    public static final int btn_close = 0x7f02007c;
    public static final int btn_login_facebook = 0x7f02007d;
    public static final int btn_login_facebook_pressed = 0x7f02007e;
    public static final int btn_login_facebook_selector = 0x7f02007f;
    public static final int btn_login_moi_mir = 0x7f020080;
    public static final int btn_login_moi_mir_pressed = 0x7f020081;
    public static final int btn_login_moi_mir_selector = 0x7f020082;
    public static final int btn_login_vkontakte = 0x7f020083;
    public static final int btn_login_vkontakte_pressed = 0x7f020084;
    public static final int btn_login_vkontakte_selector = 0x7f020085;
    public static final int btn_login_yandex = 0x7f020086;
    public static final int btn_login_yandex_pressed = 0x7f020087;
    public static final int btn_login_yandex_selector = 0x7f020088;
    public static final int btn_more = 0x7f020089;
    public static final int btn_more_actions = 0x7f02008a;
    public static final int btn_more_actions_big = 0x7f02008b;
    public static final int btn_more_actions_big_dark = 0x7f02008c;
    public static final int btn_more_actions_big_dark_pressed = 0x7f02008d;
    public static final int btn_more_actions_big_dark_selector = 0x7f02008e;
    public static final int btn_more_actions_big_pressed = 0x7f02008f;
    public static final int btn_more_actions_big_selector = 0x7f020090;
    public static final int btn_more_actions_pressed = 0x7f020091;
    public static final int btn_more_actions_selector = 0x7f020092;
    public static final int btn_more_pressed = 0x7f020093;
    public static final int btn_more_selector = 0x7f020094;
    public static final int btn_on_green = 0x7f020095;
    public static final int btn_on_green_disabled = 0x7f020096;
    public static final int btn_on_green_pressed = 0x7f020097;
    public static final int btn_on_green_selector = 0x7f020098;
    public static final int btn_on_white_common = 0x7f020099;
    public static final int btn_on_white_pressed = 0x7f02009a;
    public static final int btn_on_white_selector = 0x7f02009b;
    public static final int btn_on_white_solid_selector = 0x7f02009c;
    public static final int btn_play_all = 0x7f02009d;
    public static final int btn_play_all_dark = 0x7f02009e;
    public static final int btn_play_all_dark_pressed = 0x7f02009f;
    public static final int btn_play_all_dark_selector = 0x7f0200a0;
    public static final int btn_play_all_pressed = 0x7f0200a1;
    public static final int btn_play_all_selector = 0x7f0200a2;
    public static final int btn_refresh = 0x7f0200a3;
    public static final int btn_share = 0x7f0200a4;
    public static final int btn_share_dark = 0x7f0200a5;
    public static final int btn_share_dark_pressed = 0x7f0200a6;
    public static final int btn_share_dark_selector = 0x7f0200a7;
    public static final int btn_share_pressed = 0x7f0200a8;
    public static final int btn_share_selector = 0x7f0200a9;
    public static final int checkbox = 0x7f0200aa;
    public static final int checkbox_checked = 0x7f0200ab;
    public static final int checkbox_selector = 0x7f0200ac;
    public static final int circle = 0x7f0200ad;
    public static final int com_facebook_button_blue = 0x7f0200ae;
    public static final int com_facebook_button_blue_focused = 0x7f0200af;
    public static final int com_facebook_button_blue_normal = 0x7f0200b0;
    public static final int com_facebook_button_blue_pressed = 0x7f0200b1;
    public static final int com_facebook_button_check = 0x7f0200b2;
    public static final int com_facebook_button_check_off = 0x7f0200b3;
    public static final int com_facebook_button_check_on = 0x7f0200b4;
    public static final int com_facebook_button_grey_focused = 0x7f0200b5;
    public static final int com_facebook_button_grey_normal = 0x7f0200b6;
    public static final int com_facebook_button_grey_pressed = 0x7f0200b7;
    public static final int com_facebook_close = 0x7f0200b8;
    public static final int com_facebook_inverse_icon = 0x7f0200b9;
    public static final int com_facebook_list_divider = 0x7f0200ba;
    public static final int com_facebook_list_section_header_background = 0x7f0200bb;
    public static final int com_facebook_loginbutton_silver = 0x7f0200bc;
    public static final int com_facebook_logo = 0x7f0200bd;
    /**
     * Like blur_image_bg, this name sits in alphabetical position but takes an appended ID,
     * 0x7f02018b. The run around it continues without it, from 0x7f0200bd to 0x7f0200be.
     */
    public static final int com_facebook_picker_default_separator_color = 0x7f02018b;
    public static final int com_facebook_picker_item_background = 0x7f0200be;
    public static final int com_facebook_picker_list_focused = 0x7f0200bf;
    public static final int com_facebook_picker_list_longpressed = 0x7f0200c0;
    public static final int com_facebook_picker_list_pressed = 0x7f0200c1;
    public static final int com_facebook_picker_list_selector = 0x7f0200c2;
    public static final int com_facebook_picker_list_selector_background_transition = 0x7f0200c3;
    public static final int com_facebook_picker_list_selector_disabled = 0x7f0200c4;
    public static final int com_facebook_picker_magnifier = 0x7f0200c5;
    public static final int com_facebook_picker_top_button = 0x7f0200c6;
    public static final int com_facebook_place_default_icon = 0x7f0200c7;
    public static final int com_facebook_profile_default_icon = 0x7f0200c8;
    public static final int com_facebook_profile_picture_blank_portrait = 0x7f0200c9;
    public static final int com_facebook_profile_picture_blank_square = 0x7f0200ca;
    public static final int com_facebook_top_background = 0x7f0200cb;
    public static final int com_facebook_top_button = 0x7f0200cc;
    public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f0200cd;
    public static final int common_selector = 0x7f0200ce;
    public static final int common_signin_btn_icon_dark = 0x7f0200cf;
    public static final int common_signin_btn_icon_disabled_dark = 0x7f0200d0;
    public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f0200d1;
    public static final int common_signin_btn_icon_disabled_focus_light = 0x7f0200d2;
    public static final int common_signin_btn_icon_disabled_light = 0x7f0200d3;
    public static final int common_signin_btn_icon_focus_dark = 0x7f0200d4;
    public static final int common_signin_btn_icon_focus_light = 0x7f0200d5;
    public static final int common_signin_btn_icon_light = 0x7f0200d6;
    public static final int common_signin_btn_icon_normal_dark = 0x7f0200d7;
    public static final int common_signin_btn_icon_normal_light = 0x7f0200d8;
    public static final int common_signin_btn_icon_pressed_dark = 0x7f0200d9;
    public static final int common_signin_btn_icon_pressed_light = 0x7f0200da;
    public static final int common_signin_btn_text_dark = 0x7f0200db;
    public static final int common_signin_btn_text_disabled_dark = 0x7f0200dc;
    public static final int common_signin_btn_text_disabled_focus_dark = 0x7f0200dd;
    public static final int common_signin_btn_text_disabled_focus_light = 0x7f0200de;
    public static final int common_signin_btn_text_disabled_light = 0x7f0200df;
    public static final int common_signin_btn_text_focus_dark = 0x7f0200e0;
    public static final int common_signin_btn_text_focus_light = 0x7f0200e1;
    public static final int common_signin_btn_text_light = 0x7f0200e2;
    public static final int common_signin_btn_text_normal_dark = 0x7f0200e3;
    public static final int common_signin_btn_text_normal_light = 0x7f0200e4;
    public static final int common_signin_btn_text_pressed_dark = 0x7f0200e5;
    public static final int common_signin_btn_text_pressed_light = 0x7f0200e6;
    /**
     * Another appended ID, 0x7f02018c. Its neighbours continue the main run, 0x7f0200e6 then
     * 0x7f0200e7.
     */
    public static final int disabled_sidebar_item = 0x7f02018c;
    public static final int divider_user = 0x7f0200e7;
    public static final int edit_text = 0x7f0200e8;
    public static final int edit_text_focused = 0x7f0200e9;
    public static final int edit_text_selector = 0x7f0200ea;
    public static final int empty_image = 0x7f0200eb;
    public static final int equalizer_band_level_bar_bg = 0x7f0200ec;
    public static final int equalizer_band_level_bar_progress = 0x7f0200ed;
    public static final int equalizer_band_level_thumb = 0x7f0200ee;
    public static final int equalizer_band_level_thumb_pressed = 0x7f0200ef;
    public static final int equalizer_band_level_thumb_selector = 0x7f0200f0;
    public static final int equalizer_chosen_preset_bg = 0x7f0200f1;
    public static final int exclusive_album_point = 0x7f0200f2;
    public static final int exclusive_album_point_checked = 0x7f0200f3;
    public static final int exclusive_album_point_selector = 0x7f0200f4;
    public static final int home_screen_widget_bg = 0x7f0200f5;
    public static final int home_screen_widget_next = 0x7f0200f6;
    public static final int home_screen_widget_next_disabled = 0x7f0200f7;
    public static final int home_screen_widget_next_pressed = 0x7f0200f8;
    public static final int home_screen_widget_next_selector = 0x7f0200f9;
    public static final int home_screen_widget_pause = 0x7f0200fa;
    public static final int home_screen_widget_pause_disabled = 0x7f0200fb;
    public static final int home_screen_widget_pause_pressed = 0x7f0200fc;
    public static final int home_screen_widget_pause_selector = 0x7f0200fd;
    public static final int home_screen_widget_play = 0x7f0200fe;
    public static final int home_screen_widget_play_disabled = 0x7f0200ff;
    public static final int home_screen_widget_play_pressed = 0x7f020100;
    public static final int home_screen_widget_play_selector = 0x7f020101;
    public static final int home_screen_widget_playlists = 0x7f020102;
    public static final int home_screen_widget_playlists_pressed = 0x7f020103;
    public static final int home_screen_widget_playlists_selector = 0x7f020104;
    public static final int home_screen_widget_prev = 0x7f020105;
    public static final int home_screen_widget_prev_disabled = 0x7f020106;
    public static final int home_screen_widget_prev_pressed = 0x7f020107;
    public static final int home_screen_widget_prev_selector = 0x7f020108;
    public static final int home_screen_widget_preview = 0x7f020109;
    public static final int ic_plusone_medium_off_client = 0x7f02010a;
    public static final int ic_plusone_small_off_client = 0x7f02010b;
    public static final int ic_plusone_standard_off_client = 0x7f02010c;
    public static final int ic_plusone_tall_off_client = 0x7f02010d;
    public static final int icon = 0x7f02010e;
    public static final int launcher_logo = 0x7f02010f;
    public static final int list_divider_holo_light = 0x7f020110;
    public static final int list_item_selector = 0x7f020111;
    public static final int lock_screen_big_widget_preview = 0x7f020112;
    public static final int lock_screen_widget_preview = 0x7f020113;
    public static final int mark_device = 0x7f020114;
    public static final int mark_saved = 0x7f020115;
    public static final int menu_dropdown_panel_holo_light = 0x7f020116;
    public static final int miniplayer_bg = 0x7f020117;
    public static final int miniplayer_btn_next = 0x7f020118;
    public static final int miniplayer_btn_next_pressed = 0x7f020119;
    public static final int miniplayer_btn_next_selector = 0x7f02011a;
    public static final int miniplayer_btn_pause = 0x7f02011b;
    public static final int miniplayer_btn_pause_pressed = 0x7f02011c;
    public static final int miniplayer_btn_pause_selector = 0x7f02011d;
    public static final int miniplayer_btn_play = 0x7f02011e;
    public static final int miniplayer_btn_play_pressed = 0x7f02011f;
    public static final int miniplayer_btn_play_selector = 0x7f020120;
    public static final int miniplayer_btn_prev = 0x7f020121;
    public static final int miniplayer_btn_prev_pressed = 0x7f020122;
    public static final int miniplayer_btn_prev_selector = 0x7f020123;
    public static final int player_action_bar_bg = 0x7f020124;
    public static final int player_album_empty_image = 0x7f020125;
    public static final int player_album_image_shadow = 0x7f020126;
    public static final int player_btn_more_actions = 0x7f020127;
    public static final int player_btn_next = 0x7f020128;
    public static final int player_btn_next_pressed = 0x7f020129;
    public static final int player_btn_next_selector = 0x7f02012a;
    public static final int player_btn_pause = 0x7f02012b;
    public static final int player_btn_pause_pressed = 0x7f02012c;
    public static final int player_btn_pause_selector = 0x7f02012d;
    public static final int player_btn_play = 0x7f02012e;
    public static final int player_btn_play_pressed = 0x7f02012f;
    public static final int player_btn_play_selector = 0x7f020130;
    public static final int player_btn_prev = 0x7f020131;
    public static final int player_btn_prev_pressed = 0x7f020132;
    public static final int player_btn_prev_selector = 0x7f020133;
    public static final int player_btn_repeat = 0x7f020134;
    public static final int player_btn_repeat_checked = 0x7f020135;
    public static final int player_btn_repeat_selector = 0x7f020136;
    public static final int player_btn_shuffle = 0x7f020137;
    public static final int player_btn_shuffle_checked = 0x7f020138;
    public static final int player_btn_shuffle_selector = 0x7f020139;
    public static final int player_btn_track_list = 0x7f02013a;
    public static final int player_btn_track_list_pressed = 0x7f02013b;
    public static final int player_btn_track_list_selector = 0x7f02013c;
    public static final int player_play_indicator = 0x7f02013d;
    public static final int player_popup_bg = 0x7f02013e;
    public static final int player_seek_bar = 0x7f02013f;
    public static final int player_thumb = 0x7f020140;
    public static final int player_thumb_focused = 0x7f020141;
    public static final int player_thumb_pressed = 0x7f020142;
    public static final int player_thumb_selector = 0x7f020143;
    public static final int player_track_list_btn_more_actions = 0x7f020144;
    public static final int player_volume_bar_bg = 0x7f020145;
    public static final int player_volume_bar_progress = 0x7f020146;
    public static final int player_volume_max = 0x7f020147;
    public static final int player_volume_min = 0x7f020148;
    public static final int player_volume_minus = 0x7f020149;
    public static final int player_volume_plus = 0x7f02014a;
    public static final int powered_by_google_dark = 0x7f02014b;
    public static final int powered_by_google_light = 0x7f02014c;
    /**
     * Appended ID 0x7f02018d. It sits between 0x7f02014c and 0x7f02014d of the main run.
     */
    public static final int pressed_sidebar_item = 0x7f02018d;
    public static final int seek_bar = 0x7f02014d;
    public static final int seek_bar_bg = 0x7f02014e;
    public static final int seek_bar_progress = 0x7f02014f;
    /**
     * Appended ID 0x7f02018e. The main run skips over it, from 0x7f02014f to 0x7f020150.
     */
    public static final int selected_sidebar_item = 0x7f02018e;
    public static final int side_bar_item_selector = 0x7f020150;
    public static final int slider_bg = 0x7f020151;
    public static final int slider_close = 0x7f020152;
    public static final int slider_cover_glare = 0x7f020153;
    public static final int slider_next = 0x7f020154;
    public static final int slider_next_disabled = 0x7f020155;
    public static final int slider_next_pressed = 0x7f020156;
    public static final int slider_next_selector = 0x7f020157;
    public static final int slider_pause = 0x7f020158;
    public static final int slider_pause_disabled = 0x7f020159;
    public static final int slider_pause_pressed = 0x7f02015a;
    public static final int slider_pause_selector = 0x7f02015b;
    public static final int slider_play = 0x7f02015c;
    public static final int slider_play_disabled = 0x7f02015d;
    public static final int slider_play_pressed = 0x7f02015e;
    public static final int slider_play_selector = 0x7f02015f;
    public static final int slider_prev = 0x7f020160;
    public static final int slider_prev_disabled = 0x7f020161;
    public static final int slider_prev_pressed = 0x7f020162;
    public static final int slider_prev_selector = 0x7f020163;
    public static final int small_thumb = 0x7f020164;
    public static final int spinner = 0x7f020165;
    public static final int spinner_focused = 0x7f020166;
    public static final int spinner_selector = 0x7f020167;
    public static final int square_border_effect = 0x7f020168;
    public static final int square_border_effect_light = 0x7f020169;
    public static final int switch_bg = 0x7f02016a;
    public static final int switch_off = 0x7f02016b;
    public static final int switch_on = 0x7f02016c;
    public static final int switch_selector = 0x7f02016d;
    public static final int tab = 0x7f02016e;
    public static final int tab_divider = 0x7f02016f;
    public static final int tab_focused = 0x7f020170;
    public static final int tab_pressed = 0x7f020171;
    public static final int tab_selector = 0x7f020172;
    public static final int track_list_item_selector = 0x7f020173;
    public static final int track_progress_bar = 0x7f020174;
    /**
     * This entry and the next take appended IDs 0x7f02018f and 0x7f020190. The name just above
     * them, track_progress_bar, is still in the main run at 0x7f020174.
     */
    public static final int track_progress_bar_bg = 0x7f02018f;
    public static final int track_progress_bar_progress = 0x7f020190;
    /**
     * These three trava_ entries close the appended block at 0x7f020191 through 0x7f020193. The
     * ten appended IDs, 0x18a to 0x193, are each used once, so no two names here share a value.
     */
    public static final int trava_dark_green_drawable = 0x7f020191;
    public static final int trava_green_drawable = 0x7f020192;
    public static final int trava_track_list_selected_drawable = 0x7f020193;
    public static final int user_avatar_empty = 0x7f020175;
    public static final int user_avatar_frame = 0x7f020176;
    public static final int user_avatar_mask = 0x7f020177;
    public static final int widget_cover_glare = 0x7f020178;
    public static final int widget_cover_mask = 0x7f020179;
    public static final int widget_next = 0x7f02017a;
    public static final int widget_next_disabled = 0x7f02017b;
    public static final int widget_next_pressed = 0x7f02017c;
    public static final int widget_next_selector = 0x7f02017d;
    public static final int widget_pause = 0x7f02017e;
    public static final int widget_pause_disabled = 0x7f02017f;
    public static final int widget_pause_pressed = 0x7f020180;
    public static final int widget_pause_selector = 0x7f020181;
    public static final int widget_play = 0x7f020182;
    public static final int widget_play_disabled = 0x7f020183;
    public static final int widget_play_pressed = 0x7f020184;
    public static final int widget_play_selector = 0x7f020185;
    public static final int widget_prev = 0x7f020186;
    public static final int widget_prev_disabled = 0x7f020187;
    public static final int widget_prev_pressed = 0x7f020188;
    /**
     * Last of the main run at entry 0x189, which is 393. With the ten appended entries, the class
     * holds 404 IDs covering entry indices 0 to 403 without a gap. The highest value, 0x7f020193,
     * is 2130837907 in decimal. That is what logs and debuggers show for it. It stays positive
     * because the top byte 0x7f is below 0x80, and the same holds for every value in the class.
     */
    public static final int widget_prev_selector = 0x7f020189;
}
