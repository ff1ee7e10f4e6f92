package com.telvator.bfglib.bfgpurchase;

import com.telvator.bfglib.bfgutils.bfgUtils;

import java.util.Locale;

/**
 * Base of the purchase data stores. Blobs are encrypted with a password bound to this app and
 * device (app identifier and UDID), so a copied database does not open elsewhere.
 */
public abstract class DataStore
{
    /**
     * The fixed third input of the key derivation, so every store of this app on this device
     * shares one password.
     */
    private static final byte[] STORE_LABEL = "bfgDataStore".getBytes();

    protected abstract void _clean();

    /**
     * Removes the store's rows.
     */
    public void clean()
    {
        _clean();
    }

    protected byte[] _encrypt(byte[] data)
    {
        return bfgCrypto.encryptData(data, password());
    }

    /**
     * @return the plain data, or null when it was not encrypted on this device
     */
    protected byte[] _decrypt(byte[] data)
    {
        return bfgCrypto.decryptData(data, password());
    }

    /**
     * Derived again on each call from the app identifier and the UDID. If either changes, earlier
     * blobs no longer decrypt.
     */
    private char[] password()
    {
        // Lowercased, so the identifier's case does not change the password.
        byte[] appId = bfgUtils.getAppIdentifier().toLowerCase(Locale.getDefault()).getBytes();
        return new String(new bfgCrypto().genPublicKey(appId, bfgUtils.bfgUDID().getBytes(), STORE_LABEL)).toCharArray();
    }
}
