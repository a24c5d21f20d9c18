/*
 * Defines the string keys this SDK uses as public static final constants, grouped by prefix into
 * engine settings (EGLS), channel credentials (CHANNEL), and AGM/AGP switches. Each value is a
 * compile-time constant, so Java copies it into every class that uses it, and changing a value
 * means recompiling those classes. Most values repeat the constant's own name. Where a value
 * differs from its name, as with the lowercase, dotted or colon forms, lookups must use the value
 * exactly as written.
 */
package com.norlavex.support.base;

public class Meta {
    public static final String EGLS_FPS_LIMIT = "EGLS_FPS_LIMIT";

    public static final String EGLS_PUBLISHMENT_AREA = "EGLS_PUBLISHMENT_AREA";
    public static final String EGLS_SERVER_TYPE = "EGLS_SERVER_TYPE";
    /**
     * The value is lowercase "game_type", not the constant's name, so any store read with this key
     * must hold that exact spelling.
     */
    public static final String EGLS_GAME_TYPE = "game_type";
    public static final String EGLS_PAY_CHANNEL = "EGLS_PAY_CHANNEL";
    public static final String EGLS_GL_VERSION = "EGLS_GL_VERSION";
    public static final String EGLS_AGP_INIT_MODE = "EGLS_AGP_INIT_MODE";
    public static final String EGLS_AGP_PROGRESS_THEME = "EGLS_AGP_PROGRESS_THEME";
    public static final String EGLS_APP_ID = "EGLS_APP_ID";
    public static final String EGLS_DEBUG_MODE = "EGLS_DEBUG_MODE";

    public static final String EGLS_PAY_OTHER_PARAM = "EGLS_PAY_OTHER_PARAM";
    public static final String EGLS_PAY_IS_SANDBOX = "EGLS_PAY_IS_SANDBOX";

    public static final String EGLS_LIMIT_SIZE = "EGLS_LIMIT_SIZE";

    public static final String EGLS_USE_SDK_VERSION = "EGLS_USE_SDK_VERSION";
    public static final String EGLS_MAIN_ACTIVITY_NAME = "EGLS_MAIN_ACTIVITY_NAME";

    public static final String EGLS_IS_SUPPORT_RIGHT_STICK = "EGLS_IS_SUPPORT_RIGHT_STICK";
    public static final String EGLS_IS_CLOSE_ROTATION = "EGLS_IS_CLOSE_ROTATION";
    /**
     * These three keys use lowercase snake-case values, unlike the uppercase EGLS keys above them.
     */
    public static final String EGLS_IS_UPDATE_APK = "is_update_apk";
    public static final String EGLS_USE_SDK_EXIT_METHOD = "use_sdk_exit_method";
    public static final String EGLS_IS_USE_NATIVE_STOP = "is_use_native_stop";


    public static final String CHANNEL_QQ_APP_ID = "qq_app_id";
    public static final String CHANNEL_WECHAT_APP_ID = "wx_app_id";
    public static final String CHANNEL_WECHAT_SECRET = "wx_secret";
    public static final String CHANNEL_WEIBO_APP_KEY = "wb_app_key";
    /**
     * The value matches the manifest meta-data name from which the Facebook Android SDK reads its
     * application id, so it must stay exactly as written.
     */
    public static final String CHANNEL_FACEBOOK_APP_ID = "com.facebook.sdk.ApplicationId";
    /**
     * The value matches the manifest meta-data name used to read the Google Play Games application
     * id.
     */
    public static final String CHANNEL_GMS_GAMES_APP_ID = "com.google.android.gms.games.APP_ID";
    public static final String CHANNEL_TWITTER_APP_KEY = "twitter_app_key";
    public static final String CHANNEL_TWITTER_APP_SECRET = "twitter_app_secret";
    public static final String CHANNEL_TWITTER_CALLBACK_URL = "twitter_callback_url";
    public static final String CHANNEL_AF_DEV_KEY = "CHANNEL_AF_DEV_KEY";
    public static final String CHANNEL_ALIPAY_APP_ID = "alipay_app_id";
    public static final String CHANNEL_NAVER_CAFE_ID = "naver_cafe_id";
    public static final String CHANNEL_FACEBOOK_LOGGER_ENABLE = "CHANNEL_FACEBOOK_LOGGER_ENABLE";
    public static final String CHANNEL_SERVER_CLIENT_ID = "CHANNEL_SERVER_CLIENT_ID";
    public static final String CHANNEL_GOOGLE_PUBLIC_KEY = "CHANNEL_GOOGLE_PUBLIC_KEY";
    public static final String CHANNEL_GOOGLE_CLIENT_ID = "CHANNEL_GOOGLE_CLIENT_ID";
    public static final String CHANNEL_ONESTORE_APP_ID = "CHANNEL_ONESTORE_APP_ID";
    /**
     * The colon is part of the key and must be kept when looking it up.
     */
    public static final String CHANNEL_ONESTORE_IAP_API_VERSION = "iap:api_version";

    /**
     * The value repeats the constant's spelling, so the stored key is "CNANNEL_…" exactly as
     * written.
     */
    public static final String CNANNEL_PERMISSION_USER_FRIEND = "CNANNEL_PERMISSION_USER_FRIEND";
    public static final String CNANNEL_PERMISSION_EMAIL = "CNANNEL_PERMISSION_EMAIL";

    public static final String CHANNEL_NAVER_LOGIN_CLIENT_ID = "naver_login_client_id";
    public static final String CHANNEL_NAVER_LOGIN_CLIENT_SECRET = "naver_login_client_secret";

    /**
     * The camelCase value "isEnableUseGoogleObb" and AGM_GOOGLE_OBB_ENABLE below are separate keys
     * with different strings.
     */
    public static final String AGM_IS_ENABLE_USE_GOOGLE_OBB = "isEnableUseGoogleObb";

    public static final String AGM_GOOGLE_OBB_ENABLE = "AGM_GOOGLE_OBB_ENABLE";
    public static final String AGP_APPS_FLYER_ENABLE = "AGP_APPS_FLYER_ENABLE";
}
