/*
 * Supplies the native message handler that MainActivity registers with AGMHelper at startup; every
 * command goes to the base AGMNativeHandler, and the switch adds no cases of its own.
 */
package com.norlavex.rwbyus.gp;

import com.norlavex.manager.bean.AGMCommander;
import com.norlavex.manager.components.AGMNativeHandler;

public class EGLSLibManager {

    public static final int MESSAGE_EXTRA = 1100;

    public static AGMNativeHandler getAGMNativeHandler() {

        return new AGMNativeHandler() {

            @Override
            public void handleMessage(AGMCommander.AGMCommand agmCmd) {
                super.handleMessage(agmCmd);
                switch (agmCmd.getCommandId()) {
                    default:
                        break;
                }
            }

        };
    }

}
