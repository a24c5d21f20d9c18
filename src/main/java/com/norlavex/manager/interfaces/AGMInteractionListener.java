/*
 * Declares the callbacks a host implements to carry out game commands. Most take a typed command
 * object from AGMCommander, while the start, auth, exit, back-login and network-change calls take
 * the raw String[] params as they came. Nothing here fixes the order of calls or the thread they
 * run on.
 */
package com.norlavex.manager.interfaces;

import android.os.Bundle;

import com.norlavex.manager.bean.AGMCommander;

/**
 * What the host activity does for the game: AGMNativeHandler hands each game message to the
 * method for its command.
 */
public interface AGMInteractionListener {
    void exit();

    void callbackInitOK();

    void sdkInit(Bundle savedInstanceState);

    void sdkLogin(AGMCommander.LoginCmd loginCmd);

    void sdkLogout(AGMCommander.LogoutCmd logoutCmd);

    void sdkUserCenter(AGMCommander.UserCenterCmd userCenterCmd);

    void sdkChangeAccount(AGMCommander.SwitchAccountCmd switchAccountCmd);

    void sdkSetToolBox(AGMCommander.SetFloatViewCmd setFloatViewCmd);

    void sdkPayment(AGMCommander.PurchaseCmd purchaseCmd);

    void sdkCustomerService(AGMCommander.CustomerServiceCmd customerServiceCmd);

    /**
     * Seven methods share UserInfoSubmitCmd, so the method called, not the command's type, marks
     * which player-data event is being reported.
     */
    void sdkEnterGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

    void sdkCreateRoleData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

    void sdkLogoutData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

    void sdkExitGameData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

    void sdkRoleLevelUpData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

    void sdkPlayerSelectServerData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

    void sdkVipLevelUpData(AGMCommander.UserInfoSubmitCmd userInfoSubmitCmd);

    void sdkBeginnerMissionStatus(AGMCommander.BeginnerMissionStatusCmd beginnerMissionStatusCmd);

    void sdkStartApp(String[] params);

    void sdkAuthSuccess(String[] params);

    void sdkAuthFailed(String[] params);

    void sdkExitApp(String[] params);

    void sdkBackLogin(String[] params);

    /**
     * sdkShare takes the general SDKShareCmd, while each per-platform share method below takes
     * ShareCmd, so the target platform is carried only by which method is chosen.
     */
    void sdkShare(AGMCommander.SDKShareCmd sdkShareCmd);

    void sdkWeChatShare(AGMCommander.ShareCmd shareCmd);

    void sdkWeiBoShare(AGMCommander.ShareCmd shareCmd);

    void sdkQQShare(AGMCommander.ShareCmd shareCmd);

    void sdkFacebookShare(AGMCommander.ShareCmd shareCmd);

    void sdkLINEShare(AGMCommander.ShareCmd shareCmd);

    void sdkNaverCafeShare(AGMCommander.ShareCmd shareCmd);

    void netConnChange(String[] params);
}
