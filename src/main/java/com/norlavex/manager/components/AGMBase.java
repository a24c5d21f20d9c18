/*
 * Keeps process-wide static settings: constants for operation codes, fullscreen UI flags and game
 * types, plus mutable fields that other code reads and writes. init reads app metadata from
 * EglsBase.gameActivity and starts an orientation listener on that activity. It also keeps the
 * screen on and routes the volume keys to the music stream, and it needs gameActivity set
 * beforehand. loadRootResProp copies the role, game, locale and notification values from
 * AGMPropGame and AGMPropUser into the matching static fields.
 */
package com.norlavex.manager.components;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.norlavex.manager.bean.AGMPropGame;
import com.norlavex.manager.bean.AGMPropUser;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.utils.AppUtil;

import java.io.File;

public class AGMBase {
    public final static int CODE_OPERATION_SCREEN_SHOT = 0;
    public final static int CODE_REQUEST_START_NOTIFY = 1;
    public final static int CODE_REQUEST_END_NOTIFY = 2;
    /**
     * base permission
     */
    public final static String[] scriptPermissonName = new String[]{
            "",
            Manifest.permission.RECORD_AUDIO};
    /**
     * watch log
     */
    public static final String ACTION_RECEIVER_WATCHER_LOG = "com.norlavex.agm.ACTION_RECEIVER_WATCHER_LOG";
    /**
     * These flags start false and are not set anywhere in this class.
     */
    public static boolean STATUS_WIFI = false;
    public static boolean STATUS_MOBILE = false;
    public static boolean STATUS_CONNECTION = false;
    public static int gameType = 0;
    public static final int TYPE_GAME_NORMAL = 0;
    /**
     * Game types are numbered in sequence: normal 0, armed warriors 1, moba 2. gameType defaults
     * to normal.
     */
    public static final int TYPE_GAME_ARMED_WARRIORS = TYPE_GAME_NORMAL + 1;
    public static final int TYPE_GAME_MOBA = TYPE_GAME_ARMED_WARRIORS + 1;
    public static boolean isUseSDKExitMethod = false;
    public static int bgImageId = 0;
    
    public static boolean googleObbEnable = false;
    
    public static String roleId = "";
    public static String gameId = "";
    public static String locale = "";
    public static String messageSign = "";
    
    public static String notifiactionHost = "";
    /**
     * These are default script names; the fields that start empty are not filled in by this class.
     */
    public static String loginCallbackScript = "Channel_login_callback";
    public static String logoutCallbackScript = "Channel_logout_callback";
    public static String videoCallbackScript = "";
    public static String shareCallbackScript = "";
    public static String operationCallbackScript = "Device_operation_callback";
    public static String exitScript = "";

    public static boolean isUseNativeStop = false;

    /**
     * ORs together seven View system UI flags; the VIEW_ constants below expose each flag on its
     * own.
     */
    public final static int VISIBILITY_FULLSCREEN = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public final static int VIEW_SYSTEM_UI_FLAG_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ;

    public final static int VIEW_SYSTEM_UI_FLAG_FULLSCREEN = View.SYSTEM_UI_FLAG_FULLSCREEN ;

    public final static int VIEW_SYSTEM_UI_FLAG_LAYOUT_STABLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE ;

    public final static int VIEW_SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION ;

    public final static int VIEW_SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN ;

    public final static int VIEW_SYSTEM_UI_FLAG_IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE ;

    public final static int VIEW_SYSTEM_UI_FLAG_IMMERSIVE_STICKYE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY ;

    public static File soFile = null;
    /**
     * init sets this only when the API level check passes; otherwise it stays null.
     */
    public static OrientationEventListener orientationEventListener = null;

    /**
     * The constants are declared in this order, so ordinal() gives def 0, zh_CN 1, en_US 2, and so
     * on up to vi_VN 15.
     */
    public enum AGMGameLocale {
        def, 
        zh_CN, 
        en_US,
        zh_TW,
        ko_KR,
        ja_JP,
        en_GB,
        ru_RU,
        de_DE,
        ar_AE,
        fr_FR,
        pt_BR,
        th_TH,
        ar_IQ,
        id_ID,
        vi_VN
    }
    
     public static void init() {
         // Each metadata key falls back to its default when it is absent.
         gameType = AppUtil.getAppMeta(EglsBase.gameActivity).getInt("game_type", TYPE_GAME_NORMAL);
         isUseSDKExitMethod = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("use_sdk_exit_method", false);
         isUseNativeStop = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("is_use_native_stop", false);

         googleObbEnable = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("isEnableUseGoogleObb", false);
         // The second key takes the first key's result as its default, so AGM_GOOGLE_OBB_ENABLE
         // wins when present and isEnableUseGoogleObb decides otherwise. For example, true for the
         // first key and false for the second gives false.
         googleObbEnable = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("AGM_GOOGLE_OBB_ENABLE", googleObbEnable);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
             orientationEventListener = new OrientationEventListener(EglsBase.gameActivity) {
                 @Override
                 public void onOrientationChanged(int orientation) {
                     boolean isCloseRotation = false ;
                     try {
                         // The metadata is read again on every sensor event; if the read throws,
                         // the flag stays false and rotation is allowed.
                         isCloseRotation = AppUtil.getAppMeta(EglsBase.gameActivity).getBoolean("EGLS_IS_CLOSE_ROTATION", false);
                     }catch (Exception e) {
                     }
                     if(!isCloseRotation) {
                         if (EglsBase.gameActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                             // As in the video activity, landscape becomes reverse landscape at 70
                             // to 110 degrees and turns back at 250 to 290. This listener does not
                             // check the system auto-rotate setting, and it leaves any other
                             // requested orientation alone.
                             if (orientation >= 70 && orientation <= 110) {
                                 EglsBase.gameActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                             }
                         } else {
                             if (EglsBase.gameActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                 if (orientation >= 250 && orientation <= 290) {
                                     EglsBase.gameActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                 }
                             }
                         }
                     }
                 }
             };

             // On a device that cannot report orientation, the listener is built but never
             // enabled.
             if (orientationEventListener.canDetectOrientation()) {
                 orientationEventListener.enable();
             }
         }

         EglsBase.gameActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
         EglsBase.gameActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
     }
    
    public static void loadRootResProp() {
        // Each call overwrites the four static fields with what the property objects return.
        AGMPropGame gameProp = AGMPropGame.Create();
        AGMPropUser userProp = AGMPropUser.Create();
        roleId = userProp.getRoleIdStr();
        gameId = gameProp.getGameSignStr();
        locale = userProp.getLanguageStr();
        notifiactionHost = gameProp.getNotifyUrlStr();
    }
}
