/*
 * Stand-in for the account (SUSI) server that the scene pack's SusiServer/SusiAPI talk to: sign-in,
 * sign-up and forgot-password, on loopback, accounts kept in memory. Not part of the app.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.codehaus.jackson.map.ObjectMapper;

public class SusiServerStandIn implements GameServerStandIn.AccountDirectory {

    /** One account on the server. */
    public static class Account {
        public final String email;
        public final String password;
        public final String username;
        public final String usertoken;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
            this.username = email.substring(0, email.indexOf('@'));
            this.usertoken = UUID.randomUUID().toString();
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final List<String> resetMailsSent = new ArrayList<String>();
    private final List<Map<String, Object>> signUpBodies = new ArrayList<Map<String, Object>>();
    private HttpServer server;
    private volatile CountDownLatch gate;

    /**
     * Starts on 127.0.0.1 and the given port (0 = any free port). HTTPS when the system properties
     * test.server.keystore and test.server.keystorePassword name a PKCS12 key store, else HTTP.
     */
    public synchronized String start(int port) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
        String keyStore = System.getProperty("test.server.keystore");
        if (keyStore != null) {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(createSslContext(keyStore,
                    System.getProperty("test.server.keystorePassword").toCharArray())));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                CountDownLatch held = gate;
                if (held != null) {
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                answer(exchange);
            }
        });
        server.start();
        return getUrl();
    }

    public String getUrl() {
        String scheme = server instanceof HttpsServer ? "https" : "http";
        return scheme + "://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Requests wait unanswered from now until release(), so a test can see what shows meanwhile. */
    public void hold() {
        gate = new CountDownLatch(1);
    }

    public void release() {
        CountDownLatch held = gate;
        gate = null;
        if (held != null) {
            held.countDown();
        }
    }

    /** Adds an account, as if it had been created on the account web site. */
    public synchronized Account addAccount(String email, String password) {
        Account account = new Account(email, password);
        accounts.put(email.toLowerCase(), account);
        return account;
    }

    public synchronized Account getAccount(String email) {
        return email == null ? null : accounts.get(email.toLowerCase());
    }

    /** Every account here has a password. */
    @Override
    public synchronized boolean[] verify(String email) {
        boolean exists = getAccount(email) != null;
        return new boolean[] {exists, exists};
    }

    /** The address of the account whose user token the credentials carry (and whose address, if they give one). */
    @Override
    public synchronized String account(Map<String, Object> credentials) {
        for (Account account : accounts.values()) {
            Object email = credentials.get("email");
            if (account.usertoken.equals(credentials.get("usertoken"))
                    && (email == null || account.email.equalsIgnoreCase(email.toString()))) {
                return account.email.toLowerCase();
            }
        }
        return null;
    }

    /** Addresses a password-reset mail went to, oldest first. */
    public synchronized List<String> getResetMailsSent() {
        return new ArrayList<String>(resetMailsSent);
    }

    /** Bodies of the sign-up requests received, oldest first (an empty map for an empty body). */
    public synchronized List<Map<String, Object>> getSignUpBodies() {
        return new ArrayList<Map<String, Object>>(signUpBodies);
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, Object> result;
        boolean jsonp = true;
        if ("GET".equals(exchange.getRequestMethod()) && "/sallig/signin/post".equals(path)
                && "login".equals(query.get("action"))) {
            result = signIn(query.get("email_login"), query.get("pass"));
        } else if ("GET".equals(exchange.getRequestMethod()) && "/sallig/forgotpass/post".equals(path)
                && "forgot_pass".equals(query.get("action"))) {
            result = forgotPassword(query.get("email_forgot"));
        } else if ("POST".equals(exchange.getRequestMethod()) && "/api/rave/signup".equals(path)) {
            result = signUp(readBody(exchange.getRequestBody()));
            jsonp = false;
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The sign-in site answers JSONP-style, "(...);"; the API answers plain JSON.
        String body = JSON.writeValueAsString(result);
        byte[] bytes = (jsonp ? "(" + body + ");" : body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private Map<String, Object> signIn(String email, String password) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Account account = getAccount(email);
        result.put("success", false);
        if (email == null || email.indexOf('@') < 1) {
            result.put("email_login", message("Please enter a valid email address."));
        } else if (account == null) {
            result.put("email_login", message("No account exists for this email address."));
        } else if (!account.password.equals(password)) {
            result.put("pass", message("The password is incorrect."));
        } else {
            result.put("success", true);
            result.put("username", account.username);
            result.put("useremail", account.email);
            result.put("usertoken", account.usertoken);
            result.put("redirect", "");
        }
        return result;
    }

    private Map<String, Object> forgotPassword(String email) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        Account account = getAccount(email);
        result.put("success", account != null);
        if (account == null) {
            result.put("forgotPassword", message("No account exists for this email address."));
        } else {
            resetMailsSent.add(account.email);
        }
        return result;
    }

    private Map<String, Object> signUp(Map<String, Object> body) {
        signUpBodies.add(body);
        Object email = body.get("email");
        Object password = body.get("pass");
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        String error = null;
        if (!(email instanceof String) || ((String) email).indexOf('@') < 1) {
            error = "A valid email address is required.";
        } else if (!(password instanceof String) || ((String) password).length() < 5) {
            error = "A password of at least 5 characters is required.";
        } else if (getAccount((String) email) != null) {
            error = "EMAIL ALREADY IN SYSTEM";
        } else {
            addAccount((String) email, (String) password);
        }
        result.put("success", error == null);
        if (error != null) {
            Map<String, Object> errors = new LinkedHashMap<String, Object>();
            errors.put("message", error);
            result.put("errors", errors);
        }
        return result;
    }

    private static Map<String, Object> message(String text) {
        Map<String, Object> msg = new LinkedHashMap<String, Object>();
        msg.put("msg", text);
        return msg;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        if (bytes.size() == 0) {
            return new LinkedHashMap<String, Object>();
        }
        return JSON.readValue(bytes.toByteArray(), Map.class);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /**
     * SunJSSE context from the key store. When Conscrypt is installed first (Robolectric), SunJSSE's
     * static set-up is run once without it, or the server's TLS breaks for the whole JVM.
     */
    private static SSLContext createSslContext(String keyStorePath, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        FileInputStream in = new FileInputStream(keyStorePath);
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);

        Provider[] providers = Security.getProviders();
        int conscrypt = -1;
        for (int i = 0; i < providers.length; i++) {
            if ("Conscrypt".equals(providers[i].getName())) {
                conscrypt = i;
            }
        }
        if (conscrypt >= 0) {
            Security.removeProvider("Conscrypt");
        }
        try {
            context.createSSLEngine();
        } finally {
            if (conscrypt >= 0) {
                Security.insertProviderAt(providers[conscrypt], conscrypt + 1);
            }
        }
        return context;
    }

    /** Runs the stand-in alone: java stubs.server.SusiServerStandIn [port] */
    public static void main(String[] args) throws Exception {
        SusiServerStandIn standIn = new SusiServerStandIn();
        String url = standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("SUSI stand-in at " + url);
        Thread.currentThread().join();
    }
}
