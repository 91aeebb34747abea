package touchin.trava;

/**
 * Integer handles for this package's string resources, one field per named string. Each value has
 * the form 0xPPTTEEEE: package byte 0x7f, then type byte 0x0a, which every field here shares, then
 * a 16-bit entry index. The fields are static final ints, so Java copies their values into each
 * class that reads them when that class is compiled. Changing a value here without recompiling
 * those readers leaves them holding the old number.
 */
public final class R$string
{

    /**
     * Entry indexes start at zero and run without gaps, in name order, up to 0x009a, which is 155
     * strings in all. A field's entry index therefore equals its position in this list. Inserting
     * a name shifts the index, and so the ID, of every name after it.
     */
    public static final int abs__action_bar_home_description = 0x7f0a0000;
    public static final int abs__action_bar_up_description = 0x7f0a0001;
    public static final int abs__action_menu_overflow_description = 0x7f0a0002;
    public static final int abs__action_mode_done = 0x7f0a0003;
    public static final int abs__activity_chooser_view_see_all = 0x7f0a0004;
    public static final int abs__activitychooserview_choose_application = 0x7f0a0005;
    public static final int abs__searchview_description_clear = 0x7f0a0006;
    public static final int abs__searchview_description_query = 0x7f0a0007;
    public static final int abs__searchview_description_search = 0x7f0a0008;
    public static final int abs__searchview_description_submit = 0x7f0a0009;
    public static final int abs__searchview_description_voice = 0x7f0a000a;
    public static final int abs__shareactionprovider_share_with = 0x7f0a000b;
    public static final int abs__shareactionprovider_share_with_application = 0x7f0a000c;
    public static final int app_action_search = 0x7f0a000d;
    public static final int app_action_settings = 0x7f0a000e;
    /**
     * This field and ga_trackingId hold resource IDs, not the id text itself. The text is obtained
     * by looking the ID up, for example through Resources.getString.
     */
    public static final int app_facebook_id = 0x7f0a000f;
    /**
     * Worked example: 0x7f0a0010 splits into package 0x7f, type 0x0a and entry 0x0010. That is
     * index 16, the seventeenth string in this list.
     */
    public static final int app_name = 0x7f0a0010;
    public static final int app_status_autonomous = 0x7f0a0011;
    public static final int app_status_no_connection = 0x7f0a0012;
    public static final int btn_mix_by_genres = 0x7f0a0013;
    public static final int btn_playlist_create = 0x7f0a0014;
    public static final int btn_user_need_subscription = 0x7f0a0015;
    public static final int btn_user_not_authorized = 0x7f0a0016;
    /**
     * The com_facebook_, common_google_play_services_, vk_ and wallet_ names share type byte 0x0a
     * and one entry numbering with the app's own strings. A name therefore has to be unique across
     * all of them, not only within its prefix.
     */
    public static final int com_facebook_choose_friends = 0x7f0a0017;
    public static final int com_facebook_dialogloginactivity_ok_button = 0x7f0a0018;
    public static final int com_facebook_internet_permission_error_message = 0x7f0a0019;
    public static final int com_facebook_internet_permission_error_title = 0x7f0a001a;
    public static final int com_facebook_loading = 0x7f0a001b;
    public static final int com_facebook_loginview_cancel_action = 0x7f0a001c;
    public static final int com_facebook_loginview_log_in_button = 0x7f0a001d;
    public static final int com_facebook_loginview_log_out_action = 0x7f0a001e;
    public static final int com_facebook_loginview_log_out_button = 0x7f0a001f;
    public static final int com_facebook_loginview_logged_in_as = 0x7f0a0020;
    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0a0021;
    public static final int com_facebook_logo_content_description = 0x7f0a0022;
    public static final int com_facebook_nearby = 0x7f0a0023;
    public static final int com_facebook_picker_done_button_text = 0x7f0a0024;
    public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f0a0025;
    public static final int com_facebook_placepicker_subtitle_format = 0x7f0a0026;
    public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f0a0027;
    public static final int com_facebook_requesterror_password_changed = 0x7f0a0028;
    public static final int com_facebook_requesterror_permissions = 0x7f0a0029;
    public static final int com_facebook_requesterror_reconnect = 0x7f0a002a;
    public static final int com_facebook_requesterror_relogin = 0x7f0a002b;
    public static final int com_facebook_requesterror_web_login = 0x7f0a002c;
    public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f0a002d;
    public static final int com_facebook_usersettingsfragment_logged_in = 0x7f0a002e;
    public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f0a002f;
    public static final int common_google_play_services_enable_button = 0x7f0a0030;
    public static final int common_google_play_services_enable_text = 0x7f0a0031;
    public static final int common_google_play_services_enable_title = 0x7f0a0032;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f0a0033;
    public static final int common_google_play_services_install_button = 0x7f0a0034;
    public static final int common_google_play_services_install_text_phone = 0x7f0a0035;
    public static final int common_google_play_services_install_text_tablet = 0x7f0a0036;
    public static final int common_google_play_services_install_title = 0x7f0a0037;
    public static final int common_google_play_services_invalid_account_text = 0x7f0a0038;
    public static final int common_google_play_services_invalid_account_title = 0x7f0a0039;
    public static final int common_google_play_services_needs_enabling_title = 0x7f0a003a;
    public static final int common_google_play_services_network_error_text = 0x7f0a003b;
    public static final int common_google_play_services_network_error_title = 0x7f0a003c;
    public static final int common_google_play_services_notification_needs_installation_title = 0x7f0a003d;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f0a003e;
    public static final int common_google_play_services_notification_ticker = 0x7f0a003f;
    public static final int common_google_play_services_unknown_issue = 0x7f0a0040;
    public static final int common_google_play_services_unsupported_date_text = 0x7f0a0041;
    public static final int common_google_play_services_unsupported_text = 0x7f0a0042;
    public static final int common_google_play_services_unsupported_title = 0x7f0a0043;
    public static final int common_google_play_services_update_button = 0x7f0a0044;
    public static final int common_google_play_services_update_text = 0x7f0a0045;
    public static final int common_google_play_services_update_title = 0x7f0a0046;
    public static final int common_signin_button_text = 0x7f0a0047;
    public static final int common_signin_button_text_long = 0x7f0a0048;
    public static final int ga_trackingId = 0x7f0a0049;
    public static final int home_screen_widget_name = 0x7f0a004a;
    public static final int in_app_not_supported_message = 0x7f0a004b;
    public static final int in_app_not_supported_title = 0x7f0a004c;
    public static final int lock_screen_big_widget_name = 0x7f0a004d;
    public static final int lock_screen_widget_name = 0x7f0a004e;
    public static final int message_invalid_email = 0x7f0a004f;
    public static final int message_invalid_login = 0x7f0a0050;
    public static final int message_invalid_password = 0x7f0a0051;
    public static final int message_invalid_phone = 0x7f0a0052;
    public static final int message_invalid_search_query = 0x7f0a0053;
    public static final int message_local_request_error = 0x7f0a0054;
    public static final int message_login_equals_password = 0x7f0a0055;
    public static final int message_mix_by_genres_nothing_checked = 0x7f0a0056;
    public static final int message_network_error = 0x7f0a0057;
    public static final int message_passwords_not_equals = 0x7f0a0058;
    public static final int message_playlist_create_invalid_title = 0x7f0a0059;
    public static final int message_recover_password_successful = 0x7f0a005a;
    public static final int message_registration_successful = 0x7f0a005b;
    public static final int message_server_error = 0x7f0a005c;
    public static final int message_try_3g = 0x7f0a005d;
    public static final int more_action_add_to_playlist = 0x7f0a005e;
    public static final int more_action_delete = 0x7f0a005f;
    public static final int more_action_play = 0x7f0a0060;
    public static final int more_action_remove_from_playlist = 0x7f0a0061;
    public static final int more_action_save = 0x7f0a0062;
    public static final int more_action_set_rbt = 0x7f0a0063;
    public static final int more_action_show_album = 0x7f0a0064;
    public static final int more_action_show_artist = 0x7f0a0065;
    public static final int screen_feedback = 0x7f0a0066;
    public static final int screen_name_artist_albums = 0x7f0a0067;
    public static final int screen_name_artist_popular_tracks = 0x7f0a0068;
    public static final int screen_name_catalog = 0x7f0a0069;
    public static final int screen_name_equalizer = 0x7f0a006a;
    public static final int screen_name_listened_tracks = 0x7f0a006b;
    public static final int screen_name_mixer = 0x7f0a006c;
    public static final int screen_name_offer = 0x7f0a006d;
    public static final int screen_name_player = 0x7f0a006e;
    public static final int screen_name_playlists = 0x7f0a006f;
    public static final int screen_name_recover_password = 0x7f0a0070;
    public static final int screen_name_register = 0x7f0a0071;
    public static final int screen_name_search = 0x7f0a0072;
    public static final int screen_name_settings = 0x7f0a0073;
    public static final int screen_name_similar_artists = 0x7f0a0074;
    public static final int screen_name_top = 0x7f0a0075;
    public static final int screen_name_top_new = 0x7f0a0076;
    public static final int screen_name_user_music = 0x7f0a0077;
    public static final int setting_off = 0x7f0a0078;
    public static final int setting_on = 0x7f0a0079;
    public static final int tooltip_30_sec_tracks = 0x7f0a007a;
    public static final int tooltip_30_sec_tracks_need_authorization = 0x7f0a007b;
    public static final int tooltip_30_sec_tracks_need_subscription = 0x7f0a007c;
    public static final int tooltip_add_to_playlist = 0x7f0a007d;
    public static final int tooltip_main_no_megafon_subscription = 0x7f0a007e;
    public static final int tooltip_main_no_subscription = 0x7f0a007f;
    public static final int tooltip_main_no_subscription_but_had = 0x7f0a0080;
    public static final int tooltip_main_not_authorized = 0x7f0a0081;
    public static final int tooltip_mix_by_genres = 0x7f0a0082;
    public static final int tooltip_mix_by_mood = 0x7f0a0083;
    public static final int tooltip_no_listened_tracks = 0x7f0a0084;
    public static final int tooltip_nothing_searched = 0x7f0a0085;
    public static final int tooltip_player_no_megafon_subscription = 0x7f0a0086;
    public static final int tooltip_player_no_subscription = 0x7f0a0087;
    public static final int tooltip_player_no_subscription_but_had = 0x7f0a0088;
    public static final int tooltip_player_not_authorized = 0x7f0a0089;
    public static final int tooltip_playlists_need_online = 0x7f0a008a;
    public static final int tooltip_playlists_need_online_mode = 0x7f0a008b;
    public static final int tooltip_playlists_no_device_playlists = 0x7f0a008c;
    public static final int tooltip_playlists_no_megafon_subscription = 0x7f0a008d;
    public static final int tooltip_playlists_no_playlists = 0x7f0a008e;
    public static final int tooltip_playlists_no_subscription = 0x7f0a008f;
    public static final int tooltip_playlists_not_authorized = 0x7f0a0090;
    public static final int tooltip_profile_month_subscription = 0x7f0a0091;
    public static final int tooltip_profile_trial_subscription = 0x7f0a0092;
    public static final int tooltip_profile_year_subscription = 0x7f0a0093;
    public static final int tooltip_user_music_no_megafon_subscription = 0x7f0a0094;
    public static final int tooltip_user_music_no_saved_music = 0x7f0a0095;
    public static final int tooltip_user_music_no_subscription = 0x7f0a0096;
    public static final int tooltip_user_music_not_authorized = 0x7f0a0097;
    public static final int vk_enter_captcha_text = 0x7f0a0098;
    public static final int vk_retry = 0x7f0a0099;
    /**
     * Last entry, index 0x9a, which is 154. No field here carries an ID above 0x7f0a009a, so a
     * larger value in this type has no string behind it in this list.
     */
    public static final int wallet_buy_button_place_holder = 0x7f0a009a;
}
