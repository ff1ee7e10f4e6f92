package com.telvator.bfglib.bfgpurchase;

/**
 * Outcome of an in-app billing operation: the store's response code (0 is success; the helper's
 * own errors are negative) and a message for the log.
 */
public class IabResult
{
    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message)
    {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse()
    {
        return mResponse;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public boolean isSuccess()
    {
        // Only the store's OK code counts as success. Every other code counts as failure,
        // including the helper's own negative ones.
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public String toString()
    {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
