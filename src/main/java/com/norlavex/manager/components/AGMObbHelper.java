/*
 * Checks for the expansion file named after this build's version code and package, and stores the
 * result in two native cache entries.
 */
package com.norlavex.manager.components;

import android.app.Activity;

import com.norlavex.manager.natives.AGMNativeHelper;
import com.norlavex.support.utils.AppUtil;

import java.io.File;

/**
 * Tells the engine, through the native cache, whether the expansion file of this version is on
 * the device.
 */
public class AGMObbHelper {
    private static AGMObbHelper instance = null;

    private AGMObbHelper() {
    }

    public static synchronized AGMObbHelper getInstance() {
        if (instance == null) {
            instance = new AGMObbHelper();
        }
        return instance;
    }

    public void checkState(Activity activity) {
        // Version code 12 and package org.sample.game give "main.12.org.sample.game.obb", looked
        // for in getObbDir.
        String obbName = "main." + AppUtil.getVersionCode(activity) + "." + activity.getPackageName() + ".obb";
        boolean isExist = new File(activity.getObbDir(), obbName).isFile();
        AGMTester.printDebug("AGMObbHelper -> checkState():" + obbName + " exists = " + isExist);
        // Found gives state "1" and progress "100"; missing gives "0" and "0", with no value in
        // between.
        AGMNativeHelper.setNativeCache(AGMCache.GOOGLE_OBB_STATE, isExist ? "1" : "0");
        AGMNativeHelper.setNativeCache(AGMCache.GOOGLE_OBB_PROGRESS, isExist ? "100" : "0");
    }
}
