/*
 * Checked exception that carries an IabResult; every constructor funnels into the (IabResult,
 * Exception) one, which takes its message from the result, so the result must not be null.
 */
package net.nf21.pro.util;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) { this(r,null); }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (and status code) that led to this exception. */
    public IabResult getResult() { return mResult; }

}
