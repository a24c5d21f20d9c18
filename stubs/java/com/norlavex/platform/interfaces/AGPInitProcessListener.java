package com.norlavex.platform.interfaces;

/**
 * Stand-in for the account and payment platform (see AGPManager): told the result of its init,
 * 0 on success.
 */
public interface AGPInitProcessListener {
    void onInitProcess(int state, String message);
}
