package touchin.trava;

/**
 * Handles for style and theme resources. Type byte 0x0b keeps them apart from strings, which use
 * 0x0a. So 0x7f0b0010 and 0x7f0a0010 name different resources even though their entry index is the
 * same. These are also static final ints, so readers keep the copied value until they are
 * recompiled.
 */
public final class R$style
{

    /**
     * Fields are listed in byte order of their names: uppercase letters sort before '_', and '_'
     * sorts before lowercase, which puts the com_facebook_ styles last. Entry indexes cover 0x00
     * through 0x7b without gaps, 124 styles, but they do not all follow the listing order.
     */
    public static final int BlueBtn = 0x7f0b0000;
    public static final int BlurLoadingImage = 0x7f0b0001;
    public static final int CommonButton = 0x7f0b0002;
    public static final int CommonEditText = 0x7f0b0003;
    public static final int CommonGridView = 0x7f0b0004;
    public static final int CommonListView = 0x7f0b0005;
    public static final int CommonSpinner = 0x7f0b0006;
    public static final int LoadingImage = 0x7f0b0007;
    public static final int MoreGroup = 0x7f0b0008;
    public static final int MoreGroupBtn = 0x7f0b0009;
    public static final int MoreGroupTitle = 0x7f0b000a;
    public static final int OnGreenButton = 0x7f0b000b;
    public static final int OnWhiteButton = 0x7f0b000c;
    public static final int ProgressWheel = 0x7f0b000d;
    /**
     * The triple underscore is part of these names and keeps the Sherlock___ fields distinct from
     * the TextAppearance_Sherlock, Theme_Sherlock and Widget_Sherlock fields. A reference must
     * spell it exactly.
     */
    public static final int Sherlock___TextAppearance_Small = 0x7f0b000e;
    public static final int Sherlock___Theme = 0x7f0b000f;
    public static final int Sherlock___Theme_DarkActionBar = 0x7f0b0010;
    public static final int Sherlock___Theme_Light = 0x7f0b0011;
    public static final int Sherlock___Widget_ActionBar = 0x7f0b0012;
    public static final int Sherlock___Widget_ActionMode = 0x7f0b0013;
    public static final int Sherlock___Widget_ActivityChooserView = 0x7f0b0014;
    public static final int Sherlock___Widget_Holo_DropDownItem = 0x7f0b0015;
    public static final int Sherlock___Widget_Holo_ListView = 0x7f0b0016;
    public static final int Sherlock___Widget_Holo_Spinner = 0x7f0b0017;
    public static final int Sherlock___Widget_SearchAutoCompleteTextView = 0x7f0b0018;
    public static final int SidebarHeader = 0x7f0b0019;
    public static final int SidebarItem = 0x7f0b001a;
    public static final int SingleLineText = 0x7f0b001b;
    public static final int SpinnerHeader = 0x7f0b001c;
    public static final int TextAppearance_Holo_Widget_Switch = 0x7f0b001d;
    public static final int TextAppearance_Sherlock = 0x7f0b001e;
    public static final int TextAppearance_Sherlock_Light_SearchResult = 0x7f0b001f;
    public static final int TextAppearance_Sherlock_Light_SearchResult_Subtitle = 0x7f0b0020;
    public static final int TextAppearance_Sherlock_Light_SearchResult_Title = 0x7f0b0021;
    public static final int TextAppearance_Sherlock_Light_Small = 0x7f0b0022;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 0x7f0b0023;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 0x7f0b0024;
    public static final int TextAppearance_Sherlock_SearchResult = 0x7f0b0025;
    public static final int TextAppearance_Sherlock_SearchResult_Subtitle = 0x7f0b0026;
    public static final int TextAppearance_Sherlock_SearchResult_Title = 0x7f0b0027;
    public static final int TextAppearance_Sherlock_Small = 0x7f0b0028;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu = 0x7f0b0029;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 0x7f0b002a;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 0x7f0b002b;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title = 0x7f0b002c;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 0x7f0b002d;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 0x7f0b002e;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 0x7f0b002f;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title = 0x7f0b0030;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 0x7f0b0031;
    public static final int TextAppearance_Sherlock_Widget_DropDownHint = 0x7f0b0032;
    public static final int TextAppearance_Sherlock_Widget_DropDownItem = 0x7f0b0033;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu = 0x7f0b0034;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large = 0x7f0b0035;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small = 0x7f0b0036;
    public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 0x7f0b0037;
    public static final int Theme_IAPTheme = 0x7f0b0038;
    public static final int Theme_Sherlock = 0x7f0b0039;
    public static final int Theme_Sherlock_Light = 0x7f0b003a;
    public static final int Theme_Sherlock_Light_DarkActionBar = 0x7f0b003b;
    public static final int Theme_Sherlock_Light_NoActionBar = 0x7f0b003c;
    public static final int Theme_Sherlock_NoActionBar = 0x7f0b003d;
    public static final int TravaActionBar = 0x7f0b003e;
    public static final int TravaActionBarTitleText = 0x7f0b003f;
    public static final int TravaLauncherTheme = 0x7f0b0040;
    public static final int TravaOverflowButtonStyle = 0x7f0b0041;
    public static final int TravaSearchAutoCompleteTextView = 0x7f0b0042;
    public static final int TravaTheme = 0x7f0b0043;
    public static final int UserHintText = 0x7f0b0044;
    public static final int WalletFragmentDefaultButtonTextAppearance = 0x7f0b0045;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 0x7f0b0046;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 0x7f0b0047;
    public static final int WalletFragmentDefaultStyle = 0x7f0b0048;
    public static final int Widget = 0x7f0b0049;
    /**
     * WidgetText breaks the listing pattern. By name it sits between Widget (0x49) and
     * Widget_Holo_CompoundButton_Switch (0x4a), yet its index is 0x79, right after
     * Widget_Sherlock_TextView_SpinnerItem at 0x78. Never derive an ID from a neighbor's value or
     * from a position in this list.
     */
    public static final int WidgetText = 0x7f0b0079;
    /**
     * From here to Widget_Sherlock_TextView_SpinnerItem, indexes climb by one per line from 0x4a
     * to 0x78. That is the span WidgetText's index skips past.
     */
    public static final int Widget_Holo_CompoundButton_Switch = 0x7f0b004a;
    public static final int Widget_Sherlock_ActionBar = 0x7f0b004b;
    public static final int Widget_Sherlock_ActionBar_Solid = 0x7f0b004c;
    public static final int Widget_Sherlock_ActionBar_TabBar = 0x7f0b004d;
    public static final int Widget_Sherlock_ActionBar_TabText = 0x7f0b004e;
    public static final int Widget_Sherlock_ActionBar_TabView = 0x7f0b004f;
    public static final int Widget_Sherlock_ActionButton = 0x7f0b0050;
    public static final int Widget_Sherlock_ActionButton_CloseMode = 0x7f0b0051;
    public static final int Widget_Sherlock_ActionButton_Overflow = 0x7f0b0052;
    public static final int Widget_Sherlock_ActionMode = 0x7f0b0053;
    public static final int Widget_Sherlock_ActivityChooserView = 0x7f0b0054;
    public static final int Widget_Sherlock_Button_Small = 0x7f0b0055;
    public static final int Widget_Sherlock_DropDownItem_Spinner = 0x7f0b0056;
    public static final int Widget_Sherlock_Light_ActionBar = 0x7f0b0057;
    public static final int Widget_Sherlock_Light_ActionBar_Solid = 0x7f0b0058;
    public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 0x7f0b0059;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar = 0x7f0b005a;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 0x7f0b005b;
    public static final int Widget_Sherlock_Light_ActionBar_TabText = 0x7f0b005c;
    public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 0x7f0b005d;
    public static final int Widget_Sherlock_Light_ActionBar_TabView = 0x7f0b005e;
    public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 0x7f0b005f;
    public static final int Widget_Sherlock_Light_ActionButton = 0x7f0b0060;
    public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 0x7f0b0061;
    public static final int Widget_Sherlock_Light_ActionButton_Overflow = 0x7f0b0062;
    public static final int Widget_Sherlock_Light_ActionMode = 0x7f0b0063;
    public static final int Widget_Sherlock_Light_ActionMode_Inverse = 0x7f0b0064;
    public static final int Widget_Sherlock_Light_ActivityChooserView = 0x7f0b0065;
    public static final int Widget_Sherlock_Light_Button_Small = 0x7f0b0066;
    public static final int Widget_Sherlock_Light_DropDownItem_Spinner = 0x7f0b0067;
    public static final int Widget_Sherlock_Light_ListPopupWindow = 0x7f0b0068;
    public static final int Widget_Sherlock_Light_ListView_DropDown = 0x7f0b0069;
    public static final int Widget_Sherlock_Light_PopupMenu = 0x7f0b006a;
    public static final int Widget_Sherlock_Light_PopupWindow_ActionMode = 0x7f0b006b;
    public static final int Widget_Sherlock_Light_ProgressBar = 0x7f0b006c;
    public static final int Widget_Sherlock_Light_ProgressBar_Horizontal = 0x7f0b006d;
    public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView = 0x7f0b006e;
    public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 0x7f0b006f;
    public static final int Widget_Sherlock_ListPopupWindow = 0x7f0b0070;
    public static final int Widget_Sherlock_ListView_DropDown = 0x7f0b0071;
    public static final int Widget_Sherlock_PopupMenu = 0x7f0b0072;
    public static final int Widget_Sherlock_PopupWindow_ActionMode = 0x7f0b0073;
    public static final int Widget_Sherlock_ProgressBar = 0x7f0b0074;
    public static final int Widget_Sherlock_ProgressBar_Horizontal = 0x7f0b0075;
    public static final int Widget_Sherlock_SearchAutoCompleteTextView = 0x7f0b0076;
    public static final int Widget_Sherlock_Spinner_DropDown_ActionBar = 0x7f0b0077;
    public static final int Widget_Sherlock_TextView_SpinnerItem = 0x7f0b0078;
    /**
     * The two com_facebook_ styles come last both by name and by index, at 0x7a and 0x7b,
     * following WidgetText's 0x79.
     */
    public static final int com_facebook_loginview_default_style = 0x7f0b007a;
    public static final int com_facebook_loginview_silver_style = 0x7f0b007b;
}
