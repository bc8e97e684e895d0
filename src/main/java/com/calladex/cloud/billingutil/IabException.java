/*
 * Checked exception carrying an IabResult; its message is the result's getMessage(), and
 * getResult() returns the result itself.
 */
package com.calladex.cloud.billingutil;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    /**
     * Every other constructor chains here, so mResult is set whenever construction completes.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabResult getResult() { return mResult; }
}
