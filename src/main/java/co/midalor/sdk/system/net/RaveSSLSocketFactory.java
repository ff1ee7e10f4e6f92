package co.midalor.sdk.system.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An https socket factory whose sockets come from the given context (the platform trust store when the context was
 * initialised with null managers). The host name is checked by the verifier the caller sets.
 */
public class RaveSSLSocketFactory extends SSLSocketFactory {
	private final SSLContext mSslContext;

	public RaveSSLSocketFactory(SSLContext sslContext) throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		// The superclass builds its own context from the default trust store. That context is
		// never used for sockets, because both createSocket methods take theirs from mSslContext.
		super((KeyStore) null);
		mSslContext = sslContext;
	}

	/**
	 * An unconnected socket; connectSocket connects it and verifies the host name.
	 */
	@Override
	public Socket createSocket() throws IOException {
		return mSslContext.getSocketFactory().createSocket();
	}

	/**
	 * TLS over an already connected socket (e.g. through a proxy tunnel).
	 */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
			UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) mSslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// A mismatch throws here, so the caller never gets a layered socket for the wrong host.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
