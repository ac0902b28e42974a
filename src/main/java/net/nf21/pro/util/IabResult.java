package net.nf21.pro.util;

/**
 * The result of an in-app billing operation: a response code (0 = OK) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
    /**
     * Only response code 0 counts as success. Any other value is a failure, including negative
     * ones.
     */
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
