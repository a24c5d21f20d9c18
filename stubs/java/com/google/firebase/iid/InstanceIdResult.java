package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id (its token service can't be reached here): the result that
 * carries the token.
 */
public interface InstanceIdResult {
    String getToken();
}
