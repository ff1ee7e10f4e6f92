package com.telvator.bfglib.bfgpurchase;

import android.util.Log;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption for data kept on the device. genPublicKey derives a password from an
 * app identifier, a device id and a key constant, so the result only opens on the device and app
 * it was made for. Encrypted data is salt (16 bytes), nonce (12 bytes), then AES-GCM ciphertext
 * with its tag, the AES key being PBKDF2 of the password and salt.
 */
public class bfgCrypto
{
    private static final String TAG = "bfgCrypto";
    private static final int SALT_LENGTH = 16;
    private static final int NONCE_LENGTH = 12;
    /**
     * Changing this, SALT_LENGTH, NONCE_LENGTH or the key size leaves data encrypted earlier
     * undecryptable.
     */
    private static final int ITERATIONS = 1000;

    /**
     * @return the password, as the lower-case hex text (ASCII bytes) of SHA-256 over the three parts
     */
    public byte[] genPublicKey(byte[] appIdentifier, byte[] deviceId, byte[] keyConstant)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(appIdentifier);
            digest.update(deviceId);
            // A null key constant is left out, so the password then rests on the app identifier
            // and device id alone.
            if (keyConstant != null)
                digest.update(keyConstant);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest())
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString().getBytes("US-ASCII");
        }
        catch (Exception e)
        {
            Log.e(TAG, "Could not derive a key: " + e);
            // Callers get an empty array rather than null when the digest or the charset is
            // unavailable.
            return new byte[0];
        }
    }

    /**
     * @return the encrypted data, or null on failure
     */
    public static byte[] encryptData(byte[] data, char[] password)
    {
        try
        {
            byte[] salt = new byte[SALT_LENGTH];
            byte[] nonce = new byte[NONCE_LENGTH];
            // A fresh salt and nonce are made per call. The same data and password therefore
            // encrypt differently each time, and the key and nonce pair is not repeated.
            SecureRandom random = new SecureRandom();
            random.nextBytes(salt);
            random.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(password, salt), new GCMParameterSpec(128, nonce));
            byte[] sealed = cipher.doFinal(data);
            // Example: 100 bytes of data give 16 + 12 + 100 + 16 (tag) = 144 bytes.
            byte[] out = new byte[SALT_LENGTH + NONCE_LENGTH + sealed.length];
            System.arraycopy(salt, 0, out, 0, SALT_LENGTH);
            System.arraycopy(nonce, 0, out, SALT_LENGTH, NONCE_LENGTH);
            System.arraycopy(sealed, 0, out, SALT_LENGTH + NONCE_LENGTH, sealed.length);
            return out;
        }
        catch (Exception e)
        {
            Log.e(TAG, "Encryption failed: " + e);
            return null;
        }
    }

    /**
     * @return the decrypted data, or null when the data is malformed or the password is not the one
     *         it was encrypted with
     */
    public static byte[] decryptData(byte[] data, char[] password)
    {
        // The 16 is the 128-bit GCM tag. Anything under 44 bytes cannot hold salt, nonce and tag,
        // so it is refused before any key work.
        if (data == null || data.length < SALT_LENGTH + NONCE_LENGTH + 16)
            return null;
        try
        {
            byte[] salt = Arrays.copyOfRange(data, 0, SALT_LENGTH);
            byte[] nonce = Arrays.copyOfRange(data, SALT_LENGTH, SALT_LENGTH + NONCE_LENGTH);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key(password, salt), new GCMParameterSpec(128, nonce));
            // doFinal checks the tag, so a wrong password or altered bytes throw and end up as
            // null.
            return cipher.doFinal(data, SALT_LENGTH + NONCE_LENGTH, data.length - SALT_LENGTH - NONCE_LENGTH);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Decryption failed: " + e);
            return null;
        }
    }

    private static SecretKeySpec key(char[] password, byte[] salt) throws Exception
    {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // A 128-bit key, so the cipher is AES-128.
        byte[] key = factory.generateSecret(new PBEKeySpec(password, salt, ITERATIONS, 128)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }
}
