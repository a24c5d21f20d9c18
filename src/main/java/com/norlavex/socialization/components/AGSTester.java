package com.norlavex.socialization.components;

import com.norlavex.support.utils.LogUtil;

/**
 * Debug output of the socialization module.
 */
public class AGSTester {

    public static void printDebug(String message) {
        LogUtil.debug(message);
    }
}
