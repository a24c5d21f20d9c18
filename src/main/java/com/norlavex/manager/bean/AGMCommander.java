/*
 * Turns one message string into a typed command object that AGMNativeHandler later switches on.
 * create reads the id and picks the subclass for it. That subclass's constructor reads and
 * converts its fields at once, so a short or badly typed message throws during construction rather
 * than later in a getter. Several ids share one class that keeps its own id, and ids with no class
 * of their own get the plain base type with only the raw fields. Every command, whatever its type,
 * keeps the whole field array.
 */
package com.norlavex.manager.bean;

import com.norlavex.manager.components.AGMTester;

/**
 * Parses a game message into its command. The fields are split on '@', field 0 is the command id
 * and the others follow in the order the README's table gives.
 */
public class AGMCommander {
    /**
     * Id of a message that could not be parsed; create also builds this id for a message whose
     * first field is "-1", since that value falls to the default case.
     */
    public static final int CMD_INVALID = -1;
    public static final int CMD_LOGIN = 300;
    public static final int CMD_LOGOUT = 301;
    public static final int CMD_USER_CENTER = 302;
    public static final int CMD_SWITCH_ACCOUNT = 303;
    public static final int CMD_SET_FLOAT_VIEW = 304;
    public static final int CMD_CUSTOMER_SERVICE = 305;
    public static final int CMD_PURCHASE = 310;
    public static final int CMD_ENTER_GAME_DATA = 320;
    public static final int CMD_CREATE_ROLE_DATA = 321;
    public static final int CMD_LOGOUT_DATA = 322;
    public static final int CMD_EXIT_GAME_DATA = 323;
    public static final int CMD_ROLE_LEVEL_UP_DATA = 324;
    public static final int CMD_SELECT_SERVER_DATA = 325;
    public static final int CMD_VIP_LEVEL_UP_DATA = 326;
    public static final int CMD_BEGINNER_MISSION_STATUS = 330;
    public static final int CMD_START_APP = 340;
    public static final int CMD_AUTH_SUCCESS = 341;
    public static final int CMD_AUTH_FAILED = 342;
    public static final int CMD_BACK_LOGIN = 343;
    public static final int CMD_SDK_SHARE = 350;
    public static final int CMD_WECHAT_SHARE = 351;
    public static final int CMD_WEIBO_SHARE = 352;
    public static final int CMD_QQ_SHARE = 353;
    public static final int CMD_FACEBOOK_SHARE = 354;
    public static final int CMD_LINE_SHARE = 355;
    public static final int CMD_NAVER_CAFE_SHARE = 356;
    public static final int CMD_SYSTEM_SHARE = 360;
    public static final int CMD_PLAY_VIDEO = 400;
    public static final int CMD_PLAY_VIDEO_OLD = 401;
    public static final int CMD_RECORD_START = 410;
    public static final int CMD_RECORD_STOP = 411;
    public static final int CMD_REQUEST_PERMISSION = 412;
    public static final int CMD_VIBRATE = 420;
    public static final int CMD_VIBRATE_PATTERN = 421;
    public static final int CMD_GYROSCOPE = 430;
    public static final int CMD_START_NOTIFICATION_SERVICE = 500;
    public static final int CMD_RESTART = 501;
    public static final int CMD_SDK_EXIT = 1024;
    public static final int CMD_NET_CHANGE = 3969;

    /**
     * A malformed message (no numeric id, a missing or non-numeric field) gives a command with id
     * CMD_INVALID, which the handler ignores.
     */
    public static AGMCommand create(String content) {
        try {
            // The limit -1 keeps trailing empty fields: "350@cb@t@x@@" gives six entries with ""
            // for image and url, so SDKShareCmd reads params[5] as "" instead of throwing. Without
            // the limit the array would end at "x" and the message would turn invalid.
            String[] params = content.split("@", -1);
            // A non-numeric or empty first field, as in "@300" or "login@cb", throws
            // NumberFormatException here and ends in the catch below.
            int commandId = Integer.parseInt(params[0]);
            switch (commandId) {
                case CMD_LOGIN:
                    return new LoginCmd(params);
                case CMD_LOGOUT:
                    return new LogoutCmd(params);
                case CMD_USER_CENTER:
                    return new UserCenterCmd(params);
                case CMD_SWITCH_ACCOUNT:
                    return new SwitchAccountCmd(params);
                case CMD_SET_FLOAT_VIEW:
                    return new SetFloatViewCmd(params);
                case CMD_CUSTOMER_SERVICE:
                    return new CustomerServiceCmd(params);
                case CMD_PURCHASE:
                    return new PurchaseCmd(params);
                // The seven data-report ids share one class with no parsed fields; passing
                // commandId keeps the real id, which is what lets the handler route each to its
                // own listener method.
                case CMD_ENTER_GAME_DATA:
                case CMD_CREATE_ROLE_DATA:
                case CMD_LOGOUT_DATA:
                case CMD_EXIT_GAME_DATA:
                case CMD_ROLE_LEVEL_UP_DATA:
                case CMD_SELECT_SERVER_DATA:
                case CMD_VIP_LEVEL_UP_DATA:
                    return new UserInfoSubmitCmd(commandId, params);
                case CMD_BEGINNER_MISSION_STATUS:
                    return new BeginnerMissionStatusCmd(params);
                case CMD_SDK_SHARE:
                    return new SDKShareCmd(params);
                // The same holds for the six platform share ids: one class, the real id kept, any
                // number of fields accepted.
                case CMD_WECHAT_SHARE:
                case CMD_WEIBO_SHARE:
                case CMD_QQ_SHARE:
                case CMD_FACEBOOK_SHARE:
                case CMD_LINE_SHARE:
                case CMD_NAVER_CAFE_SHARE:
                    return new ShareCmd(commandId, params);
                case CMD_SYSTEM_SHARE:
                    return new SystemShareCmd(params);
                // Ids with a constant but no class of their own, such as 340 to 343, 400 to 430,
                // 500, 501, 1024 and 3969, and any unknown number land here as a base command
                // holding only the raw fields.
                default:
                    return new AGMCommand(commandId, params);
            }
        } catch (RuntimeException e) {
            AGMTester.printDebug("AGMCommander -> create():malformed message = " + content);
            return new AGMCommand(CMD_INVALID, new String[0]);
        }
    }

    /**
     * Base of all commands; its constructor is package-private, so outside this package commands
     * come only from create.
     */
    public static class AGMCommand {
        private final int commandId;
        private final String[] params;

        AGMCommand(int commandId, String[] params) {
            this.commandId = commandId;
            this.params = params;
        }

        public int getCommandId() {
            return commandId;
        }

        /**
         * All fields of the message, the id included.
         */
        public String[] getParams() {
            // Returns the stored array itself, so a change made by a caller is seen by every later
            // reader of this command.
            return params;
        }
    }

    /**
     * 300@callbackScript@loginMode
     */
    public static class LoginCmd extends AGMCommand {
        private final String loginCallbackScriptName;
        private final int loginMode;

        /**
         * Needs at least three fields: "300@cb" throws ArrayIndexOutOfBoundsException at params[2]
         * and "300@cb@x" throws at the parse, and both turn the message into CMD_INVALID.
         */
        LoginCmd(String[] params) {
            super(CMD_LOGIN, params);
            loginCallbackScriptName = params[1];
            loginMode = Integer.parseInt(params[2]);
        }

        public int getLoginMode() {
            return loginMode;
        }

        public String getLoginCallbackScriptName() {
            return loginCallbackScriptName;
        }
    }

    public static class LogoutCmd extends AGMCommand {
        LogoutCmd(String[] params) {
            super(CMD_LOGOUT, params);
        }
    }

    public static class UserCenterCmd extends AGMCommand {
        UserCenterCmd(String[] params) {
            super(CMD_USER_CENTER, params);
        }
    }

    public static class SwitchAccountCmd extends AGMCommand {
        SwitchAccountCmd(String[] params) {
            super(CMD_SWITCH_ACCOUNT, params);
        }
    }

    /**
     * 304@show, show 1 or 0.
     */
    public static class SetFloatViewCmd extends AGMCommand {
        private final boolean isShow;

        SetFloatViewCmd(String[] params) {
            super(CMD_SET_FLOAT_VIEW, params);
            // Only exactly 1 shows: "304@1" is true, "304@0" and "304@2" are false, and "304@"
            // throws because "" is not a number.
            isShow = Integer.parseInt(params[1]) == 1;
        }

        public boolean isShow() {
            return isShow;
        }
    }

    public static class CustomerServiceCmd extends AGMCommand {
        CustomerServiceCmd(String[] params) {
            super(CMD_CUSTOMER_SERVICE, params);
        }
    }

    /**
     * 310@callbackScript@cost@productId@productName@orderInfo@serverId@roleId@roleLevel@vipLevel
     */
    public static class PurchaseCmd extends AGMCommand {
        private final String callbackScriptName;
        private final double purchaseCost;
        private final String productId;
        private final String productName;
        private final String orderInfo;
        private final String serverId;
        private final String roleId;
        private final int roleLevel;
        private final int vipLevel;

        /**
         * All ten fields are required and parsed at once. A message that stops before vipLevel
         * throws at the first missing index, while fields past index 9 are ignored here but stay
         * in getParams.
         */
        PurchaseCmd(String[] params) {
            super(CMD_PURCHASE, params);
            callbackScriptName = params[1];
            // Takes any text Double.parseDouble accepts, so "6.00" and "6" both give 6.0, while
            // "6,00" throws and the whole purchase becomes CMD_INVALID.
            purchaseCost = Double.parseDouble(params[2]);
            productId = params[3];
            productName = params[4];
            orderInfo = params[5];
            serverId = params[6];
            roleId = params[7];
            // roleLevel and vipLevel must be whole numbers; "12.5" throws here even though the
            // cost field allows decimals.
            roleLevel = Integer.parseInt(params[8]);
            vipLevel = Integer.parseInt(params[9]);
        }

        public String getCallbackScriptName() {
            return callbackScriptName;
        }

        public double getPurchaseCost() {
            return purchaseCost;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getServerId() {
            return serverId;
        }

        public String getRoleId() {
            return roleId;
        }

        public int getRoleLevel() {
            return roleLevel;
        }

        public int getVipLevel() {
            return vipLevel;
        }
    }

    /**
     * Reads no fields, so any field count is accepted; listeners take the values from getParams by
     * position.
     */
    public static class UserInfoSubmitCmd extends AGMCommand {
        UserInfoSubmitCmd(int commandId, String[] params) {
            super(commandId, params);
        }
    }

    /**
     * 330@step@isEndPoint, isEndPoint 1 at the tutorial's end.
     */
    public static class BeginnerMissionStatusCmd extends AGMCommand {
        private final boolean isEndPoint;

        BeginnerMissionStatusCmd(String[] params) {
            super(CMD_BEGINNER_MISSION_STATUS, params);
            // Only field 2 is converted. The step in field 1 is kept only in getParams and never
            // checked, so "330@x@1" parses while "330@3" throws for lack of field 2.
            isEndPoint = Integer.parseInt(params[2]) == 1;
        }

        public boolean isEndPoint() {
            return isEndPoint;
        }
    }

    /**
     * 350@callbackScript@title@text@image@url
     */
    public static class SDKShareCmd extends AGMCommand {
        private final String shareCallbackScriptName;
        private final String shareContentTitle;
        private final String shareContentText;
        private final String shareContentImage;
        private final String shareContentUrl;

        /**
         * Needs six fields, all taken as text, so empty values are kept as "" rather than
         * rejected.
         */
        SDKShareCmd(String[] params) {
            super(CMD_SDK_SHARE, params);
            shareCallbackScriptName = params[1];
            shareContentTitle = params[2];
            shareContentText = params[3];
            shareContentImage = params[4];
            shareContentUrl = params[5];
        }

        public String getShareCallbackScriptName() {
            return shareCallbackScriptName;
        }

        public String getShareContentTitle() {
            return shareContentTitle;
        }

        public String getShareContentText() {
            return shareContentText;
        }

        public String getShareContentImage() {
            return shareContentImage;
        }

        public String getShareContentUrl() {
            return shareContentUrl;
        }
    }

    public static class ShareCmd extends AGMCommand {
        ShareCmd(int commandId, String[] params) {
            super(commandId, params);
        }
    }

    /**
     * 360@mode@dialogTitle@title@text@image, mode 0 text, 1 text and image.
     */
    public static class SystemShareCmd extends AGMCommand {
        private final int shareContentMode;
        private final String systemDialogTitle;
        private final String shareContentTitle;
        private final String shareContentText;
        private final String shareContentImage;

        SystemShareCmd(String[] params) {
            super(CMD_SYSTEM_SHARE, params);
            // Any integer is accepted as the mode here; a 360 message with fewer than six fields
            // throws at the first missing index.
            shareContentMode = Integer.parseInt(params[1]);
            systemDialogTitle = params[2];
            shareContentTitle = params[3];
            shareContentText = params[4];
            shareContentImage = params[5];
        }

        public int getShareContentMode() {
            return shareContentMode;
        }

        public String getSystemDialogTitle() {
            return systemDialogTitle;
        }

        public String getShareContentTitle() {
            return shareContentTitle;
        }

        public String getShareContentText() {
            return shareContentText;
        }

        public String getShareContentImage() {
            return shareContentImage;
        }
    }
}
