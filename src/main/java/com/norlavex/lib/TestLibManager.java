/*
 * Builds the command handler for the test host: each call returns a new AGMNativeHandler whose
 * handleMessage only passes the command on to the base class.
 */
package com.norlavex.lib;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMNativeHandler;

/**
 * Makes TestActivity's command handler, as EGLSLibManager does for MainActivity.
 */
public class TestLibManager {

    public static AGMNativeHandler getAGMNativeHandler() {
        return new AGMNativeHandler() {
            @Override
            public void handleMessage(AGMCommander.AGMCommand agmCmd) {
                super.handleMessage(agmCmd);
            }
        };
    }
}
