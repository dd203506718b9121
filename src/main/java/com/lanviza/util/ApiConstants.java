package com.lanviza.util;

/**
 * Names the library and its server share: server methods (the "method" query value), request keys,
 * reply fields and preference keys, plain words after each constant's name. Also the class and
 * field names looked up by reflection, and a few log and dialog texts.
 */
public class ApiConstants {

    // Server methods
    public static final String METHOD_DEFAULT = "default";
    public static final String METHOD_DATA = "data";
    public static final String METHOD_METADATA = "metadata";
    public static final String METHOD_LOGS = "logs";
    public static final String METHOD_SESSION_INFO = "sessionInfo";
    public static final String METHOD_SCREENSHOTS = "screenshots";
    public static final String METHOD_FILE = "file";
    public static final String METHOD_VIDEO = "video";
    public static final String METHOD_FEEDBACK = "feedback";
    public static final String METHOD_ANONYMOUS_FEEDBACK = "anonymousFeedback";
    public static final String METHOD_CRASH_LOG = "crashLog";
    public static final String METHOD_STATUS = "status";
    public static final String METHOD_EVENT = "event";
    public static final String METHOD_PING = "ping";
    public static final String METHOD_USER_INFO = "userInfo";
    public static final String METHOD_IDENTIFY = "identify";
    public static final String METHOD_BUILD_INFO = "buildInfo";
    public static final String CRASH_METHOD = "crash";

    // Request keys. The start request also sends a "platform" of its own, so PLATFORM_KEY keeps
    // its suffix.
    public static final String APP_TOKEN_KEY = "appToken";
    public static final String SDK_VERSION_KEY = "sdkVersion";
    public static final String PLATFORM_KEY = "platformKey";
    public static final String IDENTITY_IDS_KEY = "identityIds";
    public static final String SESSION_START_KEY = "sessionStart";
    public static final String DEVICE_DATA_KEY = "deviceData";
    public static final String INSTALL_ID_KEY = "installId";
    public static final String SESSION_ID = "sessionId";
    public static final String START_TIME = "startTime";
    public static final String USER_INFO = "userInfo";
    public static final String PLATFORM = "platform";
    public static final String SDK_VERSION = "sdkVersion";
    public static final String VERSION_KEY = "version";
    public static final String ACTIVITY_PARAM = "activity";

    // Reply fields
    public static final String SESSION_TOKEN_FIELD = "sessionToken";
    public static final String ENDPOINT_FIELD = "endpoint";

    // Preference keys
    public static final String ENDPOINT_PREF_KEY = "endpoint";
    public static final String ENDPOINT_EXPIRY_PREF_KEY = "endpointExpiry";

    // Feedback: the intent extra and the keys of its metadata map
    public static final String EXTRA_FEEDBACK_TYPE = "feedbackType";
    public static final String KEY_SESSION_TOKEN = "sessionToken";
    public static final String KEY_ELAPSED = "elapsed";
    public static final String KEY_FEEDBACK_OPTIONS = "feedbackOptions";
    public static final String KEY_API_CLIENT = "apiClient";
    public static final String KEY_SCREEN_NAME = "screenName";
    public static final String KEY_LAST_CRASH = "lastCrash";
    public static final String KEY_USER_IDENTITY = "userIdentity";
    public static final String KEY_DEVICE_TYPE = "deviceType";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_OS_VERSION = "osVersion";
    public static final String KEY_MODEL = "model";
    public static final String KEY_LOCALE = "locale";
    public static final String KEY_BUILD_NUMBER = "buildNumber";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String DIALOG_TITLE = "Feedback";
    public static final String DIALOG_MESSAGE = "Would you like to send feedback?";
    public static final String MSG_SHAKE_DETECTED = "Shake detected";

    // Reflection: SurfaceView's holder field, GLSurfaceView, plain SurfaceView (whose holder is
    // wrapped), the render queue's field type, the AdMob banner and the Unity player
    public static final String SURFACE_HOLDER_FIELD = "mSurfaceHolder";
    public static final String GL_SURFACE_CLASS = "android.opengl.GLSurfaceView";
    public static final String WRAPPED_SURFACE_CLASS = "android.view.SurfaceView";
    public static final String RENDER_QUEUE_TYPE = "java.util.concurrent.ConcurrentLinkedQueue";
    public static final String AD_VIEW_CLASS = "com.google.android.gms.ads.AdView";
    public static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";

    // Log texts
    public static final String SCREENSHOT_FAILED_MESSAGE = "Screenshot failed";
    public static final String BLACK_SCREENSHOT_MESSAGE = "Black screenshot, skipped";
    public static final String OUT_OF_MEMORY_MESSAGE = "Out of memory while capturing";
    public static final String WRAPPING_HOLDER_MESSAGE = "Wrapping surface holder";
    public static final String WRAPPED_HOLDER_MESSAGE = "Wrapped surface holder ";
}
