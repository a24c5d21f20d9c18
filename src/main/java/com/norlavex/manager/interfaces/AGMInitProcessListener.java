package com.norlavex.manager.interfaces;

/**
 * Told when AGMHelper.init has finished its part of the launch.
 */
public interface AGMInitProcessListener {
    void onInitProcess(int state, String message);
}
