package touchin.trava;

/**
 * These are ids for layout files, passed to calls such as inflate or setContentView. Every value
 * is 0x7f03 followed by an index from 0x00 to 0x55, which covers the 86 fields here with no gaps.
 * Field names follow the layout file names, so renaming a layout file changes its field name and
 * breaks each reference to the old name in code.
 */
public final class R$layout {
	public static final int abs__action_bar_home = 0x7f030000;
	public static final int abs__action_bar_tab = 0x7f030001;
	public static final int abs__action_bar_tab_bar_view = 0x7f030002;
	public static final int abs__action_bar_title_item = 0x7f030003;
	public static final int abs__action_menu_item_layout = 0x7f030004;
	public static final int abs__action_menu_layout = 0x7f030005;
	public static final int abs__action_mode_bar = 0x7f030006;
	public static final int abs__action_mode_close_item = 0x7f030007;
	public static final int abs__activity_chooser_view = 0x7f030008;
	public static final int abs__activity_chooser_view_list_item = 0x7f030009;
	public static final int abs__list_menu_item_checkbox = 0x7f03000a;
	public static final int abs__list_menu_item_icon = 0x7f03000b;
	public static final int abs__list_menu_item_radio = 0x7f03000c;
	public static final int abs__popup_menu_item_layout = 0x7f03000d;
	public static final int abs__screen_action_bar = 0x7f03000e;
	public static final int abs__screen_action_bar_overlay = 0x7f03000f;
	public static final int abs__screen_simple = 0x7f030010;
	public static final int abs__screen_simple_overlay_action_mode = 0x7f030011;
	public static final int abs__search_dropdown_item_icons_2line = 0x7f030012;
	public static final int abs__search_view = 0x7f030013;
	public static final int abs__simple_dropdown_hint = 0x7f030014;
	public static final int activity_launcher = 0x7f030015;
	public static final int activity_main = 0x7f030016;
	public static final int activity_share = 0x7f030017;
	/**
	 * The com_facebook_ layouts share the one index range with the app's own layouts. They can be
	 * inflated with these ids like any other entry.
	 */
	public static final int com_facebook_friendpickerfragment = 0x7f030018;
	public static final int com_facebook_login_activity_layout = 0x7f030019;
	public static final int com_facebook_picker_activity_circle_row = 0x7f03001a;
	public static final int com_facebook_picker_checkbox = 0x7f03001b;
	public static final int com_facebook_picker_image = 0x7f03001c;
	public static final int com_facebook_picker_list_row = 0x7f03001d;
	public static final int com_facebook_picker_list_section_header = 0x7f03001e;
	public static final int com_facebook_picker_search_box = 0x7f03001f;
	public static final int com_facebook_picker_title_bar = 0x7f030020;
	public static final int com_facebook_picker_title_bar_stub = 0x7f030021;
	public static final int com_facebook_placepickerfragment = 0x7f030022;
	public static final int com_facebook_placepickerfragment_list_row = 0x7f030023;
	public static final int com_facebook_search_bar_layout = 0x7f030024;
	public static final int com_facebook_usersettingsfragment = 0x7f030025;
	public static final int dialog_playlist_create = 0x7f030026;
	public static final int dialog_vkcaptcha = 0x7f030027;
	public static final int exclusive_album_page = 0x7f030028;
	public static final int exclusive_album_point = 0x7f030029;
	public static final int footer_album = 0x7f03002a;
	public static final int footer_btn = 0x7f03002b;
	public static final int fragment_artist = 0x7f03002c;
	public static final int fragment_debug = 0x7f03002d;
	public static final int fragment_equalizer = 0x7f03002e;
	public static final int fragment_grid_catalog = 0x7f03002f;
	public static final int fragment_list_catalog = 0x7f030030;
	public static final int fragment_list_with_footer_btn = 0x7f030031;
	public static final int fragment_player = 0x7f030032;
	public static final int fragment_recover_password = 0x7f030033;
	public static final int fragment_register = 0x7f030034;
	public static final int fragment_search = 0x7f030035;
	public static final int fragment_settings = 0x7f030036;
	public static final int fragment_tab_group = 0x7f030037;
	public static final int fragment_top = 0x7f030038;
	public static final int fragment_user = 0x7f030039;
	public static final int grid_view = 0x7f03003a;
	public static final int grid_view_with_tooltip = 0x7f03003b;
	public static final int header_album = 0x7f03003c;
	public static final int header_playlist = 0x7f03003d;
	public static final int header_tooltip = 0x7f03003e;
	public static final int item_artist = 0x7f03003f;
	public static final int item_band = 0x7f030040;
	public static final int item_big_track = 0x7f030041;
	public static final int item_channel = 0x7f030042;
	public static final int item_channel_track = 0x7f030043;
	public static final int item_genre = 0x7f030044;
	public static final int item_grid = 0x7f030045;
	public static final int item_grid_track = 0x7f030046;
	public static final int item_list = 0x7f030047;
	public static final int item_small_track = 0x7f030048;
	public static final int item_track_list_track = 0x7f030049;
	public static final int list_view = 0x7f03004a;
	public static final int list_view_with_tooltip = 0x7f03004b;
	public static final int player_subscription_popup = 0x7f03004c;
	public static final int popup_list = 0x7f03004d;
	/**
	 * sherlock_spinner_item, sherlock_spinner_dropdown_item and spinner_item are three separate
	 * layouts with separate ids. Changing which one an adapter receives changes the row layout it
	 * inflates.
	 */
	public static final int sherlock_spinner_dropdown_item = 0x7f03004e;
	public static final int sherlock_spinner_item = 0x7f03004f;
	public static final int slider = 0x7f030050;
	public static final int spinner_item = 0x7f030051;
	public static final int tab_view = 0x7f030052;
	/**
	 * The three widget layouts are ordinary layout ids. Each must stay in step with its file, or
	 * the widget shows the wrong view tree or none.
	 */
	public static final int widget_home_screen = 0x7f030053;
	public static final int widget_lock_screen = 0x7f030054;
	public static final int widget_lock_screen_big = 0x7f030055;
}
