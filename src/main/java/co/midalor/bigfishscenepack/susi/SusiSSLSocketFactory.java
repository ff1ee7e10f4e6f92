package co.midalor.bigfishscenepack.susi;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import co.midalor.sdk.system.net.RaveSSLSocketFactory;

/**
 * HTTPS socket factory for the account host whose sockets come from the given SSL context, as the
 * SDK's own factory makes them for the game server (host names checked on every socket).
 */
public class SusiSSLSocketFactory extends RaveSSLSocketFactory {

    public SusiSSLSocketFactory(SSLContext context) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        // Nothing is added to the parent; the given SSL context decides which certificates the
        // account host may present.
        super(context);
    }
}
