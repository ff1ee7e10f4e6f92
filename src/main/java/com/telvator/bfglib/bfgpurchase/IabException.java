/*
 * An exception whose IabResult carries the same response code and message as the exception itself.
 */
package com.telvator.bfglib.bfgpurchase;

/**
 * An in-app billing error carrying its IabResult.
 */
public class IabException extends Exception
{
    private static final long serialVersionUID = 1L;
    private IabResult mResult;

    public IabException(int response, String message)
    {
        super(message);
        mResult = new IabResult(response, message);
    }

    public IabResult getResult()
    {
        return mResult;
    }
}
