package com.norlavex.socialization.google.play;

/**
 * Stand-in for the Play billing client (see IabHelper): the result of a billing call, response 0
 * on success.
 */
public class IabResult {
    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
