/*
 * Robolectric shadow for HttpResponseCache: installing the cache makes a process-wide
 * java.net.ResponseCache the default, and it answers from the static PAGES map keyed by full URL.
 * Tests fill PAGES before a connection opens. A hit returns a 200 text/html response whose body is
 * the page's bytes. A miss returns null. put also returns null, so nothing fetched from the
 * network is ever stored.
 */
package com.telvator.bfglib;

import android.net.http.HttpResponseCache;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.SecureCacheResponse;
import java.net.URI;
import java.net.URLConnection;
import java.security.Principal;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's HTTP cache (Robolectric's own keeps nothing): pages put here by URL are served to
 * connections that use caches; other URLs are not cached.
 */
@Implements(HttpResponseCache.class)
public class BfgPageCacheShadow {
    /**
     * Keys must equal uri.toString() exactly, query included; the map is static, so entries
     * persist until a test removes them.
     */
    static final Map<String, String> PAGES = new HashMap<String, String>();

    private static final ResponseCache CACHE = new ResponseCache() {
        @Override
        public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
            final String page = PAGES.get(uri.toString());
            // Under the ResponseCache contract a null answer sends the connection to the network.
            if (page == null) {
                return null;
            }
            return new SecureCacheResponse() {
                public Map<String, List<String>> getHeaders() {
                    Map<String, List<String>> cached = new HashMap<String, List<String>>();
                    // The null key carries the status line, as in URLConnection header maps.
                    cached.put(null, Arrays.asList("HTTP/1.1 200 OK"));
                    cached.put("Content-Type", Arrays.asList("text/html"));
                    return cached;
                }

                public InputStream getBody() {
                    // A fresh stream on each call, encoded with the platform default charset.
                    return new ByteArrayInputStream(page.getBytes());
                }

                public String getCipherSuite() {
                    return "TLS_AES_128_GCM_SHA256";
                }

                public List<Certificate> getLocalCertificateChain() {
                    return null;
                }

                public List<Certificate> getServerCertificateChain() {
                    return null;
                }

                public Principal getPeerPrincipal() {
                    return null;
                }

                public Principal getLocalPrincipal() {
                    return null;
                }
            };
        }

        @Override
        public CacheRequest put(URI uri, URLConnection connection) {
            // Returning null tells the connection not to write its response here, so only PAGES
            // entries are ever served.
            return null;
        }
    };

    @Implementation
    protected static HttpResponseCache install(File directory, long maxSize) {
        // directory and maxSize are ignored; every later connection that uses caches consults
        // CACHE.
        ResponseCache.setDefault(CACHE);
        // Callers get null instead of an HttpResponseCache instance.
        return null;
    }
}
