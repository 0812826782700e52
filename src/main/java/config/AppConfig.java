package config;

/**
 * The app's settings and session, one static field per value.
 * API parameters: {brandId} of every API_command call is brandId; {userId} and {memberId} are userId.
 */
public class AppConfig {

    // the brand this app is built for: {brandId} of the API, web page paths, e-mail verification signature
    public static String brandId = System.getProperty("yolofit.brandId", "yolofit");

    // session, from the login (and restored from the preferences by LogoFragment)
    public static String userId;
    /**
     * Like the rest of the session, these are null or false until a login or restore. Static
     * fields are lost when the process ends.
     */
    public static String sessionId;
    public static String accessToken;
    public static String refreshToken;
    public static String userName;
    public static boolean isEmailRequired;

    // base settings from the server (LogoFragment)
    public static int currentStoreNumber;
    /**
     * This is the default until the server's base settings overwrite it.
     */
    public static int appScheduleDisplayDays = 21;
    public static boolean multiStore;
    public static boolean appCanRegister;
    public static boolean privateCoachModule;
    public static boolean qrCodeSignInModule;
    public static boolean ecModule;
    /**
     * Empty rather than null until the server sends a shop address.
     */
    public static String ecUrl = "";
    public static boolean einvoiceModule;
    public static String ecLastUpdateAt;
    public static boolean ecUpdateRequired;
    /**
     * Colours are #AARRGGBB strings as read by Color.parseColor; the leading FF alpha makes this
     * opaque.
     */
    public static String baseBackgroundColor = "#FFFFFFFF";

    // theme from the server (LogoFragment): 0 = default, 1..3 = the brand themes
    public static int themeId;
    public static String themeName;
    public static String baseBackgroundColor2 = "#FFFFFFFF";
    public static boolean navigationIconWithTitle;

    // pass card modules (home baseSettingsImmediate)
    public static boolean hasPasscardModule;
    public static boolean hasPasscardTimeModule;
    public static boolean hasPasscardCountModule;
    public static boolean hasPasscardPackageModule;
    public static boolean usePasscardQRPassive;

    // the brand's colour
    public static String themeColor = "#FFFF7A45";

    // screen state
    public static String storeId;
    public static String selectedStoreName;
    public static String servicePhone = "";
    public static String contractContent;
    public static boolean needLogin;
    public static boolean pendingClose;

    // tab bar sizes measured by MainActivity
    public static int tabWidth;
    /**
     * All four stay 0 until MainActivity has measured the tab bar.
     */
    public static int tabHeight;
    public static int tabLayoutWidth;
    public static int tabLayoutHeight;

    // web pages
    public static boolean useCustomDomain;
    public static String customDomain = "";
    public static String teamUrl = "https://www.bookfastpos.com/";
    public static boolean showToolbar = true;
    public static boolean showNoticeText = true;
}
