package touchin.trava;

/**
 * Each constant is a resource id that must equal the number stored for the same name in the
 * packaged resource table. Every value has 0x7f07 in its upper 16 bits and an entry index in the
 * lower 16. The values run from 0x7f070000 (RobotoLight) to 0x7f070134 (actionDebug). A value
 * edited here by hand no longer matches the ids written into compiled layouts and menus, so a
 * lookup with it finds nothing or finds a different entry.
 */
public final class R$id {
	/**
	 * These are static final int fields initialised with literals, so they are compile-time
	 * constants. The compiler copies each number into every class that reads it. A changed value
	 * only takes effect in classes that are compiled again against this file.
	 */
	public static final int ALBUM = 0x7f070022;
	public static final int CHANNEL = 0x7f070023;
	public static final int DOWNLOAD_NOTIFICATION = 0x7f070024;
	public static final int MIGRATION_V1_NOTIFICATION = 0x7f070025;
	public static final int PLAYER_NOTIFICATION = 0x7f070026;
	public static final int PLAYLIST = 0x7f070027;
	public static final int PUSH_NOTIFICATION = 0x7f070028;
	/**
	 * The four font entries hold the lowest indices, but not in the order of their names: Light is
	 * 0, Regular 1, Medium 2 and Bold 3. No code should assume that a heavier weight has a larger
	 * id.
	 */
	public static final int RobotoBold = 0x7f070003;
	public static final int RobotoLight = 0x7f070000;
	public static final int RobotoMedium = 0x7f070002;
	public static final int RobotoRegular = 0x7f070001;
	public static final int TRACK = 0x7f070029;
	public static final int VIEW_HOLDER = 0x7f07002a;
	public static final int absListView = 0x7f07002b;
	/**
	 * Entries that share a prefix are not numbered as one block. The abs__ ids lie between
	 * 0x7f07002c and 0x7f070058, but content (0x7f070032), listHeader (0x7f070033), progressBar
	 * (0x7f070034), refreshBtn (0x7f070035) and scrollView (0x7f070036) fall inside that span. An
	 * id must never be worked out from another by adding an offset.
	 */
	public static final int abs__action_bar = 0x7f070047;
	public static final int abs__action_bar_container = 0x7f070046;
	public static final int abs__action_bar_subtitle = 0x7f070038;
	public static final int abs__action_bar_title = 0x7f070037;
	public static final int abs__action_context_bar = 0x7f070048;
	public static final int abs__action_menu_divider = 0x7f07002c;
	public static final int abs__action_menu_presenter = 0x7f07002d;
	public static final int abs__action_mode_bar = 0x7f07004c;
	public static final int abs__action_mode_bar_stub = 0x7f07004b;
	public static final int abs__action_mode_close_button = 0x7f07003b;
	public static final int abs__activity_chooser_view_content = 0x7f07003c;
	public static final int abs__checkbox = 0x7f070043;
	public static final int abs__content = 0x7f070049;
	public static final int abs__default_activity_button = 0x7f07003f;
	public static final int abs__expand_activities_button = 0x7f07003d;
	public static final int abs__home = 0x7f07002e;
	public static final int abs__icon = 0x7f070041;
	public static final int abs__image = 0x7f07003e;
	public static final int abs__imageButton = 0x7f070039;
	public static final int abs__list_item = 0x7f070040;
	public static final int abs__progress_circular = 0x7f07002f;
	public static final int abs__progress_horizontal = 0x7f070030;
	public static final int abs__radio = 0x7f070044;
	public static final int abs__search_badge = 0x7f07004f;
	public static final int abs__search_bar = 0x7f07004e;
	public static final int abs__search_button = 0x7f070050;
	public static final int abs__search_close_btn = 0x7f070055;
	public static final int abs__search_edit_frame = 0x7f070051;
	public static final int abs__search_go_btn = 0x7f070057;
	public static final int abs__search_mag_icon = 0x7f070052;
	public static final int abs__search_plate = 0x7f070053;
	public static final int abs__search_src_text = 0x7f070054;
	public static final int abs__search_voice_btn = 0x7f070058;
	public static final int abs__shortcut = 0x7f070045;
	public static final int abs__split_action_bar = 0x7f07004a;
	public static final int abs__submit_area = 0x7f070056;
	public static final int abs__textButton = 0x7f07003a;
	public static final int abs__title = 0x7f070042;
	public static final int abs__up = 0x7f070031;
	/**
	 * This field breaks the alphabetical order of the list. The position of a field in the source
	 * has no effect; only its name and value count. Moving the line changes nothing, but renaming
	 * the field breaks every reference to it.
	 */
	public static final int scrollView = 0x7f070036;
	public static final int actionDebug = 0x7f070134;
	public static final int actionSearch = 0x7f070132;
	public static final int actionSettings = 0x7f070133;
	public static final int activateChannelBtn = 0x7f07011b;
	public static final int albumImage = 0x7f070061;
	public static final int albumImageBlur = 0x7f070095;
	public static final int albumImageBlurLayout = 0x7f070105;
	public static final int albumLayout = 0x7f070106;
	public static final int albumReleaseYear = 0x7f070107;
	public static final int albumTitle = 0x7f070096;
	public static final int appStatus = 0x7f070059;
	public static final int artistAlbums = 0x7f070099;
	public static final int artistAlbumsBtn = 0x7f070098;
	public static final int artistAlbumsCount = 0x7f070111;
	public static final int artistAlbumsLayout = 0x7f0700a0;
	public static final int artistName = 0x7f070063;
	public static final int artistPhoto = 0x7f07009c;
	public static final int artistPhotoBlur = 0x7f0700a5;
	public static final int artistPhotoLayout = 0x7f07009b;
	public static final int artistPopularTracks = 0x7f07009f;
	public static final int artistPopularTracksBtn = 0x7f07009e;
	public static final int artistPopularTracksLayout = 0x7f07009d;
	public static final int authBtn = 0x7f07006c;
	public static final int authLayout = 0x7f07006b;
	public static final int authPart = 0x7f0700fe;
	public static final int availableSpace = 0x7f0700da;
	public static final int availableSpaceProgress = 0x7f0700db;
	public static final int bandFrequency = 0x7f070115;
	public static final int bandLevel = 0x7f070114;
	public static final int bandLevels = 0x7f0700ad;
	public static final int book_now = 0x7f07001c;
	public static final int buyButton = 0x7f070017;
	public static final int buy_now = 0x7f07001b;
	public static final int buy_with_google = 0x7f07001a;
	public static final int captchaAnswer = 0x7f070094;
	public static final int captcha_container = 0x7f070092;
	public static final int catalogBtn = 0x7f070078;
	public static final int catalogItems = 0x7f0700b1;
	public static final int channelName = 0x7f070119;
	public static final int channelTracks = 0x7f07011a;
	public static final int channelsLayout = 0x7f0700fb;
	public static final int checkArea = 0x7f070110;
	public static final int chosenPreset = 0x7f0700ac;
	public static final int classic = 0x7f07001d;
	/**
	 * These ids keep their full prefixed names. They must stay distinct from the app's own
	 * similarly named ids, such as title (0x7f070122) against com_facebook_picker_title
	 * (0x7f070083).
	 */
	public static final int com_facebook_login_activity_progress_bar = 0x7f07007e;
	public static final int com_facebook_picker_activity_circle = 0x7f07007d;
	public static final int com_facebook_picker_checkbox = 0x7f070080;
	public static final int com_facebook_picker_checkbox_stub = 0x7f070084;
	public static final int com_facebook_picker_divider = 0x7f070088;
	public static final int com_facebook_picker_done_button = 0x7f070087;
	public static final int com_facebook_picker_image = 0x7f070081;
	public static final int com_facebook_picker_list_section_header = 0x7f070085;
	public static final int com_facebook_picker_list_view = 0x7f07007c;
	public static final int com_facebook_picker_profile_pic_stub = 0x7f070082;
	public static final int com_facebook_picker_row_activity_circle = 0x7f07007f;
	public static final int com_facebook_picker_search_text = 0x7f07008d;
	public static final int com_facebook_picker_title = 0x7f070083;
	public static final int com_facebook_picker_title_bar = 0x7f07008a;
	public static final int com_facebook_picker_title_bar_stub = 0x7f070089;
	public static final int com_facebook_picker_top_bar = 0x7f070086;
	public static final int com_facebook_search_bar_view = 0x7f07008c;
	public static final int com_facebook_usersettingsfragment_login_button = 0x7f070090;
	public static final int com_facebook_usersettingsfragment_logo_image = 0x7f07008e;
	public static final int com_facebook_usersettingsfragment_profile_name = 0x7f07008f;
	public static final int commonBtn = 0x7f07009a;
	public static final int content = 0x7f070032;
	public static final int deleteSavedMusicBtn = 0x7f0700dc;
	public static final int dialogBtn = 0x7f07012e;
	public static final int dialogCloseBtn = 0x7f07012c;
	public static final int dialogContent = 0x7f07012b;
	public static final int dialogText = 0x7f07012d;
	public static final int disableHome = 0x7f070010;
	public static final int divider = 0x7f070112;
	public static final int edit_query = 0x7f07004d;
	public static final int email = 0x7f0700c4;
	public static final int equalizerBtn = 0x7f0700d7;
	public static final int exclusiveAlbums = 0x7f0700e0;
	public static final int exclusiveAlbumsLayout = 0x7f0700df;
	public static final int exclusiveAlbumsPoints = 0x7f0700e1;
	public static final int feedbackBtn = 0x7f07007b;
	public static final int filledSpace = 0x7f0700d9;
	public static final int footer = 0x7f070113;
	public static final int footerBg = 0x7f070126;
	public static final int genreTitle = 0x7f07011c;
	public static final int genresList = 0x7f0700af;
	public static final int grayscale = 0x7f07001e;
	public static final int gridView = 0x7f070104;
	public static final int header = 0x7f07010f;
	public static final int headerBg = 0x7f07011e;
	public static final int holo_dark = 0x7f070012;
	public static final int holo_light = 0x7f070013;
	public static final int homeAsUp = 0x7f07000d;
	public static final int hybrid = 0x7f070008;
	public static final int idleBtn = 0x7f070130;
	/**
	 * Short generic names such as image, title, subtitle, header and footer each hold one app-wide
	 * number. Any layout that gives a view one of these names reuses the same id. A lookup by id
	 * returns whichever matching view the search reaches first within the view it starts from.
	 */
	public static final int image = 0x7f070121;
	public static final int imageView = 0x7f070093;
	public static final int inAppSubscriptionActiveLayout = 0x7f0700f5;
	public static final int inAppSubscriptionInactiveLayout = 0x7f0700ec;
	public static final int innerRefreshBtn = 0x7f0700fc;
	public static final int isAutonomous = 0x7f0700d6;
	public static final int isRepeated = 0x7f0700b6;
	public static final int isShuffled = 0x7f0700b4;
	public static final int large = 0x7f070021;
	public static final int leftBottomAngle = 0x7f070125;
	public static final int leftTopAngle = 0x7f07011d;
	public static final int lefter = 0x7f070124;
	public static final int listHeader = 0x7f070033;
	public static final int listMode = 0x7f070009;
	public static final int listView = 0x7f0700b2;
	public static final int listenedTracksBtn = 0x7f070074;
	public static final int login = 0x7f0700c0;
	public static final int loginBtn = 0x7f0700ff;
	public static final int loginByFacebookBtn = 0x7f070101;
	public static final int loginByMoiMirBtn = 0x7f070102;
	public static final int loginByVkontakteBtn = 0x7f070100;
	public static final int loginByYandexBtn = 0x7f070103;
	public static final int logoutBtn = 0x7f0700fd;
	public static final int mainFragmentContainer = 0x7f07005d;
	public static final int mark = 0x7f070116;
	/**
	 * match_parent (0x7f070019) and wrap_content (0x7f070011) are id constants here, not the
	 * layout size values. Passing either one where a width or height is expected gives a huge
	 * positive size, not -1 or -2.
	 */
	public static final int match_parent = 0x7f070019;
	public static final int miniplayer = 0x7f07005e;
	public static final int miniplayerContent = 0x7f070060;
	public static final int miniplayerMock = 0x7f0700a4;
	public static final int mixerBtn = 0x7f070079;
	public static final int monochrome = 0x7f07001f;
	public static final int monthSubscriptionBtn = 0x7f0700ed;
	public static final int monthSubscriptionPrice = 0x7f0700ef;
	public static final int monthSubscriptionTooltip = 0x7f0700ee;
	public static final int moreActionsAlbumBtn = 0x7f070097;
	public static final int moreActionsBtn = 0x7f070117;
	public static final int moreActionsPlaylistBtn = 0x7f07010e;
	public static final int newAlbums = 0x7f0700e4;
	public static final int newAlbumsBtn = 0x7f0700e3;
	public static final int newAlbumsLayout = 0x7f0700e2;
	public static final int nextBtn = 0x7f070067;
	/**
	 * none is 0x7f070004, not zero. It cannot stand for an absent id, which is 0 or View.NO_ID
	 * (-1). In the same way, normal, small and large are ids, not sizes or levels.
	 */
	public static final int none = 0x7f070004;
	public static final int normal = 0x7f070005;
	public static final int nullSidBtn = 0x7f0700a9;
	public static final int offerBtn = 0x7f0700d8;
	public static final int pageIndicator = 0x7f0700dd;
	public static final int password = 0x7f0700c2;
	public static final int passwordRepeat = 0x7f0700c3;
	public static final int phone = 0x7f0700c6;
	public static final int phoneInput = 0x7f0700c5;
	public static final int picker_subtitle = 0x7f07008b;
	public static final int playAlbumBtn = 0x7f070108;
	public static final int playIndicator = 0x7f07012a;
	public static final int playOrPauseBtn = 0x7f070065;
	public static final int playPlaylistBtn = 0x7f07010c;
	public static final int playlistImage = 0x7f07010a;
	public static final int playlistTitle = 0x7f070091;
	public static final int playlistTracksCount = 0x7f07010b;
	public static final int playlistsBtn = 0x7f070076;
	public static final int popularTracks = 0x7f0700e7;
	public static final int popularTracksBtn = 0x7f0700e6;
	public static final int popularTracksLayout = 0x7f0700e5;
	public static final int prevBtn = 0x7f070064;
	public static final int production = 0x7f070014;
	public static final int profileLayout = 0x7f07006d;
	public static final int profilePart = 0x7f0700e8;
	public static final int progressBar = 0x7f070034;
	public static final int recoverPasswordBtn = 0x7f0700c1;
	public static final int refreshBtn = 0x7f070035;
	public static final int registerBtn = 0x7f0700c7;
	public static final int registrationId = 0x7f0700a7;
	public static final int rightBottomAngle = 0x7f070127;
	public static final int rightTopAngle = 0x7f07011f;
	public static final int righter = 0x7f070120;
	public static final int sandbox = 0x7f070015;
	public static final int satellite = 0x7f070006;
	public static final int saveEqualizerSettingBtn = 0x7f0700ae;
	public static final int saveOnlyThroughWiFi = 0x7f0700d3;
	public static final int saveOnlyThroughWiFiLayout = 0x7f0700d2;
	public static final int saveWhileListening = 0x7f0700d5;
	public static final int saveWhileListeningLayout = 0x7f0700d4;
	public static final int searchedAlbums = 0x7f0700ce;
	public static final int searchedAlbumsBtn = 0x7f0700cd;
	public static final int searchedAlbumsLayout = 0x7f0700cc;
	public static final int searchedArtists = 0x7f0700cb;
	public static final int searchedArtistsBtn = 0x7f0700ca;
	public static final int searchedArtistsLayout = 0x7f0700c9;
	public static final int searchedTracks = 0x7f0700d1;
	public static final int searchedTracksBtn = 0x7f0700d0;
	public static final int searchedTracksLayout = 0x7f0700cf;
	public static final int selectionDetails = 0x7f070018;
	public static final int sendPushBtn = 0x7f0700a8;
	public static final int sessionId = 0x7f0700ab;
	public static final int settingsBtn = 0x7f07007a;
	public static final int shareAlbumBtn = 0x7f070109;
	public static final int sharePlaylistBtn = 0x7f07010d;
	public static final int showCustom = 0x7f07000f;
	public static final int showHome = 0x7f07000c;
	public static final int showTitle = 0x7f07000e;
	public static final int sidebar = 0x7f070069;
	public static final int sidebarTopPart = 0x7f07006a;
	public static final int similarArtists = 0x7f0700a3;
	public static final int similarArtistsBtn = 0x7f0700a2;
	public static final int similarArtistsLayout = 0x7f0700a1;
	public static final int small = 0x7f070020;
	public static final int songTitle = 0x7f07012f;
	public static final int songTitleSeparator = 0x7f070131;
	public static final int sortTypesList = 0x7f0700b0;
	public static final int statisticKey = 0x7f0700a6;
	public static final int strict_sandbox = 0x7f070016;
	public static final int subscribeBtn = 0x7f07006f;
	public static final int subscriptionInfoLayout = 0x7f070070;
	public static final int subscriptionPart = 0x7f0700eb;
	public static final int subscriptionRemainingTime = 0x7f070073;
	public static final int subscriptionRemainingTimeLabel = 0x7f070072;
	public static final int subscriptionRemainingTimeProgress = 0x7f0700f6;
	public static final int subscriptionState = 0x7f070071;
	public static final int subscriptionWarning = 0x7f0700b9;
	public static final int subscriptionWarningTooltip = 0x7f07005f;
	public static final int subscriptionsDividerLabel = 0x7f0700f0;
	public static final int subtitle = 0x7f070123;
	public static final int tabMode = 0x7f07000a;
	public static final int terrain = 0x7f070007;
	public static final int title = 0x7f070122;
	public static final int tooltip = 0x7f0700c8;
	public static final int topBtn = 0x7f070077;
	public static final int trackDownloadProgress = 0x7f070118;
	public static final int trackDurationString = 0x7f0700b8;
	public static final int trackInfoLayout = 0x7f070128;
	public static final int trackList = 0x7f0700bf;
	public static final int trackListBtn = 0x7f0700b5;
	public static final int trackListCloseBtn = 0x7f0700be;
	public static final int trackListLayout = 0x7f0700bd;
	public static final int trackMoreActionsBtn = 0x7f0700b3;
	public static final int trackNumber = 0x7f070129;
	public static final int trackProgress = 0x7f070068;
	public static final int trackProgressString = 0x7f0700b7;
	public static final int trackTitle = 0x7f070062;
	public static final int travaActivateTOBtn = 0x7f0700f8;
	public static final int travaDeactivateTOBtn = 0x7f0700fa;
	public static final int travaSubscriptionActiveLayout = 0x7f0700f9;
	/**
	 * The Active and Inactive layout ids for each subscription kind are separate numbers. Code
	 * that shows one of the pair and hides the other has to name both ids; neither can be derived
	 * from the other.
	 */
	public static final int travaSubscriptionInactiveLayout = 0x7f0700f7;
	public static final int useLogo = 0x7f07000b;
	public static final int userAvatar = 0x7f07006e;
	public static final int userEmail = 0x7f0700ea;
	public static final int userId = 0x7f0700aa;
	public static final int userMusicBtn = 0x7f070075;
	public static final int userName = 0x7f0700e9;
	public static final int userTooltip = 0x7f07005a;
	public static final int userTooltipBtn = 0x7f07005c;
	public static final int userTooltipText = 0x7f07005b;
	public static final int viewPager = 0x7f0700de;
	public static final int volume = 0x7f0700ba;
	public static final int volumeMinusBtn = 0x7f0700bb;
	public static final int volumePlusBtn = 0x7f0700bc;
	public static final int waitingProgress = 0x7f070066;
	public static final int wrap_content = 0x7f070011;
	public static final int yearSubscriptionBtn = 0x7f0700f1;
	public static final int yearSubscriptionPrice = 0x7f0700f4;
	public static final int yearSubscriptionQuestion = 0x7f0700f2;
	public static final int yearSubscriptionTooltip = 0x7f0700f3;
}
