package com.norlavex.socialization.interfaces;

/**
 * Callback that AGSHelper keeps for submitting channel data.
 */
public interface OnAGSDataSubmitCallback {
}
