package com.norlavex.platform.interfaces;

/**
 * Stand-in for the account and payment platform (see AGPManager): told the result of a sign-in,
 * state 0 on success.
 */
public interface AGPLoginProcessListener {
    void onLoginProcess(int state, String tokenId, String accountId, String customerId, String username);

    void onTokenFailure();

    void onLoginCancel();

    void onAgreement(boolean isAgree);
}
