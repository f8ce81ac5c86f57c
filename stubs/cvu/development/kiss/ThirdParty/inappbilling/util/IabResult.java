/*
 * Stand-in for IabResult of Google's in-app billing helper (the TrivialDrive sample's util package):
 * the outcome of a billing operation, a response code (0 is success) and a message.
 */
package cvu.development.kiss.ThirdParty.inappbilling.util;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
