package com.calladex.cloud.billingutil;

/**
 * Outcome of a billing call: the response code and its message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
