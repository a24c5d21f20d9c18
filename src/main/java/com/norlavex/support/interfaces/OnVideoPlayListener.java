package com.norlavex.support.interfaces;

/**
 * Status of a playing video: 5 when it ends, -2 when it is skipped.
 */
public interface OnVideoPlayListener {
    void onStatus(int statusCode);
}
