/*
 * Takes parsed commands from any thread and runs each on the UI thread of the current game
 * activity. dispatch switches on the id. Most ids go to the matching AGMInteractionListener
 * method, with either the typed command AGMCommander built or the raw fields, and the rest run
 * here or in AGMHelper. Field parsing that AGMCommander left undone, for vibration, permission and
 * gyroscope, happens in dispatch. Its failures are caught and logged, so one bad command does not
 * stop later ones.
 */
package com.norlavex.manager.components;

import android.app.Activity;

import com.norlavex.manager.bean.AGMAudioRecorder;
import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.interfaces.AGMInteractionListener;
import com.norlavex.support.components.EglsBase;
import com.norlavex.support.interfaces.OnPermissionCallback;
import com.norlavex.support.utils.AppUtil;
import com.norlavex.support.utils.PermissionUtil;

import java.io.IOException;

/**
 * Carries out the game's commands on the UI thread: each goes to the host's
 * AGMInteractionListener method for it or to AGMHelper's own feature. Hosts subclass it to add
 * their own commands.
 */
public class AGMNativeHandler {
    /**
     * One recorder per handler instance, shared by the start and stop commands, so both must reach
     * the same handler.
     */
    private final AGMAudioRecorder mAGMAudioRecorder = new AGMAudioRecorder();

    /**
     * Reads EglsBase.gameActivity when the call is made; with no activity the command is dropped
     * without a log.
     */
    public void handleMessage(final AGMCommander.AGMCommand agmCmd) {
        final Activity activity = EglsBase.gameActivity;
        if (activity != null) {
            // runOnUiThread runs the work at once when already on the UI thread and otherwise
            // posts it, so dispatch always runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatch(activity, agmCmd);
                }
            });
        }
    }

    private void dispatch(Activity activity, AGMCommander.AGMCommand agmCmd) {
        // The listener is looked up for each command, so a listener set later takes effect for the
        // next command.
        AGMInteractionListener listener = AGMHelper.getInstance().getLibInterface();
        String[] params = agmCmd.getParams();
        try {
            switch (agmCmd.getCommandId()) {
                case AGMCommander.CMD_LOGIN:
                    // The casts hold because AGMCommander.create builds exactly these subclasses
                    // for these ids, and their package-private constructors keep code in this
                    // package from making a mismatched pair.
                    listener.sdkLogin((AGMCommander.LoginCmd) agmCmd);
                    break;
                case AGMCommander.CMD_LOGOUT:
                    listener.sdkLogout((AGMCommander.LogoutCmd) agmCmd);
                    break;
                case AGMCommander.CMD_USER_CENTER:
                    listener.sdkUserCenter((AGMCommander.UserCenterCmd) agmCmd);
                    break;
                case AGMCommander.CMD_SWITCH_ACCOUNT:
                    listener.sdkChangeAccount((AGMCommander.SwitchAccountCmd) agmCmd);
                    break;
                case AGMCommander.CMD_SET_FLOAT_VIEW:
                    listener.sdkSetToolBox((AGMCommander.SetFloatViewCmd) agmCmd);
                    break;
                case AGMCommander.CMD_CUSTOMER_SERVICE:
                    listener.sdkCustomerService((AGMCommander.CustomerServiceCmd) agmCmd);
                    break;
                case AGMCommander.CMD_PURCHASE:
                    listener.sdkPayment((AGMCommander.PurchaseCmd) agmCmd);
                    break;
                case AGMCommander.CMD_ENTER_GAME_DATA:
                    listener.sdkEnterGameData((AGMCommander.UserInfoSubmitCmd) agmCmd);
                    break;
                case AGMCommander.CMD_CREATE_ROLE_DATA:
                    listener.sdkCreateRoleData((AGMCommander.UserInfoSubmitCmd) agmCmd);
                    break;
                case AGMCommander.CMD_LOGOUT_DATA:
                    listener.sdkLogoutData((AGMCommander.UserInfoSubmitCmd) agmCmd);
                    break;
                case AGMCommander.CMD_EXIT_GAME_DATA:
                    listener.sdkExitGameData((AGMCommander.UserInfoSubmitCmd) agmCmd);
                    break;
                case AGMCommander.CMD_ROLE_LEVEL_UP_DATA:
                    listener.sdkRoleLevelUpData((AGMCommander.UserInfoSubmitCmd) agmCmd);
                    break;
                case AGMCommander.CMD_SELECT_SERVER_DATA:
                    listener.sdkPlayerSelectServerData((AGMCommander.UserInfoSubmitCmd) agmCmd);
                    break;
                case AGMCommander.CMD_VIP_LEVEL_UP_DATA:
                    listener.sdkVipLevelUpData((AGMCommander.UserInfoSubmitCmd) agmCmd);
                    break;
                case AGMCommander.CMD_BEGINNER_MISSION_STATUS:
                    listener.sdkBeginnerMissionStatus((AGMCommander.BeginnerMissionStatusCmd) agmCmd);
                    break;
                // These ids have no class of their own, so the listener gets the raw field array
                // with the id at index 0.
                case AGMCommander.CMD_START_APP:
                    listener.sdkStartApp(params);
                    break;
                case AGMCommander.CMD_AUTH_SUCCESS:
                    listener.sdkAuthSuccess(params);
                    break;
                case AGMCommander.CMD_AUTH_FAILED:
                    listener.sdkAuthFailed(params);
                    break;
                case AGMCommander.CMD_BACK_LOGIN:
                    listener.sdkBackLogin(params);
                    break;
                case AGMCommander.CMD_SDK_EXIT:
                    listener.sdkExitApp(params);
                    break;
                case AGMCommander.CMD_SDK_SHARE:
                    listener.sdkShare((AGMCommander.SDKShareCmd) agmCmd);
                    break;
                case AGMCommander.CMD_WECHAT_SHARE:
                    listener.sdkWeChatShare((AGMCommander.ShareCmd) agmCmd);
                    break;
                case AGMCommander.CMD_WEIBO_SHARE:
                    listener.sdkWeiBoShare((AGMCommander.ShareCmd) agmCmd);
                    break;
                case AGMCommander.CMD_QQ_SHARE:
                    listener.sdkQQShare((AGMCommander.ShareCmd) agmCmd);
                    break;
                case AGMCommander.CMD_FACEBOOK_SHARE:
                    listener.sdkFacebookShare((AGMCommander.ShareCmd) agmCmd);
                    break;
                case AGMCommander.CMD_LINE_SHARE:
                    listener.sdkLINEShare((AGMCommander.ShareCmd) agmCmd);
                    break;
                case AGMCommander.CMD_NAVER_CAFE_SHARE:
                    listener.sdkNaverCafeShare((AGMCommander.ShareCmd) agmCmd);
                    break;
                case AGMCommander.CMD_NET_CHANGE:
                    listener.netConnChange(params);
                    break;
                // From here on the work is done by AGMHelper, the recorder or platform helpers
                // rather than by the listener.
                case AGMCommander.CMD_SYSTEM_SHARE:
                    AGMHelper.getInstance().requestSystemShare((AGMCommander.SystemShareCmd) agmCmd);
                    break;
                case AGMCommander.CMD_PLAY_VIDEO:
                    AGMHelper.getInstance().playVideo(params);
                    break;
                case AGMCommander.CMD_PLAY_VIDEO_OLD:
                    AGMHelper.getInstance().playVideoOld(params);
                    break;
                case AGMCommander.CMD_START_NOTIFICATION_SERVICE:
                    AGMHelper.getInstance().startNotificationService(activity);
                    break;
                case AGMCommander.CMD_RESTART:
                    AGMHelper.getInstance().restartApp();
                    break;
                case AGMCommander.CMD_RECORD_START:
                    mAGMAudioRecorder.start();
                    break;
                case AGMCommander.CMD_RECORD_STOP:
                    mAGMAudioRecorder.stop();
                    break;
                case AGMCommander.CMD_REQUEST_PERMISSION:
                    // Field 1 indexes AGMBase.scriptPermissonName and field 2 names the callback
                    // script: "412@0@cb" requests the first entry and reports to cb, while an
                    // index past the array throws and is caught below.
                    requestPermission(activity, AGMBase.scriptPermissonName[Integer.parseInt(params[1])], params[2]);
                    break;
                case AGMCommander.CMD_VIBRATE:
                    // "420@200@128" passes 200L and 128 to AppUtil.vibrate.
                    AppUtil.vibrate(Long.parseLong(params[1]), Integer.parseInt(params[2]));
                    break;
                case AGMCommander.CMD_VIBRATE_PATTERN:
                    // Field 1 is a comma list of timings: "421@0,100,50,100@@-1" gives
                    // {0,100,50,100}, no amplitudes and -1. An empty field 1 splits to one "" and
                    // throws.
                    String[] timings = params[1].split(",");
                    // Timings are parsed as long and amplitudes as int; a value like "1.5" in
                    // either list throws NumberFormatException.
                    long[] pattern = new long[timings.length];
                    for (int i = 0; i < timings.length; i++) {
                        pattern[i] = Long.parseLong(timings[i]);
                    }
                    int[] amplitudes = null;
                    // An empty field 2, kept by the -1 split limit in create, means null
                    // amplitudes instead of a failed parse of "".
                    if (!params[2].isEmpty()) {
                        String[] levels = params[2].split(",");
                        amplitudes = new int[levels.length];
                        for (int i = 0; i < levels.length; i++) {
                            amplitudes[i] = Integer.parseInt(levels[i]);
                        }
                    }
                    AppUtil.vibrate(pattern, amplitudes, Integer.parseInt(params[3]));
                    break;
                case AGMCommander.CMD_GYROSCOPE:
                    // "430@1" creates and shows the floating gyroscope view, calling init again on
                    // each such command, then starts sensor events; any other number only stops
                    // the events.
                    if (Integer.parseInt(params[1]) == 1) {
                        AGMFloateGyroscope.getInstance().init(activity);
                        AGMFloateGyroscope.getInstance().show(activity);
                        EglsBase.startSensorEvent();
                    } else {
                        EglsBase.stopSensorEvent();
                    }
                    break;
                // Malformed messages were already logged by create, so they end here silently.
                case AGMCommander.CMD_INVALID:
                    break;
                // Reached only by ids without a constant in AGMCommander, since every defined id
                // has a case.
                default:
                    AGMTester.printDebug("AGMNativeHandler -> handleMessage():unknown command = " + agmCmd.getCommandId());
                    break;
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
            AGMTester.printDebug("AGMNativeHandler -> handleMessage():command " + agmCmd.getCommandId() + " failed: " + e);
        }
    }

    /**
     * The game's own permission request: the callback script gets "1" when the permission is
     * active and "0" when it is refused and closed; a retry asks again.
     */
    private void requestPermission(Activity activity, String permissionName, final String callbackScript) {
        // onActive reports "1" and onClosed reports "0" whether or not never-again was chosen.
        // onContinue asks again with this same callback, so retries repeat for as long as
        // PermissionUtil reports continue.
        PermissionUtil.request(activity, permissionName, true, false, new OnPermissionCallback() {
            @Override
            public void onActive(Activity activity, String permissionName) {
                AGMHelper.getInstance().runScripts(callbackScript, "1");
            }

            @Override
            public void onClosed(Activity activity, String permissionName, boolean clickNeverAgain) {
                AGMHelper.getInstance().runScripts(callbackScript, "0");
            }

            @Override
            public void onContinue(Activity activity, String permissionName) {
                // A retry makes no script call, so the callback script only ever hears "1" or "0".
                PermissionUtil.request(activity, permissionName, true, false, this);
            }
        });
    }
}
