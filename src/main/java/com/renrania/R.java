package com.renrania;

public final class R {
  public static final class anim {
  }
  public static final class attr {
    public static final int actionBarDivider = 2130772050;
    public static final int actionBarItemBackground = 2130772051;
    public static final int actionBarSize = 2130772049;
    public static final int actionBarSplitStyle = 2130772047;
    public static final int actionBarStyle = 2130772046;
    public static final int actionBarTabBarStyle = 2130772043;
    public static final int actionBarTabStyle = 2130772042;
    public static final int actionBarTabTextStyle = 2130772044;
    public static final int actionBarWidgetTheme = 2130772048;
    public static final int actionButtonStyle = 2130772094;
    public static final int actionDropDownStyle = 2130772093;
    public static final int actionMenuTextAppearance = 2130772052;
    public static final int actionMenuTextColor = 2130772053;
    public static final int actionModeBackground = 2130772056;
    public static final int actionModeCloseButtonStyle = 2130772055;
    public static final int actionModeCloseDrawable = 2130772058;
    public static final int actionModePopupWindowStyle = 2130772060;
    public static final int actionModeShareDrawable = 2130772059;
    public static final int actionModeSplitBackground = 2130772057;
    public static final int actionModeStyle = 2130772054;
    public static final int actionOverflowButtonStyle = 2130772045;
    public static final int activityChooserViewStyle = 2130772106;
    public static final int background = 2130771968;
    public static final int backgroundSplit = 2130771969;
    public static final int backgroundStacked = 2130772023;
    public static final int buttonStyleSmall = 2130772061;
    public static final int customNavigationLayout = 2130772024;
    public static final int displayOptions = 2130772018;
    public static final int divider = 2130771971;
    public static final int dividerVertical = 2130772092;
    public static final int dropDownListViewStyle = 2130772096;
    public static final int dropdownListPreferredItemHeight = 2130772098;
    public static final int expandActivityOverflowButtonDrawable = 2130772031;
    public static final int height = 2130771972;
    public static final int homeAsUpIndicator = 2130772095;
    public static final int homeLayout = 2130772025;
    public static final int icon = 2130772021;
    public static final int iconifiedByDefault = 2130772040;
    public static final int indeterminateProgressStyle = 2130772027;
    public static final int initialActivityCount = 2130772030;
    public static final int itemPadding = 2130772029;
    public static final int listPopupWindowStyle = 2130772105;
    public static final int listPreferredItemHeightSmall = 2130772086;
    public static final int listPreferredItemPaddingLeft = 2130772087;
    public static final int listPreferredItemPaddingRight = 2130772088;
    public static final int logo = 2130772022;
    public static final int navigationMode = 2130772017;
    public static final int popupMenuStyle = 2130772097;
    public static final int preserveIconSpacing = 2130772039;
    public static final int progressBarPadding = 2130772028;
    public static final int progressBarStyle = 2130772026;
    public static final int queryHint = 2130772041;
    public static final int selectableItemBackground = 2130772062;
    public static final int spinnerDropDownItemStyle = 2130772071;
    public static final int subtitle = 2130772020;
    public static final int subtitleTextStyle = 2130771975;
    public static final int textAppearanceLargePopupMenu = 2130772064;
    public static final int textAppearanceListItemSmall = 2130772089;
    public static final int textAppearanceSearchResultSubtitle = 2130772085;
    public static final int textAppearanceSearchResultTitle = 2130772084;
    public static final int textAppearanceSmallPopupMenu = 2130772065;
    public static final int textColorSearchUrl = 2130772082;
    public static final int title = 2130772019;
    public static final int titleTextStyle = 2130771976;
    public static final int windowActionBar = 2130772101;
    public static final int windowActionBarOverlay = 2130772102;
    public static final int windowActionModeOverlay = 2130772103;
    public static final int windowMinWidthMajor = 2130772090;
    public static final int windowMinWidthMinor = 2130772091;
    public static final int windowNoTitle = 2130772100;
  }
  public static final class bool {
  }
  public static final class color {
  }
  public static final class dimen {
  }
  public static final class drawable {
    public static final int ic_launcher = 2130837726;
  }
  public static final class id {
    public static final int disableHome = 2131624141;
    public static final int edit_query = 2131624178;
    public static final int homeAsUp = 2131624142;
    public static final int listMode = 2131624139;
    public static final int none = 2131624132;
    public static final int normal = 2131624134;
    public static final int search_go_btn = 2131624078;
    public static final int showCustom = 2131624143;
    public static final int showHome = 2131624144;
    public static final int showTitle = 2131624145;
    public static final int tabMode = 2131624140;
    public static final int useLogo = 2131624146;
    public static final int wrap_content = 2131624147;
  }
  public static final class integer {
  }
  public static final class layout {
  }
  public static final class string {
    public static final int app_name = 2131165238;
  }
  public static final class style {
  }
  public static final class styleable {
  }
}
