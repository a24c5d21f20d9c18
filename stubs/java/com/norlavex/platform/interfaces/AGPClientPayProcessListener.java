package com.norlavex.platform.interfaces;

/**
 * Stand-in for the account and payment platform (see AGPManager): told how a payment ended.
 */
public interface AGPClientPayProcessListener {
    void onClientPayFinish(String orderId);

    void onClientPayError();

    void onClientPayCancel();
}
