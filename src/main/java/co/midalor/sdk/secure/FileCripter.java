/*
 * Encrypts or decrypts a byte stream with a DES key built from a string, copying the whole input
 * to the output and then closing both. encrypt and decrypt only choose the mode. encryptOrDecrypt
 * builds the key and cipher, wraps the input side when encrypting or the output side when
 * decrypting, and hands both streams to doCopy, which reads, writes and closes them.
 */
package co.midalor.sdk.secure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class FileCripter {
    
    public static void decrypt(String key, InputStream in, OutputStream out) throws Throwable {
        encryptOrDecrypt(key, Cipher.DECRYPT_MODE, in, out);
    }
    
    public static void doCopy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64];
        int readCount = 0;
        
        // Each pass reads up to 64 bytes and writes only the count actually read; a read of -1
        // ends the loop, so an empty input writes nothing before closing.
        while ((readCount = in.read(buffer)) != -1) {
            out.write(buffer, 0, readCount);
        }
        
        out.flush();
        
        // The output is closed before the input; when it is a CipherOutputStream, close runs the
        // final cipher step and writes the last block.
        out.close();
        in.close();
    }
    
    public static void encrypt(String key, InputStream in, OutputStream out) throws Throwable {
        encryptOrDecrypt(key, Cipher.ENCRYPT_MODE, in, out);
    }
    
    public static void encryptOrDecrypt(String key, int mode, InputStream in, OutputStream out)
            throws Throwable {
        // DESKeySpec takes the first 8 bytes of the key in the platform default charset and throws
        // InvalidKeyException when there are fewer than 8.
        DESKeySpec dks = new DESKeySpec(key.getBytes());
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey desKey = skf.generateSecret(dks);
        // The transformation names only the algorithm, so block mode and padding are the
        // provider's defaults.
        Cipher cipher = Cipher.getInstance("DES");
        
        // A mode other than the two Cipher constants skips both branches, so nothing is copied and
        // neither stream is closed.
        if (mode == Cipher.ENCRYPT_MODE) {
            cipher.init(Cipher.ENCRYPT_MODE, desKey);
            CipherInputStream cin = new CipherInputStream(in, cipher);
            doCopy(cin, out);
        } else if (mode == Cipher.DECRYPT_MODE) {
            cipher.init(Cipher.DECRYPT_MODE, desKey);
            CipherOutputStream cos = new CipherOutputStream(out, cipher);
            doCopy(in, cos);
        }
    }
    
}
