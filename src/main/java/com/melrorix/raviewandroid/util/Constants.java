/*
 * Shared keys and values used across the app: bundle and preference keys, notification type
 * strings sent by the server, Facebook Graph API field names, request codes, font ids and HTTP
 * status codes used for token handling. Most members are final. A group of plain static fields
 * acts as mutable global state that every class reading them shares for the life of the process.
 */
package com.melrorix.raviewandroid.util;

public final class Constants {

    public static final String COUNTRY_RESPONSE = "country_response";
    public static final String TERMSANDSERVICE = "service";
    public static final String PRIVACYPOLICY = "privacy/policy";
    /**
     * REQUEST_CAMERA (1), SELECT_FILE (2), PICK_IMG_FROM_CAMERA_REQUEST (500) and
     * PICK_IMG_FROM_GALLERY_REQUEST (1000) are all different, so a result handler can tell them
     * apart.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int SELECT_FILE = 2;
    public static final int PICK_IMG_FROM_CAMERA_REQUEST = 500;
    public static final int PICK_IMG_FROM_GALLERY_REQUEST = 1000;
    public static final String MIME_IMAGE = "image/*";
    public static final int PASSWORD_LENGTH = 8;
    /**
     * Date pattern with a two-digit day and month and a four-digit year, all separated by slashes.
     */
    public static final String DATE_FORMAT = "dd/MM/yyyy";
    /**
     * The numbers five down to zero stored as Strings, not ints, so they compare with equals
     * against text values.
     */
    public static final String FIVE = "5";
    public static final String FOUR = "4";
    public static final String THREE = "3";
    public static final String TWO = "2";
    public static final String ONE = "1";
    public static final String ZERO = "0";
    /**
     * Card paging starts at the string offset "0", and CARDS_LIMIT caps a page at 20 cards.
     */
    public static final String CARDS_PAGE_OFFSET = "0";
    public static final String COMMON_ERROR = "System Error please close & open app.";
    public static final int CARDS_LIMIT = 20;
    public static final String IMAGESINGLETON_TEXT = "ImageLoadingSingleton not initialize yet. Call ImageLoadingSingleton.init() to initialize it.";
    public static final String KEY_REDIRECTION_URL = "KEY_REDIRECTION_URL";
    /**
     * KEY_REDIRECTION_URL and KEY_REDIRECT_URL hold different key strings, so the code that writes
     * a value and the code that reads it must use the same constant.
     */
    public static final String KEY_REDIRECT_URL = "notification_cms_url";
    public static final String KEY_REDIRECT_TYPE = "REDIRECT_TYPE";
    public static final String REDIRECT_TYPE_SHARE_PROFILE = "REDIRECT_TYPE_SHARE_PROFILE";
    public static final String PUBLIC_PROFILE = "public_profile";
    public static final String KEY_NOTIFICATION_ID = "notification_id";
    /**
     * KEY_NOTIFICATION_MESSAGE and MESSAGE share the value "message", and KEY_MSG_ID shares "id"
     * with FB_ID, so either name reads the same entry.
     */
    public static final String KEY_NOTIFICATION_MESSAGE = "message";
    public static final String KEY_NOTIFICATION_FROM = "from";
    public static final String KEY_NOTIFICATION_TO = "to";
    public static final String KEY_NOTIFICATION_TYPE = "notificationType";
    /**
     * The notification type values are compared with the notificationType payload value, and
     * String equality is case-sensitive, so they must match the server's spelling exactly.
     */
    public static final String NOTIFICATION_TYPE_CHAT = "NEW_MESSAGE";

    public static final String NOTIFICATION_TYPE_NEW_MODERATOR_MESSAGE = "NEW_MODERATOR_MESSAGE";
    public static final String NOTIFICATION_TYPE_NEW_LIKE = "NEW_LIKE";
    public static final String NOTIFICATION_TYPE_NEW_MATCHES = "NEW_MATCH";
    public static final String NOTIFICATION_TYPE_NEW_GIFT = "NEW_GIFT";
    public static final String NOTIFICATION_TYPE_BROADCAST = "BROADCAST";
    public static final String NOTIFICATION_TYPE_REDEEM = "REDEEM";
    public static final String LAYER_NAME = "LAYER_NAME";
    public static final String LAYER_NOTIFICATION = "NOTIFICATION";

    public static final String NOTIFICATION_LIKE_COUNT = "notification_like_count";
    public static final String KEY_NOTIFICATION_TIME = "time";
    public static final String KEY_MSG_ID = "id";
    public static final String MESSAGE = "message";

    /**
     * The font ids are not in declaration order: CHALKBOARD_SE_BOLD is 6 but is declared between
     * REGULAR_FONT 1 and BOLD_FONT 2. The ids 1 to 6 are each used only once.
     */
    public static final int REGULAR_FONT = 1;
    public static final int CHALKBOARD_SE_BOLD = 6;
    public static final int BOLD_FONT = 2;
    public static final int THIN_FONT = 3;
    public static final int MEDIUM_FONT = 4;
    public static final int THIN_ITALIC__FONT = 5;
    public static final int PAGE_INDICATOR_WIDTH = 2;
    public static final int PAGE_INDICATOR_RADIUS = 10;


    public static final String KEY_REDIRECT_TITLE = "redirect_title";
    public static final String TEXT_REFER_FRIEND = "Refer a Friend";
    public static final String TEXT_RECOMMEND_FRIEND = "Recommend a Friend";

    public static final int ONLINE_STATUS_TIME = 300;

    public static final String FB_BIRTHDAY = "user_birthday";
    public static final String FB_FRIENDS = "friends";

    public static final String FB_PROFILE_PIC = "FB_PROFILE_PIC";
    public static final String FB_PIC_URL = "url";
    public static final String FB_PICTURE = "picture";
    /**
     * This is Graph API field syntax asking for the large picture. In the response the URL sits
     * under picture, then data, then url, which are FB_PICTURE, FB_PICTURE_DATA and FB_PIC_URL.
     */
    public static final String FB_PIC_SIZE = "picture.type(large)";
    public static final String FB_PICTURE_DATA = "data";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String REGISTRATION_ID = "REGISTRATION_ID";
    public static final String DEVICE_TYPE = "DEVICE_ANDROID";
    public static final String FB_EMAIL = "FB_EMAIL";
    public static final String FB_NAME = "FB_NAME";
    public static final String CHECK_SUBSCRIPTION_DATA="CHECK_SUBSCRIPTION_DATA";


    public static final String NAME = "name";
    public static final String FB_LAST_NAME = "last_name";
    public static final String FB_FIRST_NAME = "first_name";
    public static final String BIRTHDATE = "birthdate";
    public static final String FB_BIRTH_DATE = "birthday";
    public static final String USER_PHOTOS = "user_photos";
    public static final String FB_GENDER = "gender";
    public static final String MALE = "MALE";
    public static final String FEMALE = "FEMALE";
    public static final String EMAIL = "email";
    public static final String FB_FIELDS = "fields";

    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String REFRESH_TOKEN = "REFRESH_TOKEN";
    public static final String AUTO_SCROLL_TIME = "AUTO_SCROLL_TIME";
    /**
     * The trailing space is part of the value, so BEARER + "abc" gives the header value "Bearer
     * abc".
     */
    public static final String BEARER = "Bearer ";

    /**
     * 401 and 403 are the HTTP Unauthorized and Forbidden statuses, named here for access-token
     * and refresh-token expiry.
     */
    public static final int ACCESS_TOKEN_EXPIRE = 401;
    public static final int REFRESH_TOKEN_EXPIRE = 403;
    public static final String USER_ID = "userId";

    public static final String FB_ID = "id";

    public static final String NOTIFICATION_TYPE_BUNDLE = "NOTIFICATION_TYPE_BUNDLE";
    public static final String USER_FRIENDS = "user_friends";
    public static final String KEY_ID = "ID";
    public static final String TIF_FILE_EXTENSION = ".tif";
    public static final String TIFF_FILE_EXTENSION = ".tiff";

    public static final String ON_CLICK_NEW_MATCHES = "click_new_matches";
    public static final String ON_CLICK_NEW_GIFT = "click_new_gifts";
    public static final String ON_CLICK_MESSAGES = "click_messages";
    public static final String ON_CLICK_TEAM = "click_team";
    public static final String DISTANCE_UNIT = "km";
    public static final String TIME_UNIT = "s";
    /**
     * This field is not final. It holds the wall-clock milliseconds from when Constants was first
     * initialised, and any class can overwrite it.
     */
    public static long MILLISECONDS_METHOD_TRACE = System.currentTimeMillis();
    public static final int SCREEN_COUNT = 5;


    public static final String GIFT_COUNT = "GIFT_COUNT";
    public static final String MESSAGE_TYPE_CHAT = "CHAT";
    public static final String MESSAGE_TYPE_GIFT_GARLAND="GIFT_GARLAND";
    public static final String MESSAGE_TYPE_GIFT_SASHES="GIFT_SASHES";

    public static final String MESSAGE_NOT_SEEN = "message_seen";
    /**
     * This field is not final. It starts at 2, and a reassignment is seen by every reader until
     * the process ends.
     */
    public static int SCROLL_TIME = 2;
    public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    public static final String USER_PROFILE_IMAGE = "USER_PROFILE_IMAGE";
    public static final String USER_PROFILE_RESPONSE="user_profile_response";
    public static final String INCOME_DATA="INCOME_RESPONSE";
    public static final int imageIdOne = 1;
    public static final int imageIdTwo = 2;
    public static final int imageIdThree = 3;
    public static final int imageIdFour = 4;
    public static final String IMAGE_URL = "image_url";
    public static final String MODERATOR_ID="1";
    public static String IS_SUBSCRIPTION_PURCHASED = "IS_SUBSCRIPTION_PURCHASED";
    public static String IS_CODE_USED = "IS_CODE_USED";
    public static String INVITATION_CODE = "INVITATION_CODE";
    public static String REFERRAL_URL = "REFERRAL_URL";


    public static final int EXTRA_CHAT_HEADS=3;
    public static final String APP_NAME = "RAVIEW";
    public static int LIKES_COUNT = 10;

    /**
     * Starts at 0 each time the process starts; nothing in this class resets it or limits its
     * range.
     */
    public static int notificationCounter = 0;
    /**
     * Holds an empty string until some code assigns a name, so a comparison with any fragment name
     * is false before that.
     */
    public static String CURRENT_FRAGMENT = "";

    /**
     * CROPPED is declared as a long, not an int like the other numeric fields here.
     */
    public static long CROPPED = 3;
    public static String GIFT_GARLAND = "GIFT_GARLAND";
    public static String GIFT_SASHES = "GIFT_SASHES";
    /**
     * The garland and sash counts "1" to "3" are strings with the same values as ONE, TWO and
     * THREE above.
     */
    public static String GARLAND_COUNT_ONE="1";
    public static String GARLAND_COUNT_TWO="2";
    public static String GARLAND_COUNT_THREE="3";
    public static String SASHES_COUNT_ONE="1";
    public static String SASHES_COUNT_TWO="2";
    public static String SASHES_COUNT_THREE="3";
    public static int TAB_POSITION = 1;

    
    /**
     * Each report reason's value is the same text as its field name.
     */
    public static String REPORT_FAKE_ACCOUNT ="REPORT_FAKE_ACCOUNT";
    public static String REPORT_SCAMMER ="REPORT_SCAMMER";
    public static String REPORT_INAPPROPRIATE_PHOTOS ="REPORT_INAPPROPRIATE_PHOTOS";
    public static String REPORT_OTHERS ="REPORT_OTHERS";
}
